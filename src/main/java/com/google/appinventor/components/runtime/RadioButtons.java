/*
 * Shows a list of choices in a modal dialog with one selectable row and reports the outcome as an
 * AfterChoosing event. Cancel reports the text "Cancel", and Select reports the picked item's
 * text. The dialog's click listeners share a one-element array that holds the last row tapped. The
 * same component also offers a long toast, posted through a Handler, and three log helpers that
 * write under the tag "RadioButtons".
 */
package com.google.appinventor.components.runtime;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import com.google.appinventor.components.annotations.SimpleEvent;
import com.google.appinventor.components.annotations.SimpleFunction;

public class RadioButtons extends AndroidNonvisibleComponent implements Component {

	private static final String LOG_TAG = "RadioButtons";

	private final Activity activity;
	/**
	 * Created in the constructor, so it posts to the thread that built the component.
	 */
	private final Handler handler;

	/**
	 * Creates a new RadioButtons component.
	 * 
	 * @param container
	 *            the Form this component is being added to.
	 */
	public RadioButtons(final ComponentContainer container) {
		super(container.$form());
		this.activity = container.$context();
		handler = new Handler();
	}
        
	public void showInDialog(final CharSequence[] items, final String title) {
		// A one-element array lets the anonymous listeners below change the choice, since captured
		// locals must be final. If Select is pressed with no row tapped, it still holds 0, so the
		// first item is reported.
		final int myChoice[] = new int[] { 0 };
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(activity);
                alertDialog.setTitle(title);
                // With cancelling turned off, the back key and touches outside do not close the
                // dialog. It ends only through one of the two buttons, and each of them fires
                // AfterChoosing.
                alertDialog.setCancelable(false);
                
                alertDialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        AfterChoosing("Cancel");
                    }
                });
                
                alertDialog.setPositiveButton("Select", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // An empty items array makes this index throw, since myChoice stays 0.
                        AfterChoosing(items[myChoice[0]].toString());
                    }
                });
                
                // -1 starts with no row checked. Each tap only records the index, and nothing is
                // reported until Select is pressed.
                alertDialog.setSingleChoiceItems(items, -1, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int item) {
                        myChoice[0] = item;
                    }
                });

                alertDialog.show();
	}
        
        @SimpleEvent
        public void AfterChoosing(String choice)
        {
            // Raises the event to the app's handlers, with the choice text as its one argument.
            EventDispatcher.dispatchEvent(this, "AfterChoosing", choice);
        }

	/**
	 * Displays a message on the device.
	 */
	@SimpleFunction
	public void ShowAlert(final String notice) {
		// Posting lets ShowAlert be called from any thread, because the toast is built and shown
		// on the Handler's thread.
		handler.post(new Runnable() {
			public void run() {
				Toast.makeText(activity, notice, Toast.LENGTH_LONG).show();
			}
		});
	}

	/**
	 * Logs the error text.
	 */
	@SimpleFunction
	public void LogError(String text) {
		Log.e(LOG_TAG, text);
	}

	/**
	 * Logs the warning text.
	 */
	@SimpleFunction
	public void LogWarning(String text) {
		Log.w(LOG_TAG, text);
	}

	/**
	 * Logs the information level text.
	 */
	@SimpleFunction
	public void LogInfo(String text) {
		Log.i(LOG_TAG, text);
	}
}
