// Replacement for the App Inventor component runtime (not served by any registry in this form).
package com.google.appinventor.components.runtime;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * One store of texts for every screen of the app, kept across runs. A value is stored as its
 * text.
 */
public final class TinyDB extends AndroidNonvisibleComponent {

  private final SharedPreferences preferences;

  public TinyDB(ComponentContainer container) {
    super(container.$form());
    preferences = container.$context().getSharedPreferences("TinyDB1", Context.MODE_PRIVATE);
  }

  public void StoreValue(String tag, Object valueToStore) {
    // Stores text; App Inventor's TinyDB stores JSON and gives back numbers and lists, not
    // strings.
    preferences.edit().putString(tag, String.valueOf(valueToStore)).commit();
  }

  /** "" when nothing is stored under the tag. */
  public Object GetValue(String tag) {
    return GetValue(tag, "");
  }

  public Object GetValue(String tag, Object valueIfTagNotThere) {
    return preferences.contains(tag) ? preferences.getString(tag, "") : valueIfTagNotThere;
  }
}
