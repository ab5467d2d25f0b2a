// Replacement for the App Inventor component runtime (not served by any registry in this form).
package com.google.appinventor.components.runtime;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import com.google.appinventor.components.runtime.util.MediaUtil;
import com.google.appinventor.components.runtime.util.ViewUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A screen: an activity whose components stand in one vertical layout. onCreate builds the
 * layout, calls $define() to add the components, then raises Initialize once the screen is up.
 */
public abstract class Form extends Activity
    implements Component, ComponentContainer, HandlesEventDispatching, IForm {

  /** Receives the result of an activity that a component started. */
  public interface ActivityResultListener {
    void resultReturned(int requestCode, int resultCode, Intent data);
  }

  private static final int SWITCH_FORM_REQUEST_CODE = 1;

  // every screen still open, so that finishApplication can close them all
  private static final List<Form> activeForms = new ArrayList<Form>();

  private final Handler handler = new Handler(Looper.getMainLooper());
  private final Map<Integer, ActivityResultListener> activityResultListeners =
      new HashMap<Integer, ActivityResultListener>();
  private int nextRequestCode = SWITCH_FORM_REQUEST_CODE + 1;

  private FrameLayout rootLayout;
  private LinearLayout viewLayout;
  private ScrollView scroller;
  private ProgressDialog progressDialog;
  private String nextFormName;
  private String openAnimation;
  private String closeAnimation;
  boolean foreground;
  private boolean initialized;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    activeForms.add(this);
    viewLayout = new LinearLayout(this);
    viewLayout.setOrientation(LinearLayout.VERTICAL);
    scroller = new ScrollView(this);
    rootLayout = new FrameLayout(this);
    rootLayout.addView(viewLayout, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
        ViewGroup.LayoutParams.MATCH_PARENT));
    setContentView(rootLayout);
    $define();
  }

  /** The screen is up when its window first has the focus: then Initialize is raised. */
  @Override
  public void onWindowFocusChanged(boolean hasFocus) {
    super.onWindowFocusChanged(hasFocus);
    if (hasFocus && !initialized) {
      initialized = true;
      handler.post(new Runnable() {
        public void run() {
          EventDispatcher.dispatchEvent(Form.this, "Initialize");
        }
      });
    }
  }

  @Override
  protected void onResume() {
    super.onResume();
    foreground = true;
  }

  @Override
  protected void onPause() {
    super.onPause();
    foreground = false;
  }

  @Override
  protected void onDestroy() {
    dismissProgressDialog();
    activeForms.remove(this);
    super.onDestroy();
  }

  @Override
  public void onBackPressed() {
    if (!EventDispatcher.dispatchEvent(this, "BackPressed")) {
      super.onBackPressed();
    }
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    if (requestCode == SWITCH_FORM_REQUEST_CODE) {
      // This stub always passes "" as the closed screen's result and ignores the returned intent,
      // unlike App Inventor, which passes the result that the other screen closed with.
      EventDispatcher.dispatchEvent(this, "OtherScreenClosed", nextFormName, "");
    } else if (activityResultListeners.containsKey(requestCode)) {
      activityResultListeners.get(requestCode).resultReturned(requestCode, resultCode, data);
    }
  }

  public int registerForActivityResult(ActivityResultListener listener) {
    int requestCode = nextRequestCode++;
    activityResultListeners.put(requestCode, listener);
    return requestCode;
  }

  public HandlesEventDispatching getDispatchDelegate() {
    return this;
  }

  public Activity $context() {
    return this;
  }

  public Form $form() {
    return this;
  }

  public void $add(AndroidViewComponent component) {
    viewLayout.addView(component.getView(), new LinearLayout.LayoutParams(
        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
  }

  public void setChildWidth(AndroidViewComponent component, int width) {
    ViewUtil.setChildWidthForVerticalLayout(component.getView(), width);
  }

  public void setChildHeight(AndroidViewComponent component, int height) {
    ViewUtil.setChildHeightForVerticalLayout(component.getView(), height);
  }

  public void Title(String title) {
    setTitle(title);
  }

  public void ScreenOrientation(String orientation) {
    if (orientation.equals("portrait")) {
      setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    } else if (orientation.equals("landscape")) {
      setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    } else {
      setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
    }
  }

  /** Whether the screen's layout scrolls when it is taller than the screen. */
  public void Scrollable(boolean scrollable) {
    if ((viewLayout.getParent() == scroller) == scrollable) {
      return;
    }
    ((ViewGroup) viewLayout.getParent()).removeView(viewLayout);
    if (scrollable) {
      scroller.addView(viewLayout);
      rootLayout.addView(scroller);
    } else {
      rootLayout.removeView(scroller);
      rootLayout.addView(viewLayout);
    }
  }

  public void BackgroundColor(int argb) {
    rootLayout.setBackgroundColor(argb);
  }

  public void BackgroundImage(String path) {
    try {
      ViewUtil.setBackgroundImage(rootLayout, MediaUtil.getBitmapDrawable(this, path));
    } catch (IOException e) {
      dispatchErrorOccurredEvent(this, "BackgroundImage", 801, "Unable to load " + path);
    }
  }

  /** "fade", or any other name for a slide; used when the next screen opens. */
  public void OpenScreenAnimation(String animation) {
    openAnimation = animation;
  }

  public void CloseScreenAnimation(String animation) {
    closeAnimation = animation;
  }

  /** Opens the screen of that name in the app's package; OtherScreenClosed tells when it closes. */
  public void switchForm(String screenName) {
    nextFormName = screenName;
    startActivityForResult(new Intent().setClassName(this, getPackageName() + "." + screenName),
        SWITCH_FORM_REQUEST_CODE);
    if (openAnimation != null || closeAnimation != null) {
      overridePendingTransition(animation(openAnimation, android.R.anim.fade_in, android.R.anim.slide_in_left),
          animation(closeAnimation, android.R.anim.fade_out, android.R.anim.slide_out_right));
    }
  }

  private static int animation(String name, int fade, int slide) {
    if (name == null) {
      return 0;
    }
    return name.equals("fade") ? fade : slide;
  }

  public void finishActivity() {
    finish();
  }

  /** Closes every screen of the app. */
  public void finishApplication() {
    for (Form form : new ArrayList<Form>(activeForms)) {
      form.finish();
    }
  }

  public void hideSoftKeyboard() {
    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
    imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
  }

  /** Sizes the component for this screen from its size on a 320x480 reference screen. */
  public void setMultiplier(AndroidViewComponent component, int width, int height) {
    DisplayMetrics metrics = getResources().getDisplayMetrics();
    component.Width(width * metrics.widthPixels / 320);
    component.Height(height * metrics.heightPixels / 480);
  }

  public void showProgressDialog() {
    if (progressDialog == null) {
      progressDialog = ProgressDialog.show(this, "", "Please wait...");
    }
  }

  public void dismissProgressDialog() {
    if (progressDialog != null) {
      progressDialog.dismiss();
      progressDialog = null;
    }
  }

  /** Raises ErrorOccurred on the UI thread, from whichever thread the component failed on. */
  public void dispatchErrorOccurredEvent(final Component component, final String functionName,
      final int errorNumber, final String message) {
    handler.post(new Runnable() {
      public void run() {
        ErrorOccurred(component, functionName, errorNumber, message);
      }
    });
  }

  public void ErrorOccurred(Component component, String functionName, int errorNumber,
      String message) {
    // This stub only shows the message as a toast and never raises ErrorOccurred to the screen's
    // handlers, unlike App Inventor, which raises the event first and shows the message only when
    // no handler takes it.
    Toast.makeText(this, message, Toast.LENGTH_LONG).show();
  }
}
