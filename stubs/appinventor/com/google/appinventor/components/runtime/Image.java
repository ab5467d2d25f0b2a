// Replacement for the App Inventor component runtime (not served by any registry in this form).
package com.google.appinventor.components.runtime;

import android.view.View;
import android.widget.ImageView;

import com.google.appinventor.components.runtime.util.MediaUtil;

import java.io.IOException;

/**
 * A picture.
 */
public final class Image extends AndroidViewComponent {

  private final ImageView view;
  private String picturePath = "";

  public Image(ComponentContainer container) {
    super(container);
    view = new ImageView(container.$context());
    view.setAdjustViewBounds(true);
    container.$add(this);
  }

  public Image(ComponentContainer container, String picture) {
    this(container);
    Picture(picture);
  }

  @Override
  public View getView() {
    return view;
  }

  public String Picture() {
    return picturePath;
  }

  public void Picture(String path) {
    picturePath = path;
    try {
      view.setImageDrawable(MediaUtil.getBitmapDrawable(container.$form(), path));
    } catch (IOException e) {
      view.setImageDrawable(null);
      container.$form().dispatchErrorOccurredEvent(this, "Picture", 801, "Unable to load " + path);
    }
  }
}
