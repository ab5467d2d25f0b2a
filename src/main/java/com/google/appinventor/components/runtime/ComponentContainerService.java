package com.google.appinventor.components.runtime;

import android.app.Service;

/**
 * The context a component uses when it runs inside a Service instead of an Activity.
 */
public interface ComponentContainerService {
    
    /**
     * The service acting as the context, just as an Activity does.
     */
    Service $context();
    /**
     * Returns the name of the bridge service.
     */
    java.lang.String $bridgeSvcName();
    /**
     * Returns the bridge service object.
     */
    com.google.appinventor.components.runtime.BridgeService $bridgeService();
}
