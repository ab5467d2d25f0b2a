/*
 * Builds a test screen from several runtime controls, giving the seekbar a 10 to 30 range and the
 * animation animated.gif. Six event names are registered for delegation so that each raised event
 * reaches dispatchEvent. dispatchEvent records each one as the component's simple class name, the
 * event name and the first argument if there is one, and LibraryTest compares against that record.
 */
package com.belralia.navcam;

import com.google.appinventor.components.runtime.AnimatedImage;
import com.google.appinventor.components.runtime.ButtonToggle;
import com.google.appinventor.components.runtime.ClockAnalog;
import com.google.appinventor.components.runtime.ClockDigital;
import com.google.appinventor.components.runtime.Component;
import com.google.appinventor.components.runtime.DateSelector;
import com.google.appinventor.components.runtime.EventDispatcher;
import com.google.appinventor.components.runtime.Form;
import com.google.appinventor.components.runtime.RadioButtons;
import com.google.appinventor.components.runtime.Seekbar;

import java.util.ArrayList;
import java.util.List;

/** A screen that uses the runtime's own controls, as the README shows. */
public class LibraryExampleScreen extends Form {

	/**
	 * Entries look like "ButtonToggle Click" or "Seekbar SeekChanged 25.0"; LibraryTest clears the
	 * list after start.
	 */
	final List<String> events = new ArrayList<>();
	ButtonToggle toggle;
	ClockAnalog analogClock;
	ClockDigital digitalClock;
	DateSelector date;
	Seekbar seekbar;
	RadioButtons colours;
	AnimatedImage animation;

	@Override
	public void $define() {
		toggle = new ButtonToggle(this, "ON", "OFF");
		analogClock = new ClockAnalog(this);
		digitalClock = new ClockDigital(this);
		digitalClock.FontSize(20);
		date = new DateSelector(this);
		date.Height(120);
		seekbar = new Seekbar(this);
		seekbar.MinMaxValue(10, 30);
		colours = new RadioButtons(this);
		animation = new AnimatedImage(this);
		animation.Height(260);
		animation.Picture("animated.gif");
		// Only these six events are delegated; any other event a control raises is not recorded.
		for (String event : new String[] { "Click", "LongClick", "GotFocus", "LostFocus", "SeekChanged", "AfterChoosing" }) {
			EventDispatcher.registerEventForDelegation(this, "LibraryExampleScreen", event);
		}
	}

	@Override
	public boolean dispatchEvent(Component component, String componentName, String eventName, Object[] args) {
		events.add(component.getClass().getSimpleName() + " " + eventName + (args.length > 0 ? " " + args[0] : ""));
		// Returning true reports the event as handled.
		return true;
	}
}
