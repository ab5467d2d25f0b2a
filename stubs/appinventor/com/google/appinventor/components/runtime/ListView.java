// Replacement for the App Inventor component runtime (not served by any registry in this form).
package com.google.appinventor.components.runtime;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.google.appinventor.components.runtime.util.TextViewUtil;
import com.google.appinventor.components.runtime.util.YailList;

/**
 * A list of texts; raises AfterPicking when the user taps a row. SelectionIndex counts from 1,
 * and 0 means nothing is selected.
 */
public final class ListView extends AndroidViewComponent implements AdapterView.OnItemClickListener {

  private final android.widget.ListView view;
  private final ArrayAdapter<String> adapter;
  private int textColor = Component.COLOR_WHITE;
  private float fontSize = 22;
  private int selectionIndex;

  public ListView(ComponentContainer container) {
    super(container);
    view = new android.widget.ListView(container.$context());
    adapter = new ArrayAdapter<String>(container.$context(), android.R.layout.simple_list_item_1) {
      @Override
      public View getView(int position, View convertView, ViewGroup parent) {
        TextView row = (TextView) super.getView(position, convertView, parent);
        row.setTextColor(textColor);
        TextViewUtil.setFontSize(row, fontSize);
        return row;
      }
    };
    view.setAdapter(adapter);
    view.setOnItemClickListener(this);
    BackgroundColor(Component.COLOR_BLACK);
    container.$add(this);
  }

  @Override
  public View getView() {
    return view;
  }

  public void Elements(YailList elements) {
    adapter.clear();
    for (Object element : elements) {
      adapter.add(element.toString());
    }
    selectionIndex = 0;
  }

  public String Selection() {
    return selectionIndex == 0 ? "" : adapter.getItem(selectionIndex - 1);
  }

  public int SelectionIndex() {
    return selectionIndex;
  }

  public void BackgroundColor(int argb) {
    view.setBackgroundColor(argb);
  }

  public void TextColor(int argb) {
    textColor = argb;
    adapter.notifyDataSetChanged();
  }

  public void FontSize(float size) {
    fontSize = size;
    adapter.notifyDataSetChanged();
  }

  public void onItemClick(AdapterView<?> parent, View row, int position, long id) {
    selectionIndex = position + 1;
    AfterPicking();
  }

  public void AfterPicking() {
    EventDispatcher.dispatchEvent(this, "AfterPicking");
  }
}
