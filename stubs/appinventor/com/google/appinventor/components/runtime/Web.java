// Replacement for the App Inventor component runtime (not served by any registry in this form).
package com.google.appinventor.components.runtime;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/**
 * Posts a form-encoded text to Url off the UI thread, then raises GotText(url, responseCode,
 * responseType, responseContent) on it. When no answer comes, ErrorOccurred is raised instead.
 */
public final class Web extends AndroidNonvisibleComponent {

  private final Handler handler = new Handler(Looper.getMainLooper());
  private String url = "";

  public Web(ComponentContainer container) {
    super(container.$form());
  }

  public void Url(String url) {
    this.url = url;
  }

  public void PostText(String text) {
    post(text, false);
  }

  /** As PostText, behind the screen's progress dialog, which closes when the answer comes. */
  public void PostText2(String text) {
    form.showProgressDialog();
    post(text, true);
  }

  public String UriEncode(String text) {
    try {
      return URLEncoder.encode(text, "UTF-8");
    } catch (UnsupportedEncodingException e) {
      throw new AssertionError(e);
    }
  }

  public void GotText(String url, int responseCode, String responseType, String responseContent) {
    EventDispatcher.dispatchEvent(this, "GotText", url, responseCode, responseType, responseContent);
  }

  private void post(final String text, final boolean withProgress) {
    final String postUrl = url;
    Thread thread = new Thread(new Runnable() {
      public void run() {
        try {
          HttpURLConnection connection = (HttpURLConnection) new URL(postUrl).openConnection();
          // Timeouts are fixed here, and one that runs out ends in ErrorOccurred, whereas App
          // Inventor's Web takes its limit from the Timeout property, where 0 means no limit, and
          // raises TimedOut instead.
          connection.setConnectTimeout(15000);
          connection.setReadTimeout(30000);
          connection.setDoOutput(true);
          connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
          OutputStream out = connection.getOutputStream();
          out.write(text.getBytes(StandardCharsets.UTF_8));
          out.close();
          final int responseCode = connection.getResponseCode();
          final String responseType = String.valueOf(connection.getContentType());
          InputStream in = responseCode < 400 ? connection.getInputStream() : connection.getErrorStream();
          final String responseContent = in == null ? "" : new String(in.readAllBytes(), StandardCharsets.UTF_8);
          connection.disconnect();
          handler.post(new Runnable() {
            public void run() {
              if (withProgress) {
                form.dismissProgressDialog();
              }
              GotText(postUrl, responseCode, responseType, responseContent);
            }
          });
        } catch (IOException e) {
          if (withProgress) {
            handler.post(new Runnable() {
              public void run() {
                form.dismissProgressDialog();
              }
            });
          }
          form.dispatchErrorOccurredEvent(Web.this, "PostText", 1103,
              "Unable to post or put the text with the specified URL: " + postUrl);
        }
      }
    });
    thread.setDaemon(true);
    thread.start();
  }
}
