/*
 * Builds a settings screen whose checkboxes and spinners store alert, audio output, speed unit and
 * language choices in TinyDB as strings. $define lays out the widgets and registers the events,
 * dispatchEvent writes each change under a fixed tag as it happens, and initData, run on
 * Initialize, reads the same tags back with defaults and restores the widgets. Checkbox states are
 * stored as the text "true" or "false" and parsed back with Boolean.valueOf. Language entries
 * carry "CODE:Label" text, but only the code is stored, so loading has to rebuild the full entry.
 */
package com.belralia.navcam;

import com.google.appinventor.components.runtime.AdMob;
import com.google.appinventor.components.runtime.AdMobInterstitial;
import com.google.appinventor.components.runtime.Button;
import com.google.appinventor.components.runtime.CheckBox;
import com.google.appinventor.components.runtime.Component;
import com.google.appinventor.components.runtime.EventDispatcher;
import com.google.appinventor.components.runtime.HorizontalArrangement;
import com.google.appinventor.components.runtime.KitchenSink;
import com.google.appinventor.components.runtime.Label;
import com.google.appinventor.components.runtime.Spinner;
import com.google.appinventor.components.runtime.TinyDB;
import com.belralia.navcam.util.Constants;

/**
 * Settings screen for alerts, unit of speed and language.
 */
public class NewPositionTypeScreen extends BaseActivity {

	Button btnBack;
	TinyDB tinyDB;
	Spinner spinner;	
	KitchenSink kitchenSink;
	Spinner spinnerUnitSpeed;
	CheckBox chkAudioAlert;
	CheckBox chkVibrate;
	CheckBox chkVoiceWarnings;	
	Spinner spinnerAudioOutput;
	Spinner spinnerLanguage;	
	/**
	 * Only created when both the lite and Google Play flags are set; in every other build this
	 * field and adMobInterstitial stay null.
	 */
	AdMob adMob;	
	private AdMobInterstitial adMobInterstitial;
	
