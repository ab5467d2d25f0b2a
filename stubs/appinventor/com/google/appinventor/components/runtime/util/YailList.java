// Replacement for the App Inventor component runtime (not served by any registry in this form).
package com.google.appinventor.components.runtime.util;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * A list of items handed to list components.
 */
public class YailList extends ArrayList<Object> {

  public YailList() {
  }

  public static YailList makeList(Object[] objects) {
    YailList list = new YailList();
    list.addAll(Arrays.asList(objects));
    return list;
  }
}
