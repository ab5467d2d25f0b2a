// Replacement for the App Inventor component annotations (not served by any registry in this form).
package com.google.appinventor.components.annotations;

/**
 * No run-time retention here, unlike App Inventor's annotation.
 */
public @interface SimpleProperty {
  PropertyCategory category() default PropertyCategory.BEHAVIOR;

  String description() default "";
}
