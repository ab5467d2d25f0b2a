// Replacement for the App Inventor component runtime (not served by any registry in this form).
package com.google.appinventor.components.runtime;

/**
 * A button that picks from a list; the screens only place it, hidden.
 */
public final class ListPicker extends Button {

  /**
   * Here a click raises only Click; App Inventor opens the list.
   */
  public ListPicker(ComponentContainer container) {
    super(container);
  }
}
