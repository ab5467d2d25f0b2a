// Replacement for the App Inventor component runtime (not served by any registry in this form).
package com.google.appinventor.components.runtime;

import android.content.Intent;

/**
 * Shares a message through the apps that send texts, such as e-mail.
 */
public final class Sharing extends AndroidNonvisibleComponent {

  private String subject = "";
  private String emailTo = "";

  public Sharing(ComponentContainer container) {
    super(container.$form());
  }

  public void Subject(String subject) {
    this.subject = subject;
  }

  public void EmailTo(String emailTo) {
    this.emailTo = emailTo;
  }

  public void ShareMessage(String message) {
    Intent intent = new Intent(Intent.ACTION_SEND).setType("text/plain")
        .putExtra(Intent.EXTRA_SUBJECT, subject)
        .putExtra(Intent.EXTRA_EMAIL, new String[] { emailTo })
        .putExtra(Intent.EXTRA_TEXT, message);
    form.startActivity(intent);
  }
}