	@Override
	public void $define() {
		super.$define();
		/* Add ActionBar at the top - horizontal arrangement */	
		
		Scrollable(false);
		BackgroundColor(Component.COLOR_BLACK);
		// Every read and write in dispatchEvent and initData goes through this instance, so it
		// must exist before the Initialize event arrives.
		tinyDB = new TinyDB(this);
				
		kitchenSink = new KitchenSink(this);
		
			// Top bar: the back button keeps its preferred width and the title label takes the
			// rest of the row, which centres the title.
			HorizontalArrangement hr = new HorizontalArrangement(this, LENGTH_FILL_PARENT);
			hr.BackgroundColor(Component.COLOR_LTGRAY);
				/*level 1 */
				btnBack = new Button(hr, "", "backArrow.png", LENGTH_PREFERRED);
				
				final Label lblDummy =  new Label(hr, "Settings", LENGTH_FILL_PARENT, Component.COLOR_BLACK);
				lblDummy.FontSize(22f);
				lblDummy.TextAlignment(Component.ALIGNMENT_CENTER);
			
			/* insert blank label */
			final Label lblBlank =  new Label(this);
			lblBlank.Height(11);	
		
			
			/* Alerts */
			HorizontalArrangement hr1 = new HorizontalArrangement(this, LENGTH_FILL_PARENT);
			hr1.BackgroundColor(Component.COLOR_GRAY);
				/*level 1 */
				final Label lblDummy1 =  new Label(hr1, "Alerts", LENGTH_PREFERRED, Component.COLOR_WHITE);
				lblDummy1.FontSize(18f);
				
			/* insert checkbox */
			chkVibrate = new CheckBox(this, "     Vibrating alert?");
			chkVibrate.FontSize(18f);
			chkVibrate.TextColor(Component.COLOR_WHITE);
			
			/* insert blank label */
			final Label lblBlank1 =  new Label(this);
			lblBlank1.Height(5);	
					
				/* level 2*/
				final Label lblDummy2 =  new Label(hr1, "Select audio output: ", LENGTH_PREFERRED, Component.COLOR_WHITE);
				lblDummy2.FontSize(18f);
				/* insert a spinner */
				spinnerAudioOutput = new Spinner(hr1);	
				// These element strings are exactly what gets stored under
				// TAG_SETTINGS_AUDIO_OUTPUT, and the default in initData must match one of them
				// for the spinner to restore.
				spinnerAudioOutput.ElementsFromString("Built-in speaker,Bluetooth A2DP");
				
			/* insert checkbox */
			chkAudioAlert = new CheckBox(this, "     Audio alert?");
			chkAudioAlert.FontSize(18f);
			chkAudioAlert.TextColor(Component.COLOR_WHITE);			
			
			/* insert blank label */
			final Label lblBlank2 =  new Label(this);
			lblBlank2.Height(5);	
						
			chkVoiceWarnings = new CheckBox(this, "     Voice warnings?");
			chkVoiceWarnings.FontSize(18f);
			chkVoiceWarnings.TextColor(Component.COLOR_WHITE);
			
			/* insert blank label */
			final Label lblBlank3 =  new Label(this);
			lblBlank3.Height(5);	
				
		/* insert blank label */
		final Label lblBlank4 =  new Label(this);
		lblBlank4.Height(11);
		
		/* Unit of speed*/
		HorizontalArrangement hr2 = new HorizontalArrangement(this, LENGTH_FILL_PARENT);
		hr2.BackgroundColor(Component.COLOR_GRAY);
			/*level 2 */
			final Label lblDummy3 =  new Label(hr2, "Unit of speed", LENGTH_PREFERRED, Component.COLOR_WHITE);
			lblDummy3.FontSize(18f);			
		
		HorizontalArrangement hr3 = new HorizontalArrangement(this, LENGTH_FILL_PARENT);
			/*level 2 */
			final Label lblDummy4 =  new Label(hr3, "Select unit of speed: ", LENGTH_PREFERRED, Component.COLOR_WHITE);
			lblDummy4.FontSize(18f);
			/* insert a spinner */
			spinnerUnitSpeed = new Spinner(hr3);
			// The stored unit is the selected text itself, so the "mph" default in initData has to
			// stay identical to an element here.
			spinnerUnitSpeed.ElementsFromString("mph,km/hr");			
			
			

		/* insert blank label */
		final Label lblBlank5 =  new Label(this);
		lblBlank5.Height(11);	
	
		HorizontalArrangement hr4 = new HorizontalArrangement(this, LENGTH_FILL_PARENT);
		hr4.BackgroundColor(Component.COLOR_GRAY);
		/*level 1 */
		final Label lblDummy5 =  new Label(hr4, "Language", LENGTH_PREFERRED, Component.COLOR_WHITE);
		lblDummy5.FontSize(18f);		

		HorizontalArrangement hr5 = new HorizontalArrangement(this, LENGTH_FILL_PARENT);
		final Label lblDummy6 =  new Label(hr5, "Select language: ", LENGTH_PREFERRED, Component.COLOR_WHITE);
		lblDummy6.FontSize(18f);
		
		/* insert a spinner */
		spinnerLanguage = new Spinner(hr5);
		// Each element is "CODE:Label"; selecting "USA:USA English" stores "USA", and initData
		// maps the code back to the full element, so a new language needs an entry here and a
		// mapping there.
		spinnerLanguage.ElementsFromString("USA:USA English,GBR:British English");		


		/* insert blank label */
		final Label lblBlank6 =  new Label(this);
		// This blank label fills the remaining height and pushes any ad banner added below it to
		// the bottom of the screen.
		lblBlank6.Height(LENGTH_FILL_PARENT);
				
		// Ads are set up only when both the lite and Google Play flags are true.
		if(Constants.IS_LITE_VERSION) {

			if(Constants.IS_GOOGLE_PLAY) {				

				/* Admob banner arrangement */
				HorizontalArrangement h0 = new HorizontalArrangement(this);
				h0.BackgroundColor(Component.COLOR_BLACK);
				adMob = new AdMob(h0);
				adMob.PublisherId(Constants.ADMOB_AD_UNITID_BANNER);
				adMob.TestMode(Constants.AD_IS_TEST_MODE);
				
				/* Interstitial */
				adMobInterstitial = new AdMobInterstitial(this);
				adMobInterstitial.AdUnitID(Constants.ADMOB_AD_UNITID_INTERSTITIAL);
				adMobInterstitial.LoadAd();
			}
				
		}
		
		hideSoftKeyboard();
		
		
		/* Events */
		EventDispatcher.registerEventForDelegation(this, appName, "Initialize");
		EventDispatcher.registerEventForDelegation(this, appName, "Changed");
		EventDispatcher.registerEventForDelegation(this, appName, "AfterSelecting");
		EventDispatcher.registerEventForDelegation(this, appName, "Click");		
		EventDispatcher.registerEventForDelegation(this, appName, "AfterChoosing");
		EventDispatcher.registerEventForDelegation(this, appName, "BackPressed");
	}	

