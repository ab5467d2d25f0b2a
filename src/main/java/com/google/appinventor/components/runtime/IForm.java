/*
 * Declares one method, $define(), which takes no arguments and returns nothing.
 */
package com.google.appinventor.components.runtime;

public interface IForm {
    public void $define();
};
