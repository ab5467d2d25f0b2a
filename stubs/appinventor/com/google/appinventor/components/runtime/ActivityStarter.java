// Replacement for the App Inventor component runtime (not served by any registry in this form).
package com.google.appinventor.components.runtime;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

/**
 * Starts another activity from an action, a data address and, when both are given, a package and
 * class.
 */
public final class ActivityStarter extends AndroidNonvisibleComponent {

  private String action = "";
  private String dataUri = "";
  private String activityClass = "";
  private String activityPackage = "";

  public ActivityStarter(ComponentContainer container) {
    super(container.$form());
  }

  public void Action(String action) {
    this.action = action;
  }

  public void DataUri(String dataUri) {
    this.dataUri = dataUri;
  }

  public void ActivityClass(String activityClass) {
    this.activityClass = activityClass;
  }

  public void ActivityPackage(String activityPackage) {
    this.activityPackage = activityPackage;
  }

  public void StartActivity() {
    Intent intent = new Intent(action);
    if (dataUri.length() > 0) {
      intent.setData(Uri.parse(dataUri));
    }
    if (activityPackage.length() > 0 && activityClass.length() > 0) {
      intent.setClassName(activityPackage, activityClass);
    }
    try {
      // This stub asks for no result, so AfterActivity never follows, unlike App Inventor.
      form.startActivity(intent);
    } catch (ActivityNotFoundException e) {
      form.dispatchErrorOccurredEvent(this, "StartActivity", 602, "No activity can do " + action);
    }
  }
}
