// Replacement for the App Inventor component runtime (not served by any registry in this form).
package com.google.appinventor.components.runtime;

/**
 * A component with no view of its own, such as a clock or a web client.
 */
public abstract class AndroidNonvisibleComponent implements Component {

  protected final Form form;

  protected AndroidNonvisibleComponent(Form form) {
    this.form = form;
  }

  public HandlesEventDispatching getDispatchDelegate() {
    return form;
  }
}
