// Replacement for the App Inventor component runtime (not served by any registry in this form).
package com.google.appinventor.components.runtime;

/**
 * A row of components.
 */
public final class HorizontalArrangement extends HVArrangement {

  public HorizontalArrangement(ComponentContainer container) {
    super(container, true, false);
  }

  public HorizontalArrangement(ComponentContainer container, int width) {
    this(container);
    Width(width);
  }
}
