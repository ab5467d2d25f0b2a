// Replacement for the App Inventor component annotations (not served by any registry in this form).
package com.google.appinventor.components.annotations;

import com.google.appinventor.components.common.ComponentCategory;

/**
 * No run-time retention here, unlike App Inventor's annotation.
 */
public @interface DesignerComponent {
  int version();

  String description() default "";

  ComponentCategory category();
}
