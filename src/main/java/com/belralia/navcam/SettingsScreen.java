/*
 * Builds a settings screen where each control writes its value to tinyDB as soon as the user
 * changes it, and reads those values back when the screen initializes. $define lays out the
 * controls inside a VSVArrangement and registers the events it wants. dispatchEvent then sends
 * Initialize to initData, and sends spinner AfterSelecting and checkbox Changed events to
 * tinyDB.StoreValue. Click and AfterChoosing events lead to the options menu, feedback or closing
 * the app. In lite builds it also creates banner and interstitial ads, and the interstitial is
 * shown when the close-app choice is made. Booleans are stored as the strings "true" or "false",
 * so initData parses them with Boolean.valueOf.
 */
package com.belralia.navcam;

import com.google.appinventor.components.runtime.AdAmazon;
import com.google.appinventor.components.runtime.AdAmazonInterstitial;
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
import com.google.appinventor.components.runtime.VSVArrangement;
import com.belralia.navcam.util.Constants;

public class SettingsScreen extends BaseActivity {
    
    KitchenSink kitchenSink;
    private Button btnActionbarButton;
    /**
     * dispatchEvent compares these controls with the event's component to pick which tinyDB key to
     * write.
     */
    Spinner spinnerAudioOutput;
    CheckBox chkVibrate;
    CheckBox chkVoiceWarnings;
    CheckBox chkAudioAlert;
    CheckBox chkPublicLocations;
    CheckBox chkFriendsLocations;
    /**
     * The ad fields are set only in $define's lite-build branches, one pair for each store flag,
     * and stay null otherwise.
     */
    private AdMob adMob;
    private AdMobInterstitial adMobInterstitial;
    private AdAmazon adAmazon;
    private AdAmazonInterstitial adAmazonInterstitial;
    
