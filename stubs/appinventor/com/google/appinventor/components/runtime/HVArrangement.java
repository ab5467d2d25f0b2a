// Replacement for the App Inventor component runtime (not served by any registry in this form).
package com.google.appinventor.components.runtime;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.google.appinventor.components.runtime.util.MediaUtil;
import com.google.appinventor.components.runtime.util.ViewUtil;

import java.io.IOException;

/**
 * A row or a column of components, which may scroll.
 */
public abstract class HVArrangement extends AndroidViewComponent implements ComponentContainer {

  private final boolean horizontal;
  private final LinearLayout layout;
  private final View view;

  protected HVArrangement(ComponentContainer container, boolean horizontal, boolean scrollable) {
    super(container);
    this.horizontal = horizontal;
    layout = new LinearLayout(container.$context());
    layout.setOrientation(horizontal ? LinearLayout.HORIZONTAL : LinearLayout.VERTICAL);
    if (scrollable) {
      ScrollView scroller = new ScrollView(container.$context());
      scroller.addView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
          ViewGroup.LayoutParams.WRAP_CONTENT));
      view = scroller;
    } else {
      view = layout;
    }
    container.$add(this);
  }

  @Override
  public View getView() {
    return view;
  }

  public android.app.Activity $context() {
    return container.$context();
  }

  public Form $form() {
    return container.$form();
  }

  public void $add(AndroidViewComponent component) {
    layout.addView(component.getView(), new LinearLayout.LayoutParams(
        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
  }

  public void setChildWidth(AndroidViewComponent component, int width) {
    if (horizontal) {
      ViewUtil.setChildWidthForHorizontalLayout(component.getView(), width);
    } else {
      ViewUtil.setChildWidthForVerticalLayout(component.getView(), width);
    }
  }

  public void setChildHeight(AndroidViewComponent component, int height) {
    if (horizontal) {
      ViewUtil.setChildHeightForHorizontalLayout(component.getView(), height);
    } else {
      ViewUtil.setChildHeightForVerticalLayout(component.getView(), height);
    }
  }

  public void BackgroundColor(int argb) {
    view.setBackgroundColor(argb);
  }

  /** A picture as the background. */
  public void Image(String path) {
    try {
      ViewUtil.setBackgroundImage(view, MediaUtil.getBitmapDrawable(container.$form(), path));
    } catch (IOException e) {
      container.$form().dispatchErrorOccurredEvent(this, "Image", 801, "Unable to load " + path);
    }
  }
}
