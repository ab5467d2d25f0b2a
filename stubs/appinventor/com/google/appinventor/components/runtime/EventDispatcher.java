// Replacement for the App Inventor component runtime (not served by any registry in this form).
package com.google.appinventor.components.runtime;

import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Routes a component's event to its form, for the event names that the form registered only.
 */
public final class EventDispatcher {

  // per form: event name -> the component name it was registered under
  private static final Map<HandlesEventDispatching, Map<String, String>> registry =
      new WeakHashMap<HandlesEventDispatching, Map<String, String>>();

  private EventDispatcher() {
  }

  public static synchronized void registerEventForDelegation(HandlesEventDispatching dispatchDelegate,
      String componentName, String eventName) {
    Map<String, String> events = registry.get(dispatchDelegate);
    if (events == null) {
      events = new HashMap<String, String>();
      registry.put(dispatchDelegate, events);
    }
    // A second component registering this event replaces the first here; App Inventor keeps both.
    events.put(eventName, componentName);
  }

  /**
   * Returns what the form's dispatchEvent returns, or false when the form did not register the
   * event.
   */
  public static boolean dispatchEvent(Component component, String eventName, Object... args) {
    HandlesEventDispatching dispatchDelegate = component.getDispatchDelegate();
    String componentName;
    synchronized (EventDispatcher.class) {
      Map<String, String> events = registry.get(dispatchDelegate);
      if (events == null || !events.containsKey(eventName)) {
        return false;
      }
      componentName = events.get(eventName);
    }
    return dispatchDelegate.dispatchEvent(component, componentName, eventName, args);
  }
}
