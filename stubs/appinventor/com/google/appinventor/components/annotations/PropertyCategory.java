// Replacement for the App Inventor component annotations (not served by any registry in this form).
package com.google.appinventor.components.annotations;

public enum PropertyCategory {
  APPEARANCE, BEHAVIOR
}
