// Replacement for the App Inventor component runtime (not served by any registry in this form).
package com.google.appinventor.components.runtime;

import com.google.appinventor.components.runtime.util.MediaUtil;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * Reads a text file ("//name" is an asset of the app) and raises GotText with its text.
 */
public final class File extends AndroidNonvisibleComponent {

  public File(ComponentContainer container) {
    super(container.$form());
  }

  public void ReadFrom(String fileName) {
    try {
      // Read at once here; App Inventor reads in the background.
      InputStream in = MediaUtil.getInputStream(form, fileName);
      String text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
      in.close();
      GotText(text);
    } catch (IOException e) {
      form.dispatchErrorOccurredEvent(this, "ReadFrom", 2101, "Cannot find the file " + fileName);
    }
  }

  public void GotText(String text) {
    EventDispatcher.dispatchEvent(this, "GotText", text);
  }
}