    Spinner spinnerLanguage;
    Spinner spinnerUnitSpeed;
    private HorizontalArrangement hrAction;
    Button btnBack;
    private VSVArrangement vsvArrangement;
    
 
    @Override
    public void $define() {
    	super.$define();
    	
		Scrollable(false);
		BackgroundColor(Component.COLOR_BLACK);
		
		kitchenSink = new KitchenSink(this);
		
		// The two store flags are checked separately, so each block runs whenever its own flag is
		// set.
		if(Constants.IS_LITE_VERSION) {
			
			if(Constants.IS_GOOGLE_PLAY)	{
				HorizontalArrangement hr1 = new HorizontalArrangement(this);
				hr1.BackgroundColor(Component.COLOR_BLACK);
				// The banner gets its own black row, created before the action bar, so it sits
				// above everything else on the screen.
				adMob = new AdMob(hr1);
				adMob.PublisherId(Constants.ADMOB_AD_UNITID_BANNER);
				
				adMob.TestMode(Constants.AD_IS_TEST_MODE);
				
				adMobInterstitial = new AdMobInterstitial(this);
				adMobInterstitial.AdUnitID(Constants.ADMOB_AD_UNITID_INTERSTITIAL);
				
				// The interstitial is loaded here so it is ready to show from the close-app choice
				// in dispatchEvent.
				adMobInterstitial.LoadAd();
			}
			
			if(Constants.IS_AMAZON)	{
				
				HorizontalArrangement hr2 = new HorizontalArrangement(this);
				hr2.BackgroundColor(Component.COLOR_BLACK);
				adAmazon = new AdAmazon(hr2);
				adAmazon.PublisherId(Constants.AMAZON_APPKEY_BANNER);
				adAmazon.DebugEnabled(Constants.AD_IS_TEST_MODE);
			
				adAmazonInterstitial = new AdAmazonInterstitial(this);
				adAmazonInterstitial.ApplicationKey(Constants.AMAZON_APPKEY_INTERSTITIAL);
				adAmazonInterstitial.LoadAd();
			}
		
			
		}
		
		hrAction = new HorizontalArrangement(this, Component.LENGTH_FILL_PARENT);
		hrAction.Image("actionBar.png");

		// The fill-width empty label takes up the free space in the row and pushes the action
		// button to the right edge.
		Label lblDummyA = new Label(hrAction);
		lblDummyA.Width(Component.LENGTH_FILL_PARENT);

		btnActionbarButton = new Button(hrAction);
		btnActionbarButton.Image("actionButtonWhite.png");
		btnActionbarButton.BackgroundColor(Component.COLOR_NONE);
		
		HorizontalArrangement hrTitle = new HorizontalArrangement(this, Component.LENGTH_FILL_PARENT);
		Label lblDummy = new Label(hrTitle, "Settings", Component.LENGTH_FILL_PARENT, Component.COLOR_BLACK);
		lblDummy.FontSize(22.0f);
		lblDummy.FontBold(true);
		lblDummy.TextAlignment(Component.ALIGNMENT_CENTER);
		
		Label lblDummy2 = new Label(this);
		lblDummy2.Height(5);

		// All the setting controls below are children of this arrangement, which takes the full
		// width and the remaining height.
		vsvArrangement = new VSVArrangement(this);
		vsvArrangement.Width(LENGTH_FILL_PARENT);
		vsvArrangement.Height(LENGTH_FILL_PARENT);
		
		HorizontalArrangement hrLocationsToView = new HorizontalArrangement(vsvArrangement, Component.LENGTH_FILL_PARENT);
		hrLocationsToView.BackgroundColor(Component.COLOR_GRAY);
		Label lblDummy5 = new Label(hrLocationsToView, "Locations to view", Component.LENGTH_PREFERRED, Component.COLOR_WHITE);
		lblDummy5.FontSize(18.0f);

		chkPublicLocations = new CheckBox(vsvArrangement, "     Public");
		chkPublicLocations.FontSize(18.0f);
		chkPublicLocations.TextColor(Component.COLOR_WHITE);
		Label lblDummy3 = new Label(vsvArrangement);
		lblDummy3.Height(5);

		chkFriendsLocations = new CheckBox(vsvArrangement, "     Friends");
		chkFriendsLocations.FontSize(18.0f);
		chkFriendsLocations.TextColor(Component.COLOR_WHITE);
		Label lblDummy3a = new Label(vsvArrangement);
		lblDummy3a.Height(5);

		HorizontalArrangement hrAlerts = new HorizontalArrangement(vsvArrangement, Component.LENGTH_FILL_PARENT);
		hrAlerts.BackgroundColor(Component.COLOR_GRAY);
		Label lblDummy6 = new Label(hrAlerts, "Alerts", Component.LENGTH_PREFERRED, Component.COLOR_WHITE);
		lblDummy6.FontSize(18.0f);
		
		HorizontalArrangement hrAudioOutput = new HorizontalArrangement(vsvArrangement, Component.LENGTH_FILL_PARENT);
		Label lblDummy9 = new Label(hrAudioOutput, "Audio output: ", Component.LENGTH_PREFERRED, Component.COLOR_WHITE);
		lblDummy9.FontSize(18.0f);
		spinnerAudioOutput = new Spinner(hrAudioOutput);
		// Whole element strings are stored as the selection, so initData must select with these
		// exact texts; its default "Built-in speaker" matches the first element.
		spinnerAudioOutput.ElementsFromString("Built-in speaker,Bluetooth A2DP");
		
		chkVibrate = new CheckBox(vsvArrangement, "     Vibrating alert?");
		chkVibrate.FontSize(18.0f);
		chkVibrate.TextColor(Component.COLOR_WHITE);
		Label lblDummy4 = new Label(vsvArrangement);
		lblDummy4.Height(5);

		chkAudioAlert = new CheckBox(vsvArrangement, "     Audio alert?");
		chkAudioAlert.FontSize(18.0f);
		chkAudioAlert.TextColor(Component.COLOR_WHITE);
		Label lblDummy4a = new Label(vsvArrangement);
		lblDummy4a.Height(5);

		chkVoiceWarnings = new CheckBox(vsvArrangement, "     Voice warnings?");
		chkVoiceWarnings.FontSize(18.0f);
		chkVoiceWarnings.TextColor(Component.COLOR_WHITE);
		Label lblDummy4b = new Label(vsvArrangement);
		lblDummy4b.Height(5);

		
		Label lblDummy7 = new Label(vsvArrangement);
		lblDummy7.Height(11);

		HorizontalArrangement hrUnitOfSpeed = new HorizontalArrangement(vsvArrangement, Component.LENGTH_FILL_PARENT);
		hrUnitOfSpeed.BackgroundColor(Component.COLOR_GRAY);
		Label lblDummy7v = new Label(hrUnitOfSpeed, "Unit of speed", Component.LENGTH_PREFERRED, Component.COLOR_WHITE);
		lblDummy7v.FontSize(18.0f);

		HorizontalArrangement hrUnitSpeed = new HorizontalArrangement(vsvArrangement, Component.LENGTH_FILL_PARENT);
		Label lblDummy8 = new Label(hrUnitSpeed, "Select unit of speed: ", Component.LENGTH_PREFERRED, Component.COLOR_WHITE);
		lblDummy8.FontSize(18.0f);
		spinnerUnitSpeed = new Spinner(hrUnitSpeed);
		// The stored value is "mph" or "km/hr" exactly as written here, and "mph" is initData's
		// default.
		spinnerUnitSpeed.ElementsFromString("mph,km/hr");

		Label lblDummy7a = new Label(vsvArrangement);
		lblDummy7a.Height(11);

		HorizontalArrangement hrLanguage = new HorizontalArrangement(vsvArrangement, Component.LENGTH_FILL_PARENT);
		hrLanguage.BackgroundColor(Component.COLOR_GRAY);
		Label lblDummy7l = new Label(hrLanguage, "Language", Component.LENGTH_PREFERRED, Component.COLOR_WHITE);
		lblDummy7l.FontSize(18.0f);

		HorizontalArrangement hrSelectLanguage = new HorizontalArrangement(vsvArrangement, Component.LENGTH_FILL_PARENT);
		Label lblDummy8L = new Label(hrSelectLanguage, "Select language: ", Component.LENGTH_PREFERRED, Component.COLOR_WHITE);
		lblDummy8L.FontSize(18.0f);
		spinnerLanguage = new Spinner(hrSelectLanguage);
		// Each element has the form code:label. Only the code before the colon is stored, and
		// initData rebuilds the full element from it.
		spinnerLanguage.ElementsFromString("USA:USA English,GBR:British English");

		Label lblDummy13 = new Label(vsvArrangement);
		// This fill-height spacer takes any leftover height at the bottom, so the controls stay
		// packed at the top.
		lblDummy13.Height(Component.LENGTH_FILL_PARENT);
		
		hideSoftKeyboard();
		
		// Only registered event names reach dispatchEvent for this form; Timer and GotText have no
		// branch of their own and fall to the final else, returning false.
		EventDispatcher.registerEventForDelegation(this, appName, "Initialize");
		EventDispatcher.registerEventForDelegation(this, appName, "Timer");
		EventDispatcher.registerEventForDelegation(this, appName, "Changed");
		EventDispatcher.registerEventForDelegation(this, appName, "AfterSelecting");
		EventDispatcher.registerEventForDelegation(this, appName, "GotText");
		
		EventDispatcher.registerEventForDelegation(this, appName, "Click");
		EventDispatcher.registerEventForDelegation(this, appName, "AfterChoosing");
		EventDispatcher.registerEventForDelegation(this, appName, "BackPressed");
			    
    }
    

