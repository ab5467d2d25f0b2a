// Replacement for the App Inventor component runtime (not served by any registry in this form).
package com.google.appinventor.components.runtime;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The service that components run in when their container is a service (ComponentContainerService).
 */
public class BridgeService extends Service {

  @Override
  public IBinder onBind(Intent intent) {
    return null;
  }
}
