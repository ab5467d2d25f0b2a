package com.google.appinventor.components.runtime;

import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ToggleButton;

import com.google.appinventor.components.runtime.util.MediaUtil;
import com.google.appinventor.components.runtime.util.TextViewUtil;
import com.google.appinventor.components.runtime.util.ViewUtil;

import java.io.IOException;

/**
 * A toggle button component that raises the Click event whenever its checked state changes,
 * whether by the user or by Checked(boolean).
 */
public class ButtonToggle extends AndroidViewComponent implements CompoundButton.OnCheckedChangeListener {

  private static final String LOG_TAG = "ButtonToggle";
  private ToggleButton view; // extends Button

  private int backgroundColor;

  private String imagePath; // Used for the path of the button image
  private Drawable backgroundImageDrawable; // Used for button's image
  private Drawable defaultButtonDrawable; // The default drawable for a button, which we need to
  // extract. We will use this when we need to restore the default
  // button image.
  private boolean hasStarted = false;

  public ButtonToggle(ComponentContainer container) {
    super(container);
    imagePath = "";
    view = new ToggleButton(container.$context());
    // The platform's own background is captured before any change, so updateAppearance can restore
    // it for the default color.
    defaultButtonDrawable = view.getBackground();
    container.$add(this);
    view.setOnCheckedChangeListener(this);
    // The default color and an empty image set the initial appearance; Image("") still runs because
    // backgroundImageDrawable starts null.
    BackgroundColor(Component.COLOR_DEFAULT);
    Image("");
  }

  public ButtonToggle(ComponentContainer container, CharSequence onText, CharSequence offText) {
            this(container, onText, offText, false);
    }

  public ButtonToggle(ComponentContainer container, CharSequence onText, CharSequence offText, boolean checked) {
    // TextOn and TextOff ignore null, so a null label keeps the button's current text.
    this(container);
        TextOn(onText);
    TextOff(offText);
        Checked(checked);
  }

  /**
   * Image property setter method.
   *
   * @param path the path of the button image
   */
  public void Image(String path) {
    // The path is dereferenced before the null check on the next line, so path must not be null
    // here.
    if (!path.equals(imagePath) || backgroundImageDrawable == null) {
      imagePath = path == null ? "" : path; // We don't accept null paths...
      backgroundImageDrawable = null;
      // An empty path means no image; a failed load also leaves the drawable null and falls back
      // to the color.
      if (imagePath.length() > 0) {
        try {
          backgroundImageDrawable = MediaUtil.getBitmapDrawable(container.$form(), imagePath);
        } catch (IOException ioe) {
          Log.e(LOG_TAG, "Unable to load " + imagePath);
        }
      }
      updateAppearance();
    }
  }

  public void TextOn (CharSequence text) {
    if (text != null) {
      view.setTextOn(text);
    }
  }
  public CharSequence TextOn() {
    return view.getTextOn();
  }

  public void TextOff (CharSequence text) {
    if (text != null) {
      view.setTextOff(text);
    }
  }
  public CharSequence TextOff() {
    return view.getTextOff();
  }

  public void Checked (boolean checked) {
    // Setting a new state fires onCheckedChanged, so this raises Click as well.
    view.setChecked(checked);
  }

  public boolean Checked() {
    return view.isChecked();
  }






  @Override
  public View getView() {
      return view;
  }




  /**
   * Returns the button's background color as an alpha-red-green-blue
   * integer.
   *
   * @return background color in the format 0xAARRGGBB, which matches
   *         the standard Android Color class
   */
  public int BackgroundColor() {
    return backgroundColor;
  }

  /**
   * Specifies the button's background color.
   * The background color will not be visible
   * if an Image is being displayed.
   */

  public void BackgroundColor(int argb) {
    backgroundColor = argb;
    updateAppearance();
  }

  /**
   * Changes the button mView appearance according to currently set properties:
   * If the button has a background image set we display that (the background color
   * property is ignored).
   * Otherwise the default button drawable is used for the default color,
   * and any other color replaces the background drawable.
   */
  private void updateAppearance() {
    // An image always takes precedence; the background color only matters when no image is loaded.
    if (backgroundImageDrawable == null) {
      if (backgroundColor == Component.COLOR_DEFAULT) {
        // Here we should really set it to be the default button drawable.
        ViewUtil.setBackgroundDrawable(view, defaultButtonDrawable);
      } else {
        // Here we clear the background image and show the color.
      ViewUtil.setBackgroundDrawable(view, null);
      view.setBackgroundColor(backgroundColor);
      }
    } else {
      ViewUtil.setBackgroundImage(view, backgroundImageDrawable);
    }
  }
    
    public void FontSize(float size) {
    TextViewUtil.setFontSize(view, size);
  }

  public float FontSize() {
    return TextViewUtil.getFontSize(view);
  }


  @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean bCheckState) {
        // Fires on every state change, in either direction, including changes made in code.
        EventDispatcher.dispatchEvent(this, "Click");
    }

}
