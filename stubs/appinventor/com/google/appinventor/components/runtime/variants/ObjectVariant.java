// Replacement for the App Inventor component runtime (not served by any registry in this form).
package com.google.appinventor.components.runtime.variants;

public final class ObjectVariant extends Variant {

  private final Object value;

  public ObjectVariant(Object value) {
    this.value = value;
  }

  public Object getObject() {
    return value;
  }
}
