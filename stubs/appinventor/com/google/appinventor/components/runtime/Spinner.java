// Replacement for the App Inventor component runtime (not served by any registry in this form).
package com.google.appinventor.components.runtime;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

/**
 * A drop-down list, black on white; raises AfterSelecting when the user picks another element
 * (not when Selection is set).
 */
public final class Spinner extends AndroidViewComponent implements AdapterView.OnItemSelectedListener {

  private final android.widget.Spinner view;
  private final ArrayAdapter<String> adapter;
  private int selectionIndex;

  public Spinner(ComponentContainer container) {
    super(container);
    view = new android.widget.Spinner(container.$context());
    view.setBackgroundColor(Component.COLOR_WHITE);
    adapter = new ArrayAdapter<String>(container.$context(), android.R.layout.simple_spinner_item);
    adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    view.setAdapter(adapter);
    view.setOnItemSelectedListener(this);
    container.$add(this);
  }

  @Override
  public View getView() {
    return view;
  }

  /** The elements, separated by commas. */
  public void ElementsFromString(String elements) {
    adapter.clear();
    adapter.addAll(elements.split(","));
    selectionIndex = 0;
    view.setSelection(0);
  }

  public void Selection(String value) {
    int index = adapter.getPosition(value);
    if (index >= 0) {
      selectionIndex = index;
      view.setSelection(index);
    }
  }

  public String Selection() {
    return adapter.getItem(selectionIndex);
  }

  public void onItemSelected(AdapterView<?> parent, View item, int position, long id) {
    if (position != selectionIndex) {
      selectionIndex = position;
      AfterSelecting(adapter.getItem(position));
    }
  }

  public void onNothingSelected(AdapterView<?> parent) {
  }

  public void AfterSelecting(String selection) {
    EventDispatcher.dispatchEvent(this, "AfterSelecting", selection);
  }
}
