// Replacement for the App Inventor component runtime (not served by any registry in this form).
package com.google.appinventor.components.runtime;

/**
 * A column of components that scrolls.
 */
public final class VSVArrangement extends HVArrangement {

  public VSVArrangement(ComponentContainer container) {
    super(container, false, true);
  }
}
