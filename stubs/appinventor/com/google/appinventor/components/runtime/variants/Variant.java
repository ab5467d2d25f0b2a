// Replacement for the App Inventor component runtime (not served by any registry in this form).
package com.google.appinventor.components.runtime.variants;

/**
 * A value of any type.
 */
public abstract class Variant {
}
