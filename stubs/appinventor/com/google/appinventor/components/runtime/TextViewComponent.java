// Replacement for the App Inventor component runtime (not served by any registry in this form).
package com.google.appinventor.components.runtime;

import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.google.appinventor.components.runtime.util.TextViewUtil;

/**
 * What the components that show a text share: labels, buttons, check boxes and text boxes.
 */
public abstract class TextViewComponent<T extends TextView> extends AndroidViewComponent {

  private static final int[] GRAVITY = { Gravity.LEFT, Gravity.CENTER_HORIZONTAL, Gravity.RIGHT };

  protected final T view;

  protected TextViewComponent(ComponentContainer container, T view) {
    super(container);
    this.view = view;
    container.$add(this);
  }

  @Override
  public View getView() {
    return view;
  }

  public void Text(String text) {
    view.setText(text);
  }

  public String Text() {
    return view.getText().toString();
  }

  public void FontSize(float size) {
    TextViewUtil.setFontSize(view, size);
  }

  public void FontBold(boolean bold) {
    view.setTypeface(null, bold ? Typeface.BOLD : Typeface.NORMAL);
  }

  /** ALIGNMENT_NORMAL, ALIGNMENT_CENTER or ALIGNMENT_OPPOSITE. */
  public void TextAlignment(int alignment) {
    view.setGravity(GRAVITY[alignment] | Gravity.CENTER_VERTICAL);
  }

  public void TextColor(int argb) {
    view.setTextColor(argb);
  }
}
