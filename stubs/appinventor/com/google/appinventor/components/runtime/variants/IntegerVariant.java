// Replacement for the App Inventor component runtime (not served by any registry in this form).
package com.google.appinventor.components.runtime.variants;

public final class IntegerVariant extends Variant {

  private final int value;

  private IntegerVariant(int value) {
    this.value = value;
  }

  public static IntegerVariant getIntegerVariant(int value) {
    return new IntegerVariant(value);
  }

  public int getInteger() {
    return value;
  }
}
