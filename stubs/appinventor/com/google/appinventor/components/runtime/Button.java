// Replacement for the App Inventor component runtime (not served by any registry in this form).
package com.google.appinventor.components.runtime;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.google.appinventor.components.runtime.util.MediaUtil;
import com.google.appinventor.components.runtime.util.ViewUtil;

import java.io.IOException;

/**
 * A button that raises Click. An Image, when set, is its background and hides BackgroundColor.
 */
public class Button extends TextViewComponent<android.widget.Button> implements View.OnClickListener {

  private final Drawable defaultButtonDrawable;
  private Drawable imageDrawable;
  private int backgroundColor = Component.COLOR_DEFAULT;

  public Button(ComponentContainer container) {
    super(container, new android.widget.Button(container.$context()));
    defaultButtonDrawable = view.getBackground();
    view.setOnClickListener(this);
  }

  public Button(ComponentContainer container, String text) {
    this(container);
    Text(text);
  }

  public Button(ComponentContainer container, String text, String image) {
    this(container, text);
    Image(image);
  }

  public Button(ComponentContainer container, String text, String image, int width) {
    this(container, text, image);
    Width(width);
  }

  /** An asset or file; "" takes the image away. */
  public void Image(String path) {
    imageDrawable = null;
    if (path.length() > 0) {
      try {
        imageDrawable = MediaUtil.getBitmapDrawable(container.$form(), path);
      } catch (IOException e) {
        container.$form().dispatchErrorOccurredEvent(this, "Image", 801, "Unable to load " + path);
      }
    }
    updateAppearance();
  }

  public void BackgroundColor(int argb) {
    backgroundColor = argb;
    updateAppearance();
  }

  private void updateAppearance() {
    if (imageDrawable != null) {
      ViewUtil.setBackgroundImage(view, imageDrawable);
    } else if (backgroundColor == Component.COLOR_DEFAULT) {
      ViewUtil.setBackgroundDrawable(view, defaultButtonDrawable);
    } else {
      view.setBackgroundColor(backgroundColor);
    }
  }

  public void onClick(View v) {
    Click();
  }

  public void Click() {
    EventDispatcher.dispatchEvent(this, "Click");
  }
}