	@Override
	public boolean dispatchEvent(Component component, String id, String eventName, Object[] args) {
		// Starts as true, so Initialize and AfterSelecting report the event as handled, while the
		// other branches reset it to false.
		boolean retVal = true;
		
		if (eventName.equals("Initialize")) {
			initData();
		} else if (eventName.equals("Changed")) {
			
			if(component.equals(chkVibrate)) {
				// Concatenating with "" turns the boolean into "true" or "false", the form
				// initData parses back.
				tinyDB.StoreValue("TAG_SETTINGS_SHOULD_VIBRATE", "" + chkVibrate.Checked());
			} else if(component.equals(chkVoiceWarnings)) {
				tinyDB.StoreValue("TAG_SETTINGS_VOICE_ALERTS", "" + chkVoiceWarnings.Checked());				
			} else if(component.equals(chkAudioAlert)) {
				tinyDB.StoreValue("TAG_SETTINGS_AUDIO_ALERTS", "" + chkAudioAlert.Checked());
			}
			// Changed reports false even though the new value has already been stored.
			retVal = false;
			
		} else if (eventName.equals("AfterSelecting")) {
			
			if(component.equals(spinnerUnitSpeed)) {				
				tinyDB.StoreValue("TAG_SETTINGS_CONVERSION_UNIT", spinnerUnitSpeed.Selection());
			} else if(component.equals(spinnerLanguage)) {
				// Keeps the text before the first colon; a selection without a colon would be
				// stored whole.
				final String countryCode =  spinnerLanguage.Selection().split(":")[0];
				tinyDB.StoreValue("TAG_SETTINGS_COUNTRY_CODE", countryCode);
			} else if(component.equals(spinnerAudioOutput)) {
				tinyDB.StoreValue("TAG_SETTINGS_AUDIO_OUTPUT", spinnerAudioOutput.Selection());
			}
			
		} else if (eventName.equals("Click")) {
			if (component.equals(btnBack)) {
				finishActivity();
			} else {
				// Clicks on anything other than the back button are left unhandled.
				retVal = false;
			}
		} else if (eventName.equals("BackPressed")) {
			retVal = false;
		} else {
			retVal = false;
		}
		
		return retVal;
	}		
	
	protected void initData() {	
		setMultiplier(btnBack, 45, 45);
		
		// A missing tag yields "true", so on first run all three alert checkboxes start checked.
		// Boolean.valueOf gives false for any text other than "true", ignoring case.
		final String alertVibrate = (String)
				   tinyDB.GetValue("TAG_SETTINGS_SHOULD_VIBRATE", "true");
		chkVibrate.Checked(Boolean.valueOf(alertVibrate));
		
		final String alertVoice = (String)
				   tinyDB.GetValue("TAG_SETTINGS_VOICE_ALERTS", "true");
		chkVoiceWarnings.Checked(Boolean.valueOf(alertVoice));
		
		final String alertAudio = (String)
				   tinyDB.GetValue("TAG_SETTINGS_AUDIO_ALERTS", "true");
		chkAudioAlert.Checked(Boolean.valueOf(alertAudio));
		
		spinnerAudioOutput.Selection((String) tinyDB.GetValue("TAG_SETTINGS_AUDIO_OUTPUT", "Built-in speaker"));
		
		
		String unitSpeed = (String)
		tinyDB.GetValue("TAG_SETTINGS_CONVERSION_UNIT", "mph");
		spinnerUnitSpeed.Selection(unitSpeed);		
		
		String country = (String)
				tinyDB.GetValue("TAG_SETTINGS_COUNTRY_CODE", "GBR");
		
		// Only GBR and USA are mapped back to full elements; any other stored code is passed
		// through unchanged and matches no spinner element.
		if(country.equals("GBR")) {
			country = "GBR:British English";
		} else if(country.equals("USA")) {
			country = "USA:USA English";
		}
		
		spinnerLanguage.Selection(country);		
	}	
}
