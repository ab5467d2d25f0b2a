package com.google.appinventor.components.runtime.parameters;

/**
 * Abstract Class for any reference to Components
 * */
public abstract class ReferenceParameter {

}
