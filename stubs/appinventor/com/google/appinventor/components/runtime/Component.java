// Replacement for the App Inventor component runtime (not served by any registry in this form).
package com.google.appinventor.components.runtime;

/**
 * What every component is: the layout and colour constants, and the form that handles its events.
 */
public interface Component {
  int LENGTH_PREFERRED = -1;
  int LENGTH_FILL_PARENT = -2;

  int ALIGNMENT_NORMAL = 0;
  int ALIGNMENT_CENTER = 1;
  int ALIGNMENT_OPPOSITE = 2;

  int COLOR_DEFAULT = 0x00000000;
  int COLOR_NONE = 0x00FFFFFF;
  int COLOR_BLACK = 0xFF000000;
  int COLOR_WHITE = 0xFFFFFFFF;
  int COLOR_LTGRAY = 0xFFCCCCCC;
  int COLOR_GRAY = 0xFF888888;
  int COLOR_RED = 0xFFFF0000;

  /** The form whose dispatchEvent receives this component's events. */
  HandlesEventDispatching getDispatchDelegate();
}
