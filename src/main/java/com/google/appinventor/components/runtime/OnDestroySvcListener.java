package com.google.appinventor.components.runtime;

/**
 * A callback run when the hosting service is destroyed.
 */
public interface OnDestroySvcListener {
    // Called when the service is destroyed
    void onDestroy();
}
