package com.google.appinventor.components.runtime;

import android.app.Activity;
import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.HashMap;

/**
 * A list activity that shows the passed strings as a single- or multiple-choice list and returns
 * the checked states when Back is pressed.
 */
public class ListPickerCheckboxActivity extends ListActivity {

  @Override
  public void onCreate(Bundle icicle) {
    super.onCreate(icicle);

    Intent myIntent = getIntent();

    // Without the string array extra, the activity returns RESULT_CANCELED and closes instead of
    // showing a list.
    if (myIntent.hasExtra(ListPickerCheckbox.LIST_ACTIVITY_ARG_NAME)) { // This prevents crash when there's no extras

      String[] stringArray = getIntent().getStringArrayExtra(ListPickerCheckbox.LIST_ACTIVITY_ARG_NAME);
      int selectionStyle = getIntent().getIntExtra(ListPickerCheckbox.LIST_ACTIVITY_STYLE, 0);

      ListView lv = getListView();
      lv.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);

      // Style 1 gives a radio list; any other value, including a missing extra read as 0, gives
      // checkboxes.
      if (selectionStyle == 1) { // single choice radio list
        getListView().setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        setListAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_single_choice, android.R.id.text1, stringArray));
      } else { // default
        getListView().setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        setListAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_multiple_choice, android.R.id.text1, stringArray));
      }
    } else {
      setResult(Activity.RESULT_CANCELED); // No items were passed in
      finish();
    }
  }

  @Override
  public void onBackPressed() {  // Called when user hits the back button
    Intent resultIntent = new Intent(); // Create an intent to be passed to the onActivityResult receiver

    // The result is the checked flag of every row, not the indexes of the checked rows.
    resultIntent.putExtra(ListPickerCheckbox.LIST_ACTIVITY_RESULT_INDEXES, getSelectedItems());

    setResult(Activity.RESULT_OK, resultIntent);
    super.onBackPressed();
  }

  /**
   * Builds one true or false flag per row, comma separated, e.g. "false,true,false" for three rows
   * with the second checked; an empty list gives "".
   */
  private String getSelectedItems() {
    ListView lv = getListView();
    String selectionIndexes = ""; // comma separated list
    SparseBooleanArray checkedUncheckedItems = lv.getCheckedItemPositions(); // Nice helper that provides a hash implementation

    for (int i = 0; i < lv.getCount(); i++) {
      // Rows never touched are missing from the sparse array and read as false.
      boolean isChecked = checkedUncheckedItems.get(i);
      selectionIndexes += isChecked + ",";  // dynamic length appending to the String
    }
    if (selectionIndexes.endsWith(",") ) { // take off the comma if it's there at the end.
      selectionIndexes = selectionIndexes.substring(0, selectionIndexes.length() - 1);
    }

    return selectionIndexes;
  }

  private Boolean[] getCheckedStates() {
    ListView lv = getListView();
    Boolean[] selectionIndexes = new Boolean[lv.getCount()];
    SparseBooleanArray checkedUncheckedItems = lv.getCheckedItemPositions(); // Nice helper that provides a hash implementation

    for (int i = 0; i < lv.getCount(); i++) {
      boolean isChecked = checkedUncheckedItems.get(i, false);
      selectionIndexes[i] = isChecked;
    }
    return selectionIndexes;
  }

  private HashMap<Integer, String> getCheckedItems() {
    ListView lv = getListView();
    SparseBooleanArray checkedUncheckedItems = lv.getCheckedItemPositions(); // Nice helper that provides a hash implementation
    HashMap<Integer, String> selectedItems = new HashMap<Integer, String>();

    for (int i = 0; i < lv.getCount(); i++) {
      if (checkedUncheckedItems.get(i, false)) {
        selectedItems.put(i, (String) lv.getItemAtPosition(i));
      }
    }
    return selectedItems;
  }
}
