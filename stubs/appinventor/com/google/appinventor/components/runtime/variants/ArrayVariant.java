// Replacement for the App Inventor component runtime (not served by any registry in this form).
package com.google.appinventor.components.runtime.variants;

/**
 * An array; a dimension past the first is an array in each element.
 */
public final class ArrayVariant extends Variant {

  private final Variant[] elements;

  public ArrayVariant(Variant[] elements) {
    this.elements = elements;
  }

  public Variant[] elements() {
    return elements;
  }

  /** The element at those indexes, one a dimension, each counting from 0. */
  public Variant array(Variant[] indexes) {
    Variant element = elements[((IntegerVariant) indexes[0]).getInteger()];
    return indexes.length == 1 ? element
        : ((ArrayVariant) element).array(java.util.Arrays.copyOfRange(indexes, 1, indexes.length));
  }
}