    /**
     * Returns true only when the event was consumed here; BackPressed, Changed, unmatched
     * components, unmatched menu choices and unknown events return false.
     */
    @Override
    public boolean dispatchEvent(Component component, String componentName, String eventName,
                                 Object[] params) {
    	boolean handled = true;
    	
        if (eventName.equals("Initialize")) 	{
        	initData();
        }
        
        else if(eventName.equals("BackPressed"))
		{  
			// Returning false leaves the back press to whatever handles unconsumed events.
			handled = false;
		} 
        
        else if(eventName.equals("AfterChoosing"))
		{  
			// The first parameter is taken as the chosen menu item's text and compared against
			// known choices.
			String choice = (String) params[0];
			
			if(choice.equals(Constants.CLOSE_APP)) {
				
				// The user is marked inactive before any interstitial is shown and before the
				// activity finishes.
				makeUserInactive();
				
				if(Constants.IS_LITE_VERSION) {
					
					if(Constants.IS_GOOGLE_PLAY)	{
						// Because of the else-if, only the AdMob interstitial would show if both
						// store flags were set.
						adMobInterstitial.ShowInterstitialAd();
					} else if(Constants.IS_AMAZON) {
						adAmazonInterstitial.ShowInterstitialAd();
					}
				}
				
				finishActivity();
				// The close path still reports false after finishing the activity.
				handled = false;
			}
			else if(choice.equals("Send Feedback"))
			{
				sendFeedback();
			}
			else {
				handled = false;
			}
		}
		
		else if(eventName.equals("Click")) 	{
			
			if(component.equals(btnBack)) 	{				
				finishActivity();
			}
			else if(component.equals(btnActionbarButton)) 	{
				
				// Opens the activity's options menu and plays the woosh sound.
				$context().openOptionsMenu();
				playSound(Constants.SOUND_WOOSH);
			}
			else {
				handled = false;
			}
		}
		
		else if(eventName.equals("AfterSelecting")) 	{
			
			if(component.equals(spinnerUnitSpeed))	{
				
				// The spinner's whole text is stored, for example "km/hr".
				tinyDB.StoreValue("TAG_SETTINGS_CONVERSION_UNIT", spinnerUnitSpeed.Selection());
				
			} else if(component.equals(spinnerLanguage))	{
				
				String languageChosen = spinnerLanguage.Selection();
				// Example: "USA:USA English" splits into ["USA", "USA English"], so "USA" is
				// stored.
				String[] parts  = languageChosen.split(":");
				
				String countryCode = parts[0];

				tinyDB.StoreValue("TAG_SETTINGS_COUNTRY_CODE", countryCode);
			} else if(component.equals(spinnerAudioOutput))	{
				
				tinyDB.StoreValue("TAG_SETTINGS_AUDIO_OUTPUT", spinnerAudioOutput.Selection());
			}
			
		}
	
		else if(eventName.equals("Changed")) 	{
			
			if( component.equals(chkVibrate) ) 		{
				
				// Concatenating with "" turns the boolean into "true" or "false", which is the
				// form initData parses back.
				tinyDB.StoreValue("TAG_SETTINGS_SHOULD_VIBRATE", ""+chkVibrate.Checked());
				
			}
			else if( component.equals(chkVoiceWarnings) ) 	{
				
				tinyDB.StoreValue("TAG_SETTINGS_VOICE_ALERTS", ""+chkVoiceWarnings.Checked());
				
			}
			else if( component.equals(chkAudioAlert) ) 		{
				
				tinyDB.StoreValue("TAG_SETTINGS_AUDIO_ALERTS", ""+chkAudioAlert.Checked());
				
			}
			else if( component.equals(chkPublicLocations) ) 	{
				
				if(chkPublicLocations.Checked())
					chkFriendsLocations.Checked(false);
				else
					chkFriendsLocations.Checked(true);
				
				// Checking or unchecking Public always sets Friends to the opposite, so exactly
				// one of the two boxes stays ticked, and both keys are stored.
				tinyDB.StoreValue("TAG_SETTINGS_LOCATIONS_PUBLIC", ""+chkPublicLocations.Checked());
				tinyDB.StoreValue("TAG_SETTINGS_LOCATIONS_FRIENDS", ""+chkFriendsLocations.Checked());
								
			}
			else if( component.equals(chkFriendsLocations) ) 	{
				
				if(chkFriendsLocations.Checked())
					chkPublicLocations.Checked(false);
				else
					chkPublicLocations.Checked(true);
				
				// This mirrors the Public branch. Public is forced to the opposite state, and
				// both keys are written.
				tinyDB.StoreValue("TAG_SETTINGS_LOCATIONS_FRIENDS", ""+chkFriendsLocations.Checked());
				tinyDB.StoreValue("TAG_SETTINGS_LOCATIONS_PUBLIC", ""+chkPublicLocations.Checked());
								
			}
			
			// change events are reported as not handled
			handled = false;
			
		}
	
		else {
            handled = false;
        }

        return handled;
        
    }
    
    
    /**
     * Fills every control from tinyDB, using a default when a key has never been stored. It runs
     * from the Initialize event, after $define has created the controls it touches.
     */
    protected void initData() {
    	
    	setMultiplier(hrAction, 320, 50);
		
		//load settings as saved
		chkVibrate.Checked(Boolean.valueOf((String)tinyDB.GetValue("TAG_SETTINGS_SHOULD_VIBRATE", "true")));
		// Boolean.valueOf gives true only for "true", in any letter case, so any other stored text
		// loads as unticked.
		chkVoiceWarnings.Checked(Boolean.valueOf((String)tinyDB.GetValue("TAG_SETTINGS_VOICE_ALERTS", "true")));
		chkAudioAlert.Checked(Boolean.valueOf((String)tinyDB.GetValue("TAG_SETTINGS_AUDIO_ALERTS", "true")));
		// With nothing stored, Public loads as ticked and Friends as not, as MainScreen reads them.
		chkPublicLocations.Checked(Boolean.valueOf((String)tinyDB.GetValue("TAG_SETTINGS_LOCATIONS_PUBLIC", "true")));
		chkFriendsLocations.Checked(Boolean.valueOf((String)tinyDB.GetValue("TAG_SETTINGS_LOCATIONS_FRIENDS", "false")));

		// The stored text goes straight to Selection because the whole element text was saved.
		spinnerUnitSpeed.Selection((String)tinyDB.GetValue("TAG_SETTINGS_CONVERSION_UNIT", "mph"));
		spinnerAudioOutput.Selection((String)tinyDB.GetValue("TAG_SETTINGS_AUDIO_OUTPUT", "Built-in speaker"));
		
		// Only the country code is stored, with "GBR" as the default, and it is mapped back to its
		// full spinner element; for example "USA" becomes "USA:USA English". Any other code is
		// passed to Selection unchanged.
		String countryCode = (String)tinyDB.GetValue("TAG_SETTINGS_COUNTRY_CODE", "GBR");
		
		if(countryCode.equals("GBR"))
			countryCode = "GBR:British English";
		else if(countryCode.equals("USA"))
			countryCode = "USA:USA English";

	    spinnerLanguage.Selection(countryCode);
		
	
    }
    
    
    @Override
    protected void showHelp( ) 
    {
    	// Builds the help text in pieces and shows it in a dialog titled "Help" with an "Okay"
    	// button.
    	StringBuilder st = new StringBuilder();

    	st.append("Use this screen to change such settings as unit of speed and the spoken language accent.");
    	st.append("\n\nYou can also change the vibration, audio and voice alerts." );
    	st.append(" This screen also allows you to change the positions that will be monitored. For example,");
    	st.append(" you can view positions that reported by PUBLIC or only positions that are reported PRIVATEly by you OR both PUBLIC and PRIVATE!");
    	st.append("\n\nFor complete user guide / instruction, please click link here: https://userguide.example/help");
		st.append("\n\n");

    	baseNotifier.AutoCloseInSecond(0);
    	baseNotifier.ShowMessageDialog(st.toString(), "Help", "Okay");
    }
    


	
}
