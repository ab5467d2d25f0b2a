// Replacement for the App Inventor component runtime (not served by any registry in this form).
package com.google.appinventor.components.runtime.util;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.google.appinventor.components.runtime.Component;

/**
 * Sizes a child of a linear layout and sets backgrounds. A length is pixels, or
 * LENGTH_FILL_PARENT (the room left, as weight 1 along the layout, the whole side across it), or
 * LENGTH_PREFERRED (wrap content).
 */
public final class ViewUtil {

  private ViewUtil() {
  }

  public static void setChildWidthForHorizontalLayout(View view, int width) {
    LinearLayout.LayoutParams params = params(view);
    params.width = alongLength(width);
    params.weight = width == Component.LENGTH_FILL_PARENT ? 1 : 0;
    view.requestLayout();
  }

  public static void setChildHeightForVerticalLayout(View view, int height) {
    LinearLayout.LayoutParams params = params(view);
    params.height = alongLength(height);
    params.weight = height == Component.LENGTH_FILL_PARENT ? 1 : 0;
    view.requestLayout();
  }

  public static void setChildWidthForVerticalLayout(View view, int width) {
    params(view).width = acrossLength(width);
    view.requestLayout();
  }

  public static void setChildHeightForHorizontalLayout(View view, int height) {
    params(view).height = acrossLength(height);
    view.requestLayout();
  }

  public static void setBackgroundDrawable(View view, Drawable drawable) {
    view.setBackground(drawable);
  }

  public static void setBackgroundImage(View view, Drawable drawable) {
    view.setBackground(drawable);
  }

  private static LinearLayout.LayoutParams params(View view) {
    return (LinearLayout.LayoutParams) view.getLayoutParams();
  }

  private static int alongLength(int length) {
    if (length == Component.LENGTH_FILL_PARENT) {
      return 0;
    }
    return length == Component.LENGTH_PREFERRED ? ViewGroup.LayoutParams.WRAP_CONTENT : length;
  }

  private static int acrossLength(int length) {
    if (length == Component.LENGTH_FILL_PARENT) {
      return ViewGroup.LayoutParams.MATCH_PARENT;
    }
    return length == Component.LENGTH_PREFERRED ? ViewGroup.LayoutParams.WRAP_CONTENT : length;
  }
}
