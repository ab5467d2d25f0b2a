// Replacement for the App Inventor component runtime (not served by any registry in this form).
package com.google.appinventor.components.runtime;

/**
 * The names of the extras that ListPickerCheckboxActivity takes and gives back.
 */
public final class ListPickerCheckbox {

  /** The items, a String[]. */
  public static final String LIST_ACTIVITY_ARG_NAME = ListPickerCheckbox.class.getName() + ".items";
  /** 1 for a radio list, anything else for a check list. */
  public static final String LIST_ACTIVITY_STYLE = ListPickerCheckbox.class.getName() + ".style";
  /** One true or false a row, separated by commas. */
  public static final String LIST_ACTIVITY_RESULT_INDEXES = ListPickerCheckbox.class.getName() + ".checked";

  private ListPickerCheckbox() {
  }
}
