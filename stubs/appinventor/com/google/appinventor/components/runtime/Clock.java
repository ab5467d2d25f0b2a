// Replacement for the App Inventor component runtime (not served by any registry in this form).
package com.google.appinventor.components.runtime;

import android.os.Handler;
import android.os.Looper;

/**
 * A timer that raises Timer every TimerInterval milliseconds while it is enabled (at first: every
 * second). Unless TimerAlwaysFires, it is silent while its screen is in the background; it stops
 * when its screen closes.
 */
public final class Clock extends AndroidNonvisibleComponent {

  private final Handler handler = new Handler(Looper.getMainLooper());
  private int interval = 1000;
  private boolean enabled = true;
  private boolean alwaysFires = true;

  private final Runnable tick = new Runnable() {
    public void run() {
      if (form.isFinishing()) {
        return;
      }
      handler.postDelayed(this, interval);
      if (alwaysFires || form.foreground) {
        Timer();
      }
    }
  };

  public Clock(ComponentContainer container) {
    super(container.$form());
    schedule();
  }

  public void TimerInterval(int interval) {
    this.interval = interval;
    schedule();
  }

  public void TimerEnabled(boolean enabled) {
    this.enabled = enabled;
    schedule();
  }

  public void TimerAlwaysFires(boolean alwaysFires) {
    this.alwaysFires = alwaysFires;
  }

  public void Timer() {
    EventDispatcher.dispatchEvent(this, "Timer");
  }

  private void schedule() {
    handler.removeCallbacks(tick);
    if (enabled) {
      handler.postDelayed(tick, interval);
    }
  }
}
