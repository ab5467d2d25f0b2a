// Replacement for the App Inventor component runtime (not served by any registry in this form).
package com.google.appinventor.components.runtime.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;

import com.google.appinventor.components.runtime.Form;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Opens media by name: a path that starts with one "/" is a file, anything else (also "//name")
 * is an asset of the app.
 */
public final class MediaUtil {

  private MediaUtil() {
  }

  public static InputStream getInputStream(Form form, String mediaPath) throws IOException {
    if (mediaPath.startsWith("/") && !mediaPath.startsWith("//")) {
      return new FileInputStream(mediaPath);
    }
    return form.getAssets().open(mediaPath.startsWith("//") ? mediaPath.substring(2) : mediaPath);
  }

  public static BitmapDrawable getBitmapDrawable(Form form, String mediaPath) throws IOException {
    InputStream is = getInputStream(form, mediaPath);
    try {
      Bitmap bitmap = BitmapFactory.decodeStream(is);
      if (bitmap == null) {
        throw new IOException("Not a picture: " + mediaPath);
      }
      return new BitmapDrawable(form.getResources(), bitmap);
    } finally {
      is.close();
    }
  }
}
