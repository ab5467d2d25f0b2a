package com.google.appinventor.components.runtime;

import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;
import android.widget.DigitalClock;

import com.google.appinventor.components.annotations.DesignerProperty;
import com.google.appinventor.components.annotations.PropertyCategory;
import com.google.appinventor.components.annotations.SimpleEvent;
import com.google.appinventor.components.annotations.SimpleProperty;
import com.google.appinventor.components.runtime.util.MediaUtil;
import com.google.appinventor.components.runtime.util.TextViewUtil;
import com.google.appinventor.components.runtime.util.ViewUtil;

import java.io.IOException;

/**
 * A digital clock view with click, long-click and focus events, an optional background image or
 * color, and a font size.
 */
public class ClockDigital extends AndroidViewComponent
	implements View.OnClickListener, View.OnFocusChangeListener, View.OnLongClickListener {

        private static final String LOG_TAG = "ClockDigital";
	protected DigitalClock view;
        private int backgroundColor;
        private String imagePath = ""; // Used for the path of the background image
  	private Drawable backgroundImageDrawable; // Used for the background image
  	private Drawable defaultButtonDrawable;      
        
        
	/**
	 * Creates a new ClockDigital.
	 * 
	 * @param container
	 *            container, component will be placed in
	 */
	public ClockDigital(ComponentContainer container) {
		super(container);
		view = new DigitalClock(container.$context());
                
                // The original background is kept so updateAppearance can put it back for the
                // default color.
                defaultButtonDrawable = view.getBackground();
                
		container.$add(this);
		view.setOnClickListener(this);
		view.setOnFocusChangeListener(this);
		view.setOnLongClickListener(this);
			// The color is set before the image, so a failed or empty image leaves this color's
			// effect in place.
			BackgroundColor(Component.COLOR_DEFAULT);
      	Image("");      
        
	}

	@Override
	public View getView() {
		return view;
	}
        
        /**
   * Called when the clock gains focus.
   */
  @SimpleEvent
  public void GotFocus() {
    EventDispatcher.dispatchEvent(this, "GotFocus");
  }

  /**
   * Called when the clock loses focus.
   */
  @SimpleEvent
  public void LostFocus() {
    EventDispatcher.dispatchEvent(this, "LostFocus");
  }
        
        
/**
   * Returns the path of the clock's background image.
   * 
   * @return the path of the clock's background image
   */
  @SimpleProperty(
          category = PropertyCategory.APPEARANCE)
  public String Image() {
    return imagePath;
  }
        
        /**
   * Image property setter method.
   * 
   * @param path the path of the background image
   */
  public void Image(String path) {
    // The path is dereferenced before the null check on the next line, so path must not be null
    // here.
    if (!path.equals(imagePath) || backgroundImageDrawable == null) {
    imagePath = path == null ? "" : path; // We don't accept null paths...
      backgroundImageDrawable = null;
      // An empty path clears the image; a failed load also leaves the drawable null.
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
        
        /**
   * Returns the clock's background color as an alpha-red-green-blue
   * integer.
   * 
   * @return background color in the format 0xAARRGGBB, which matches
   *         the standard Android Color class 
   */
  public int BackgroundColor() {
    return backgroundColor;
  }
        
        
        
        /**
   * Specifies the clock's background color.
   * The background color will not be visible 
   * if an Image is being displayed.
   */
  @DesignerProperty(
          defaultValue = "&H00000000",
          editorType = "color")
  @SimpleProperty(
      description = "Specifies the button's background color. The background color " +
          "will not be visible if an Image is being displayed.")
  public void BackgroundColor(int argb) {
    backgroundColor = argb;
    // A loaded image stays in front of the color.
    updateAppearance();
  }
        
        
        /**
   * Changes the view's appearance according to currently set properties:
   * If a background image is set we display that (the background color
   * property is ignored).
   * Otherwise the default drawable is used for the default color,
   * and any other color replaces the background drawable.
   */
  private void updateAppearance() {
    // An image always takes precedence over the color.
    if (backgroundImageDrawable == null) {
      if (backgroundColor == Component.COLOR_DEFAULT) {
        // Here we should really set it to be the default drawable.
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
        
        
	/**
	 * Default Click event handler.
	 */
        public void click() {
            Click();
        }

	/**
	 * Default LongClick event handler.
	 */
	public boolean longClick() {
		return LongClick();
	}

	@Override
	public void onClick(View view) {
		click();
	}

	@Override
	public void onFocusChange(View view, boolean hasFocus) {
		// Each focus change raises exactly one of GotFocus or LostFocus.
		if (hasFocus) {
			GotFocus();
		} else {
			LostFocus();
		}

	}

	@Override
	public boolean onLongClick(View view) {
		// The value from the LongClick event is returned to the view as the long click's consumed
		// flag.
		return longClick();
	}

	/**
	 * Dispatches the Click event.
	 */
	@SimpleEvent
	public void Click() {
		EventDispatcher.dispatchEvent(this, "Click");
	}
	
	@SimpleEvent
	public boolean LongClick() {
		return EventDispatcher.dispatchEvent(this, "LongClick");
	}

  /**
   * Sets the ClockDigital's font size.
   * 
   * @param size the font size, in pixels
   */
  public void FontSize(float size) {
    // The size is applied to the DigitalClock text directly, since that view displays text.
    TextViewUtil.setFontSize(view, size);
  }

  /**
   * Returns the ClockDigital's font size, in pixels
   * 
   * @return font size in pixels
   */
  public float FontSize() {
    return TextViewUtil.getFontSize(view);
  }


}


/*

 * OnClickListener
 *
 * An event listener is an event-handling interface in
 * Java with a single method that must be implemented
 * by an application in order to respond to a particular
 * event. For example, Android's View.OnClickListener
 * interface includes an onClick() method that is invoked
 * when the user clicks or touches an element in the app's
 * User Interface (UI).
 *
 *
 */
