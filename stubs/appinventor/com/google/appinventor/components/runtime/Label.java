// Replacement for the App Inventor component runtime (not served by any registry in this form).
package com.google.appinventor.components.runtime;

import android.text.TextUtils;
import android.widget.TextView;

/**
 * A line of text.
 */
public final class Label extends TextViewComponent<TextView> {

  public Label(ComponentContainer container) {
    super(container, new TextView(container.$context()));
  }

  public Label(ComponentContainer container, String text) {
    this(container);
    Text(text);
  }

  public Label(ComponentContainer container, String text, int width, int textColor) {
    this(container, text);
    Width(width);
    TextColor(textColor);
  }

  /** A text too long for one line scrolls along it. */
  public void MarqueeEnabled(boolean enabled) {
    view.setSingleLine(enabled);
    view.setEllipsize(enabled ? TextUtils.TruncateAt.MARQUEE : null);
    view.setMarqueeRepeatLimit(-1);
    view.setSelected(enabled);
  }

  /** Where the text stands in the label, as TextAlignment. */
  public void Position(int position) {
    TextAlignment(position);
  }
}
