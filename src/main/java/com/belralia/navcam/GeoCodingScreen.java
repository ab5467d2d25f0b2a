/*
 * Reads lines of "lat,lon" from a CSV file when the button is clicked and shows each pair with the
 * address the location sensor resolves for it. The Click handler only starts the read; the file
 * text arrives later as a GotText event, where each line is split on commas and looked up in turn.
 * initData enables the sensor on Initialize.
 */
package com.belralia.navcam;

import com.google.appinventor.components.runtime.Button;
import com.google.appinventor.components.runtime.Component;
import com.google.appinventor.components.runtime.EventDispatcher;
import com.google.appinventor.components.runtime.File;
import com.google.appinventor.components.runtime.LocationSensor;

public class GeoCodingScreen extends BaseActivity {

	LocationSensor locationSensor;
	File file;
	Button button;

	@Override
	public void $define(){
		super.$define();
		this.locationSensor = new LocationSensor(this);
		this.file = new File(this);
		this.button = new Button(this,"Start geocoding");

		EventDispatcher.registerEventForDelegation(this, appName,"Initialize");
		EventDispatcher.registerEventForDelegation(this, appName,"Timer");
		EventDispatcher.registerEventForDelegation(this, appName,"Changed");
		EventDispatcher.registerEventForDelegation(this, appName,"AfterSelecting");
		EventDispatcher.registerEventForDelegation(this, appName,"Click");
		EventDispatcher.registerEventForDelegation(this, appName,"AfterChoosing");
		EventDispatcher.registerEventForDelegation(this, appName,"BackPressed");
		EventDispatcher.registerEventForDelegation(this, appName,"GotText");


	}

	@Override
	public boolean dispatchEvent(Component component,
			String componentName, String eventName, Object[] params) {
		if (eventName.equals("Initialize")) {
			initData();
		}

		else
			if (eventName.equals("Click")) {
			// The read does not return the text; the file content arrives in the GotText branch
			// below.
			file.ReadFrom("//data.csv");
			return true;
		}

		else
			if (eventName.equals("GotText")) {
			String processedList = "";
			// Splits on LF or CRLF; each line needs two comma-separated numbers, e.g. "1.5,2.5"
			// adds "1.5,2.5," followed by the resolved address.
			String data [] = ((String)params[0]).split("\r?\n");
			for(String line : data){
				String latlon [] = line.split(",");
				processedList += latlon[0] +","+latlon[1]+","+this.locationSensor.AddressFromLatLon(Double.valueOf(latlon[0]), Double.valueOf(latlon[1]))+"\n";
			}
			String message = "result is:\n"+processedList;
			baseNotifier.ShowMessageDialog(message, "Geocoding", "Okay");
		}

		// Click returns true above; every other event ends here with false.
		return false;
	}

	private
	void initData() {
		this.locationSensor.Enabled(true);
	}

}
