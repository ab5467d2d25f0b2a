// Replacement for the App Inventor component runtime (not served by any registry in this form).
package com.google.appinventor.components.runtime;

import android.view.View;

/**
 * A check box that raises Changed when the user ticks or clears it (not when Checked is set).
 */
public final class CheckBox extends TextViewComponent<android.widget.CheckBox> implements View.OnClickListener {

  public CheckBox(ComponentContainer container, String text) {
    super(container, new android.widget.CheckBox(container.$context()));
    Text(text);
    view.setOnClickListener(this);
  }

  public void Checked(boolean checked) {
    view.setChecked(checked);
  }

  public boolean Checked() {
    return view.isChecked();
  }

  public void onClick(View v) {
    Changed();
  }

  public void Changed() {
    EventDispatcher.dispatchEvent(this, "Changed");
  }
}
