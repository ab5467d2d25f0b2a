// Replacement for the App Inventor component runtime (not served by any registry in this form).
package com.google.appinventor.components.runtime;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.os.Vibrator;

import java.io.IOException;

/**
 * Plays a sound asset, and vibrates.
 */
public final class Player extends AndroidNonvisibleComponent {

  private String source = "";
  private MediaPlayer mediaPlayer;

  public Player(ComponentContainer container) {
    super(container.$form());
  }

  public void Source(String asset) {
    source = asset;
  }

  public void Start() {
    if (mediaPlayer != null) {
      mediaPlayer.release();
      mediaPlayer = null;
    }
    try {
      // Source opens only as an app asset here, while App Inventor's Player also plays files and
      // URLs.
      AssetFileDescriptor fd = form.getAssets().openFd(source);
      MediaPlayer player = new MediaPlayer();
      player.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
      fd.close();
      player.prepare();
      player.start();
      mediaPlayer = player;
    } catch (IOException e) {
      form.dispatchErrorOccurredEvent(this, "Start", 701, "Unable to play " + source);
    }
  }

  public void Vibrate(long milliseconds) {
    ((Vibrator) form.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(milliseconds);
  }
}
