// Replacement for the App Inventor component runtime (not served by any registry in this form).
package com.google.appinventor.components.runtime;

import android.widget.EditText;

/**
 * A box the user types a text in: black on white, so that it reads on any screen.
 */
public final class TextBox extends TextViewComponent<EditText> {

  public TextBox(ComponentContainer container, String text, int width) {
    super(container, new EditText(container.$context()));
    view.setBackgroundColor(Component.COLOR_WHITE);
    view.setTextColor(Component.COLOR_BLACK);
    MultiLine(false);
    Text(text);
    Width(width);
  }

  public void Hint(String hint) {
    view.setHint(hint);
  }

  public void MultiLine(boolean multiLine) {
    view.setSingleLine(!multiLine);
  }
}
