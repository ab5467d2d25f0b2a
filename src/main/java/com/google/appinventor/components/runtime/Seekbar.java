/*
 * Wraps an Android SeekBar whose native range stays 0 to 100 and maps it onto a min to max range
 * that the caller chooses. Progress(double) scales a value into that percent. The change listener
 * scales the bar's percent back into the range and fires SeekChanged with it. MinMaxProgressValue
 * sets both bounds before the progress, since both conversions read them.
 */
package com.google.appinventor.components.runtime;

import android.util.Log;
import android.view.View;
import android.widget.SeekBar;

public class Seekbar extends AndroidViewComponent implements SeekBar.OnSeekBarChangeListener{

    private final SeekBar view;
    double minValue;
    double maxValue;
    /**
     * Holds the percent after Progress(double), but holds the scaled value truncated to int after
     * a change callback.
     */
    int progressValue;
    private static final String LOG_TAG = "Seekbar";
    
    public Seekbar(final ComponentContainer container)
    {
        super(container);
        view = new SeekBar(container.$context());
        MaxValue(100);
        view.setOnSeekBarChangeListener(this);
        container.$add(this);
    }
    
    public void Progress(double value) {
        // With min 10 and max 30, a value of 20 gives (20-10)/(30-10)*100 = 50.
        progressValue = (int) ((value - minValue) / (maxValue - minValue) * 100);
        view.setProgress(progressValue);
    }

    public int Progress() {
        return progressValue;
    }

    public void MinMaxValue(double min, double max)
    {
        MinMaxProgressValue(min, max, min);
    }
    

    public void MinMaxProgressValue(double min, double max, double progress)
    {
        MaxValue(100);
        
        // check range and initial value
        if ( max <= min ) {
            Log.e(LOG_TAG, "Invalid min / max values. Using defaults of 0,100");
            min = 0;
            max = 100;
        }
        if ( progress < min || progress > max ) {
            progress = min;
            Log.e(LOG_TAG, "Invalid progress value. Using default of " + min);
        }
        
        MinValue(min);
        MaxValue(max);
        Progress(progress);
    }
    
    private void MaxValue(double value)
    {
        maxValue = value;
    }
    
    private double MaxValue()
    {
        return maxValue;
    }
    
    private void MinValue(double value)
    {
        minValue = value;
    }
    
    private double MinValue()
    {
        return minValue;
    }

    
    @Override
    public View getView() {
        return view;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        double userValue;
        // Inverse of Progress(double): with min 10 and max 30, percent 50 gives 50*20/100+10 =
        // 20.0.
        userValue = progress * (maxValue - minValue) / 100 + minValue;
        progressValue = (int)userValue ;
        EventDispatcher.dispatchEvent(this, "SeekChanged", userValue);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
    
}
