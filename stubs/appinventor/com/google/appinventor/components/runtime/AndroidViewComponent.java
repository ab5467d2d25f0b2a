// Replacement for the App Inventor component runtime (not served by any registry in this form).
package com.google.appinventor.components.runtime;

import android.view.View;

/**
 * A component shown on the screen through an Android view, sized by its container.
 */
public abstract class AndroidViewComponent implements Component {

  protected final ComponentContainer container;

  protected AndroidViewComponent(ComponentContainer container) {
    this.container = container;
  }

  public abstract View getView();

  public HandlesEventDispatching getDispatchDelegate() {
    return container.$form();
  }

  /** Pixels, or LENGTH_PREFERRED or LENGTH_FILL_PARENT. */
  public void Width(int width) {
    container.setChildWidth(this, width);
  }

  public void Height(int height) {
    container.setChildHeight(this, height);
  }

  public void Visible(boolean visible) {
    getView().setVisibility(visible ? View.VISIBLE : View.GONE);
  }

  public boolean Visible() {
    return getView().getVisibility() == View.VISIBLE;
  }
}
