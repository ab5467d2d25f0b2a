// Replacement for the App Inventor component runtime (not served by any registry in this form).
package com.google.appinventor.components.runtime;

import java.util.Locale;

/**
 * Speaks a text through Android's text-to-speech, in Language (such as "en") as spoken in Country
 * (an ISO 3166 alpha-3 code such as "GBR").
 */
public final class TextToSpeech extends AndroidNonvisibleComponent {

  private final android.speech.tts.TextToSpeech tts;
  private String country = "";
  private String language = "";

  public TextToSpeech(ComponentContainer container) {
    super(container.$form());
    tts = new android.speech.tts.TextToSpeech(container.$context(),
        new android.speech.tts.TextToSpeech.OnInitListener() {
          public void onInit(int status) {
          }
        });
  }

  public void Country(String country) {
    this.country = country;
  }

  public void Language(String language) {
    this.language = language;
  }

  public void Speak(String message) {
    tts.setLanguage(locale());
    // Raises no event; App Inventor's TextToSpeech raises BeforeSpeaking and AfterSpeaking around
    // the speech.
    tts.speak(message, android.speech.tts.TextToSpeech.QUEUE_FLUSH, null, "Speak");
  }

  private Locale locale() {
    for (String code : Locale.getISOCountries()) {
      if (new Locale("", code).getISO3Country().equals(country)) {
        return new Locale(language, code);
      }
    }
    return new Locale(language);
  }
}
