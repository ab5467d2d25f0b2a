// Replacement for the App Inventor component runtime (not served by any registry in this form).
package com.google.appinventor.components.runtime;

import com.google.appinventor.components.runtime.variants.ArrayVariant;
import com.google.appinventor.components.runtime.variants.Variant;

/**
 * Array functions.
 */
public final class Arrays {

  private Arrays() {
  }

  /** How many elements the array has in that dimension (1 is the first); they count from 0. */
  public static int UBound(Variant array, int dimension) {
    Variant[] elements = ((ArrayVariant) array).elements();
    return dimension == 1 ? elements.length : UBound(elements[0], dimension - 1);
  }
}
