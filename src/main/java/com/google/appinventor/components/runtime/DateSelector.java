/*
 * Wraps an Android DatePicker as a component that exposes Year, Month and Day properties. The
 * constructor seeds the picker with today's date before adding itself to the container. Each
 * setter rereads the other two fields from the picker and passes all three to updateDate, so only
 * one field changes.
 */
package com.google.appinventor.components.runtime;

import android.view.View;
import android.widget.DatePicker;

import com.google.appinventor.components.annotations.DesignerProperty;
import com.google.appinventor.components.annotations.SimpleProperty;

import java.util.Calendar;

public class DateSelector extends AndroidViewComponent {

    private String TAG = "DateSelector";
    private DatePicker view;


  public DateSelector(ComponentContainer container) {
    super(container);
    view = new DatePicker(container.$context());
    initDate();
    container.$add(this);
  }

    final int DATE_DIALOG_ID = 999;

  /**
   * Initialize the date to the current date.
   */
  private void initDate() {
        final Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);
        // Month is zero-based, as in both Calendar and DatePicker, so January is 0. Passing a null
        // listener registers no change callback.
        view.init(year,month,day, null); 
  }
  
  @Override
  public View getView() {
      return view;
  }
  
  @SimpleProperty
  public int Month() {
    return view.getMonth();
  }

  @DesignerProperty(editorType = "integer")
  @SimpleProperty
  public void Month(int month) {    
    // Month(11) sets December and keeps the current year and day.
    view.updateDate(view.getYear(), month, view.getDayOfMonth());
  }

  @SimpleProperty
  public int Year() {
    return view.getYear();
  }

  @DesignerProperty(editorType = "integer")
  @SimpleProperty
  public void Year(int year) {    
    view.updateDate(year, view.getMonth(), view.getDayOfMonth());
  }

  @SimpleProperty
  public int Day() {
    return view.getDayOfMonth();
  }

  @DesignerProperty(editorType = "integer")
  @SimpleProperty
  public void Day(int day) {    
    view.updateDate(view.getYear(), view.getMonth(), day);
  }

}
