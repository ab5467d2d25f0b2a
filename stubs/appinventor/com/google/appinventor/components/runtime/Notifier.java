// Replacement for the App Inventor component runtime (not served by any registry in this form).
package com.google.appinventor.components.runtime;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Toasts and dialogs. ShowChooseDialog raises AfterChoosing with the text of the button pressed.
 * After AutoCloseInSecond(n) with n above 0, the dialogs shown close by themselves after n s.
 */
public final class Notifier extends AndroidNonvisibleComponent {

  private final Activity activity;
  private final Handler handler = new Handler(Looper.getMainLooper());
  private int autoCloseSeconds;

  public Notifier(ComponentContainer container) {
    super(container.$form());
    activity = container.$context();
  }

  public void ShowAlert(String notice) {
    Toast.makeText(activity, notice, Toast.LENGTH_LONG).show();
  }

  public void AutoCloseInSecond(int seconds) {
    autoCloseSeconds = seconds;
  }

  public void ShowMessageDialog(String message, String title, String buttonText) {
    show(new AlertDialog.Builder(activity).setTitle(title).setMessage(message)
        .setPositiveButton(buttonText, null));
  }

  public void ShowChooseDialog(String message, String title, final String button1Text,
      final String button2Text) {
    // Never cancelable here; App Inventor's ShowChooseDialog takes a fifth argument, cancelable,
    // that adds a Cancel button.
    show(new AlertDialog.Builder(activity).setTitle(title).setMessage(message).setCancelable(false)
        .setPositiveButton(button1Text, new DialogInterface.OnClickListener() {
          public void onClick(DialogInterface dialog, int which) {
            AfterChoosing(button1Text);
          }
        })
        .setNegativeButton(button2Text, new DialogInterface.OnClickListener() {
          public void onClick(DialogInterface dialog, int which) {
            AfterChoosing(button2Text);
          }
        }));
  }

  public void AfterChoosing(String choice) {
    EventDispatcher.dispatchEvent(this, "AfterChoosing", choice);
  }

  /** Closes the screen's progress dialog. */
  public void ProgressDismiss() {
    form.dismissProgressDialog();
  }

  private void show(AlertDialog.Builder builder) {
    final AlertDialog dialog = builder.show();
    if (autoCloseSeconds > 0) {
      handler.postDelayed(new Runnable() {
        public void run() {
          dialog.dismiss();
        }
      }, autoCloseSeconds * 1000L);
    }
  }
}
