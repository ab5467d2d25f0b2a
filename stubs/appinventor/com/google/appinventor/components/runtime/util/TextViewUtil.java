// Replacement for the App Inventor component runtime (not served by any registry in this form).
package com.google.appinventor.components.runtime.util;

import android.util.TypedValue;
import android.widget.TextView;

/**
 * Font size of a text view, in scaled pixels.
 */
public final class TextViewUtil {

  private TextViewUtil() {
  }

  public static void setFontSize(TextView textView, float size) {
    textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
  }

  public static float getFontSize(TextView textView) {
    return textView.getTextSize() / textView.getResources().getDisplayMetrics().scaledDensity;
  }
}
