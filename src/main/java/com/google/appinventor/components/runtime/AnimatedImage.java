package com.google.appinventor.components.runtime;

import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;

import com.google.appinventor.components.annotations.DesignerComponent;
import com.google.appinventor.components.annotations.DesignerProperty;
import com.google.appinventor.components.annotations.PropertyCategory;
import com.google.appinventor.components.annotations.SimpleObject;
import com.google.appinventor.components.annotations.SimpleProperty;
import com.google.appinventor.components.annotations.UsesPermissions;
import com.google.appinventor.components.common.ComponentCategory;
import com.google.appinventor.components.runtime.util.MediaUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Component for displaying AnimatedImage.  The animated picture to display,
 * and other aspects of the Image's appearance, can be specified in the
 * Designer or in the Blocks Editor.
 */
@DesignerComponent(version = 1,
    description = "Component for displaying AnimatedImage.  The animated picture " +
        "to display, and other aspects of the Image's appearance, can be specified " +
        "in the Designer or in the Blocks Editor.",
    category = ComponentCategory.BASIC)
@SimpleObject
@UsesPermissions(permissionNames = "android.permission.INTERNET")
public final class AnimatedImage extends AndroidViewComponent {


  /**
   * The View is a custom subclass that draws the current movie frame on every onDraw pass.
   */
  private final View view;
  private Movie mMovie;
  private String picturePath = ""; // Used for the path of the picture
  private long mMovieStart;

  /**
   * Creates a new AnimatedImage.
   *
   * @param container container, component will be placed in
   */
  public AnimatedImage(ComponentContainer container) {
    super(container);
    view = new View(container.$context()) {
      @Override
      public void onDraw(Canvas canvas) { // draw the current frame of the movie
        long now = SystemClock.uptimeMillis();
        // Zero means no frame has been drawn yet, so the first draw starts the animation clock.
        if (mMovieStart == 0) { // first time
          mMovieStart = now;
        }
        if (mMovie != null) {
          int dur = mMovie.duration();
          // A movie can report a duration of 0; falling back to 3000 ms keeps the modulo below
          // from dividing by zero.
          if (dur == 0) {
            dur = 3000;
          }
          //offset
          final int xOffset = 200;
          final int yOffset = 200;
          // Elapsed time wraps with the duration so the animation loops, e.g. 7500 ms elapsed with
          // a 3000 ms movie gives frame time 1500.
          int relTime = (int)((now - mMovieStart) % dur);  // real time
          Log.d("", "real time :: " +  relTime);
          mMovie.setTime(relTime);
          // The frame is drawn 200 px left of and above the bottom-right corner of the view,
          // whatever the view size.
          int x = getWidth() - xOffset;
          int y = getHeight() - yOffset;
          mMovie.draw(canvas, x, y);
          // Invalidating from inside onDraw schedules the next draw, which keeps the animation
          // running while a movie is set.
          invalidate();
        }
      }
    };

    container.$add(this);
    view.setFocusable(true);

  }

  private static final boolean DECODE_STREAM = true;
  /**
   * Reads the stream to its end into a byte array, 1024 bytes at a time; an IOException ends the
   * read quietly and returns the bytes gathered so far.
   */
  private static byte[] streamToBytes(InputStream is) {
    ByteArrayOutputStream os = new ByteArrayOutputStream(1024);
    byte[] buffer = new byte[1024];
    int len;
    try {
      while ((len = is.read(buffer)) >= 0) {
        os.write(buffer, 0, len);
      }
    } catch (java.io.IOException e) {}
    return os.toByteArray();
  }

  @Override
  public View getView() {
    return view;
  }

  /**
   * {@link AnimatedImage #Picture(String)}
   * Returns the path of the AnimatedImage file displayed by this component.
   *
   * @return the picture file path
   */
  @SimpleProperty(
      category = PropertyCategory.APPEARANCE)
  public String Picture() {
    return picturePath;
  }

  /**
   * Specifies the path of the AnimatedImage file to be displayed by this component.
   * If the file cannot be loaded, the component will have no movie.
   *
   * @param path the path of the image file
   */
  @DesignerProperty(defaultValue = "", editorType = "asset")
  @SimpleProperty
  public void Picture(String path) {
    // A null path is stored as the empty string, so Picture() never returns null.
    picturePath = path == null ? "" : path; // Make sure we don't have a null path
    InputStream is=null;
    try {
      is = MediaUtil.getInputStream(container.$form(), picturePath);
    } catch (IOException e) {
      Log.e("Image", "Unable to load " + picturePath);
      is = null;
    }
    // When the stream could not be opened, is is null here, and a movie that fails to decode
    // leaves mMovie null, so onDraw draws nothing.
    mMovie = Movie.decodeStream(is);
    if (is != null) {
      try {
        is.close();
      } catch (IOException e) {
        // the movie is already decoded
      }
    }
  }
}
