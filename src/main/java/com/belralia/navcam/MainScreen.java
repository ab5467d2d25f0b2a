/*
 * Builds the main monitoring screen and handles all of its events. $define lays out the widgets,
 * timers and web clients and registers event names, and dispatchEvent then routes each delegated
 * event to a handler. The Start click turns on the location sensor and a reload timer. The first
 * nonzero fix calls getLocationsData, and webAppGetLocationsResult turns the server reply into
 * pipe-separated rows in listDataLocations. Each later location change picks an arrival distance
 * from the speed and calls hasReachedLatLonThenTalk, which compares each nearby row with its
 * PositionData in mapPOILocations to give 500, 200 and 100 warnings and an arrival prompt, then
 * shows the closest three. Units and public or friends scope come from values stored in tinyDB.
 */
package com.belralia.navcam;

import com.google.appinventor.components.runtime.AdAmazon;
import com.google.appinventor.components.runtime.AdAmazonInterstitial;
import com.google.appinventor.components.runtime.AdMob;
import com.google.appinventor.components.runtime.AdMobInterstitial;
import com.google.appinventor.components.runtime.Button;
import com.google.appinventor.components.runtime.Clock;
import com.google.appinventor.components.runtime.Component;
import com.google.appinventor.components.runtime.EventDispatcher;
import com.google.appinventor.components.runtime.File;
import com.google.appinventor.components.runtime.HorizontalArrangement;
import com.google.appinventor.components.runtime.Image;
import com.google.appinventor.components.runtime.Label;
import com.google.appinventor.components.runtime.ListPicker;
import com.google.appinventor.components.runtime.Sharing;
import com.google.appinventor.components.runtime.SpeechRecognizer;
import com.google.appinventor.components.runtime.VSVArrangement;
import com.google.appinventor.components.runtime.Web;
import com.belralia.navcam.bo.PositionData;
import com.belralia.navcam.util.Constants;
import com.belralia.navcam.util.ConversionFactor;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class MainScreen extends BaseActivity  {
	//UI
	private HorizontalArrangement hrAction;
	private Button btnActionbarButton;
	Label lblHeader;
	Label lblCurrentLocation;
	private VSVArrangement vsvArrangement;
	Label label4;
	Label lblThreeClosest;
	private static DecimalFormat df2 = new DecimalFormat( ".##" );

	Image imgArrow;
	Image imgLogo;
	Image imgPOI500;
	Image imgPOI200;
	Button btnStartMonitor;
	Button btnStopMonitor;
	private Label lblDistance;
	private Label lblTotalUsers;

	Button btnSpeed;
	
	Button btnAddPOI;
	Button btnEndApp;

	SpeechRecognizer speechRecognizer;
	Clock clockReloadLocations;
	Clock clockAnimateDish;
	Clock clockOnlineUsers;	  //REFRESH ONLINE USERS COUNT
	private Clock clockTemp;	  

	//DATA
	PositionData positionData;
	/**
	 * Per-POI alert state, keyed by the latitude and longitude strings joined together; for
	 * example 51.5 and -0.12 give "51.5-0.12". It is replaced by an empty map on Start, on Stop
	 * and on each successful locations reply, so every alert flag starts cleared again after a
	 * reload.
	 */
	HashMap<String, PositionData> mapPOILocations = new HashMap<String, PositionData>();
	/**
	 * Rebuilt on every scan and keyed by whole-number distance, so entries come out nearest first;
	 * two POIs at the same distance share one key and the later address replaces the earlier one.
	 */
	Map<Integer, String> ascSortedMap = new TreeMap<Integer, String>(); 
	/**
	 * Each row is "lat|lon|textToSpeak|positionType|address", as split in
	 * hasReachedLatLonThenTalk; rows come from the server reply split on "&&".
	 */
	private List<String> listDataLocations =  new ArrayList<>();
	/**
	 * Set when a locations reply has been stored; the next scan sees it, clears it and stops at
	 * once, so no scan runs over a list it began before the reply.
	 */
	private boolean bReceivedDataLocations;
	/**
	 * True from a Start click until the first location fix with nonzero latitude and longitude,
	 * which triggers the first fetch of locations.
	 */
	private boolean shouldGetNewData = false;
	private float speed;
	/**
	 * The sensor gives meters per second, so 10 m/s becomes 22.37 mph with this factor, or 36
	 * km/hr with 3.6 once setupConversionUnits picks km/hr.
	 */
	private float speedConversion=2.23694f;		//factor to convert from m/s to mph(2.23694) and to km/hr(3.6)
	Web webAppGetLocations;

	File file;
	Sharing sharing;


	private String countryCode = "GBR";
	private boolean isGpsEnabled = false;
	private ListPicker listPicker;
	private Button btnFriendsOnly;
	private Button btnPublicOrFriend;
	private Label lblUserCode;
	/**
	 * Coordinates of the last POI reached, sent with a thumb vote in updateThumb; both stay 0.0
	 * until a first arrival.
	 */
	private Double lastArrivedLat  = 0.0;
	private Double lastArrivedLon = 0.0;
	Web webAppGeneric;	
	private Web webAppAnnouncement;
	AdAmazon adAmazon;
	AdAmazonInterstitial adAmazonInterstitial;
	private int flashCount = 0;
	AdMob adMob;
	AdMobInterstitial adMobInterstitial;	
  
	/**
	 * Creates every component in display order, because each widget is placed in its parent in the
	 * order it is made; base screen setup runs first through super.$define.
	 */
	@Override
	public void $define() { 
		super.$define();
		
		Scrollable(false);
		BackgroundColor(Component.COLOR_NONE);
		BackgroundImage("bk1.png");
		file = new File(MainScreen.this);
		speechRecognizer = new SpeechRecognizer(this);
		webAppGetLocations = new Web(this);
		webAppGeneric = new Web(this);
		webAppAnnouncement = new Web(this);
		listPicker = new ListPicker(this);
		listPicker.Visible(false);
        sharing = new Sharing(this);

		
		clockReloadLocations = new Clock(this);
		clockAnimateDish = new Clock(this);
		clockOnlineUsers = new Clock(this);		
		clockTemp = new Clock(this);		
		
		// Ad banners and interstitials are only built when the lite flag is set, with the store
		// flags choosing which ad provider to use. The banner row is created before the action
		// bar, so it sits above it. Interstitials are loaded now so they are ready when the app is
		// closed through the CLOSE_APP choice.
		if(Constants.IS_LITE_VERSION) {
			if(Constants.IS_GOOGLE_PLAY) {
				HorizontalArrangement hr = new HorizontalArrangement(this);
				hr.BackgroundColor(Component.COLOR_BLACK);
				adMob = new AdMob(hr);
				adMob.PublisherId(Constants.ADMOB_AD_UNITID_BANNER);
				adMob.TestMode(Constants.AD_IS_TEST_MODE);
                
				//prepare to show interstitial when screen changes
				adMobInterstitial = new AdMobInterstitial(this);
				adMobInterstitial.AdUnitID(Constants.ADMOB_AD_UNITID_INTERSTITIAL);
				adMobInterstitial.LoadAd();
			}
			
			if(Constants.IS_AMAZON) {
				HorizontalArrangement hr = new HorizontalArrangement(this);
				hr.BackgroundColor(Component.COLOR_BLACK);			
				adAmazon = new AdAmazon(hr);
				adAmazon.PublisherId(Constants.AMAZON_APPKEY_BANNER);
				adAmazon.DebugEnabled(Constants.AD_IS_TEST_MODE);
				
				//prepare to show interstitial when screen changes
				adAmazonInterstitial = new AdAmazonInterstitial(this);
				adAmazonInterstitial.ApplicationKey(Constants.AMAZON_APPKEY_INTERSTITIAL);
				adAmazonInterstitial.LoadAd();		
			}
		}	
		
		// Empty labels across this layout only serve as fixed or stretching spacers between the
		// visible widgets.
		hrAction = new HorizontalArrangement(this, LENGTH_PREFERRED);
		hrAction.Image("actionBar.png");
		new Label(hrAction).Width(LENGTH_PREFERRED);
		btnActionbarButton = new Button(hrAction);
		btnActionbarButton.Image("actionButtonWhite.png");
		btnActionbarButton.BackgroundColor(Component.COLOR_NONE);
		lblHeader = new Label(this);
		lblHeader.MarqueeEnabled(true);
		lblHeader.Text(Constants.APP_NAME + " alerts you of speed cameras or Points of Interests. It can be used to add new camera positions");
		lblHeader.Width(LENGTH_PREFERRED);
		lblHeader.FontSize(18);

		lblDistance = new Label(this, "", LENGTH_PREFERRED, Component.COLOR_RED);
		lblDistance.FontBold(true);
		lblDistance.TextAlignment(ALIGNMENT_CENTER);
		lblDistance.Visible(false);
 
		vsvArrangement = new VSVArrangement(this);	
		vsvArrangement.Width(LENGTH_PREFERRED);
		vsvArrangement.Height(LENGTH_PREFERRED);

		lblCurrentLocation = new Label(vsvArrangement);
		lblCurrentLocation.Width(LENGTH_PREFERRED);
		lblCurrentLocation.Text("");
		lblCurrentLocation.TextAlignment(ALIGNMENT_CENTER);
		lblCurrentLocation.Visible(false);
		lblCurrentLocation.FontSize(18);

		HorizontalArrangement hr = new HorizontalArrangement(vsvArrangement, LENGTH_PREFERRED);
		new Label(hr).Width(5);
		
		btnAddPOI = new Button(hr);
		btnAddPOI.Text("");
		
		new Label(hr).Width(LENGTH_PREFERRED);
		
		// Start and Stop swap visibility when clicked, and hasReachedLatLonThenTalk reads Start's
		// visibility to tell whether monitoring is running.
		btnStopMonitor = new Button(hr, "", "navStop.png");
		btnStopMonitor.Visible(false);

		new Label(hr).Width(LENGTH_PREFERRED);
		// Shows the rounded speed in the current unit; a click on it toggles between mph and
		// km/hr.
		btnSpeed = new Button(hr, "0", "speedmph.png");
		btnSpeed.FontSize(33);
		btnSpeed.FontBold(true);
		
		new Label(hr).Width(5);
		HorizontalArrangement hr1 = new HorizontalArrangement(vsvArrangement);
		hr1.Width(LENGTH_PREFERRED);
		new Label(hr1).Width(LENGTH_PREFERRED);

		btnStartMonitor = new Button(hr1, "", "navStart2.png");
		
		new Label(hr1).Width(LENGTH_PREFERRED);
		
		new Label(vsvArrangement).Height(15);
		
		HorizontalArrangement hr2 = new HorizontalArrangement(vsvArrangement, LENGTH_PREFERRED);
		new Label(hr2).Width(LENGTH_PREFERRED);

		// These three images share one row, and the handlers show at most one of them at a time:
		// the arrow or satellite picture while searching or when nothing is near, or a 500 or 200
		// marker when a POI is that close.
		imgArrow = new Image(hr2);
		imgArrow.Visible(false);
		imgArrow.Width(LENGTH_FILL_PARENT);
		
		imgPOI500 = new Image(hr2);
		imgPOI500.Visible(false);
		imgPOI500.Width(LENGTH_FILL_PARENT);

		imgPOI200 = new Image(hr2);
		imgPOI200.Visible(false);
		imgPOI200.Width(LENGTH_FILL_PARENT);	

		new Label(hr2).Width(LENGTH_PREFERRED);
		
		lblThreeClosest = new Label(this, "", LENGTH_PREFERRED, Component.COLOR_BLACK);
		lblThreeClosest.FontBold(true);

		lblTotalUsers = new Label(this, "", LENGTH_PREFERRED, Component.COLOR_BLACK);
		lblTotalUsers.TextAlignment(ALIGNMENT_CENTER);
		lblTotalUsers.FontBold(true);
		lblTotalUsers.FontSize(18);
		
		HorizontalArrangement hr3 = new HorizontalArrangement(this);
		hr3.Width(LENGTH_PREFERRED);

		new Label(hr3).Width(11);

		btnFriendsOnly = new Button(hr3, "", "friends2.png", LENGTH_PREFERRED);

		new Label(hr3).Width(LENGTH_PREFERRED);
 
		btnPublicOrFriend = new Button(hr3, "", "world.png");

		new Label(hr3).Width(LENGTH_PREFERRED);

		lblUserCode = new Label(hr3, "", LENGTH_FILL_PARENT, Component.COLOR_BLACK);
		lblUserCode.TextAlignment(ALIGNMENT_OPPOSITE);
		lblUserCode.FontBold(true);		
		lblUserCode.FontSize(18);
		
		hideSoftKeyboard();

		//register
		EventDispatcher.registerEventForDelegation(this, appName, "Initialize");
		// Only event names registered here reach dispatchEvent; a component event whose name is
		// not listed is never delivered to this screen.
		EventDispatcher.registerEventForDelegation(this, appName, "Timer");
		EventDispatcher.registerEventForDelegation(this, appName, "Click");
		EventDispatcher.registerEventForDelegation(this, appName, "GotText");
		EventDispatcher.registerEventForDelegation(this, appName, "LocationChanged");
		EventDispatcher.registerEventForDelegation(this, appName, "Changed");
		EventDispatcher.registerEventForDelegation(this, appName, "AfterChoosing");
		EventDispatcher.registerEventForDelegation(this, appName, "BackPressed");
		EventDispatcher.registerEventForDelegation(this, appName, "AfterGettingText");
		EventDispatcher.registerEventForDelegation(this, appName, "OtherScreenClosed");

	}

	/**
	 * Routes events by name and then by source component. It returns true when an event is
	 * handled, but AfterChoosing results other than "Yes, Enable" and "Send Feedback",
	 * OtherScreenClosed and unknown names all fall through to false.
	 */
	@Override
	public boolean dispatchEvent(Component component, String id, String eventName, Object[] args) {
		if (eventName.equals("Initialize")) {
			initData();
			return true;
		} else if(eventName.equals("BackPressed")) {
			confirmClose();
			return true;
 		} else if(eventName.equals("AfterGettingText")) { 
			// The text reply is compared with "yes" ignoring case, and only that answer starts
			// addPOI.
			if(((String)args[0]).equalsIgnoreCase("yes")){
				addPOI();
			}
			return true;
 		
		} else if (eventName.equals("Timer")) {
			// The reload clock refetches locations every five minutes while monitoring. The dish
			// clock swaps between two satellite pictures every half second while waiting for a
			// fix. The temporary clock fires once, closing the options menu opened by showMainMenu
			// and then turning itself off.
			if(component.equals(clockReloadLocations)) {
				getLocationsData();
			} else if(component.equals(clockAnimateDish)) {
				if(imgArrow.Picture().equals("satellite.png")) {
					imgArrow.Picture("satelliteLeft.png");
				} else {
					imgArrow.Picture("satellite.png");
				}
			} else if(component.equals(clockOnlineUsers)) {
				makeUserActiveAndGetUsers();
			} else if(component.equals(clockTemp)) {
				playSound(Constants.SOUND_WOOSH);
				$context().closeOptionsMenu();
				clockTemp.TimerEnabled(false);
			}
			return true;
		} else if (eventName.equals("Click")) {
			// Every click plays the click sound and hides the soft keyboard before the click is
			// matched to a button.
			playSound("click.mp3");
			kitchenSink.HideSoftKeyboard(true);
			if (component.equals(btnStartMonitor)) {

				//notify user to wait for gps signal
				if(!validateGpsConnection()) {
					return true;
				}
				
				speakIt("Searching for GPS Signal. Please wait!", 600);
				
				//reset
				mapPOILocations = new HashMap<String, PositionData>();

				//timers
				clockReloadLocations.TimerEnabled(true);
				// Locations are not fetched yet; the first fetch waits for a real fix in
				// LocationChanged, and the dish animation runs until that fix arrives.
				clockAnimateDish.TimerEnabled(true);
				
				imgArrow.Picture("satellite.png");
				
				//locationSensor
				locationSensor.Enabled(true);

				shouldGetNewData = true;
				
				btnStopMonitor.Visible(true);
				lblCurrentLocation.Visible(true);
				kitchenSink.KeepScreenOn(true);

				btnStartMonitor.Visible(false);
				imgArrow.Visible(true);	
				imgPOI500.Visible(false);	
				imgPOI200.Visible(false);
			 
			} else if(component.equals(btnStopMonitor)) {

				// Stopping clears all POI state and the closest-three text and halts both timers,
				// so a later Start begins with no memory of earlier alerts.
				mapPOILocations = new HashMap<String, PositionData>();
				lblThreeClosest.Text("");
				lblDistance.Visible(false);

				//timers
				clockReloadLocations.TimerEnabled(false);
				clockAnimateDish.TimerEnabled(false);
				shouldGetNewData = false;

				textToSpeech.Speak("");
				
				btnSpeed.Text("0");

				btnStartMonitor.Visible(true);
				btnStopMonitor.Visible(false);
				lblCurrentLocation.Visible(false);
				kitchenSink.KeepScreenOn(false);
				imgPOI500.Visible(false);
				imgPOI200.Visible(false);
				imgArrow.Visible(false);
			} else if(component.equals(btnAddPOI)) {
				addPOI();
			} else if(component.equals(btnActionbarButton)) {
				$context().openOptionsMenu();
				playSound(Constants.SOUND_WOOSH);
				return true;
			} else if(component.equals(btnEndApp)) {
				finishApplication();
			} else if(component.equals(btnFriendsOnly)) {
				// The current coordinates are stored before leaving, so the other screen can read
				// them from tinyDB.
				tinyDB.StoreValue("TAG_CURRENT_LAT", locationSensor.Latitude());
				tinyDB.StoreValue("TAG_CURRENT_LON", locationSensor.Longitude());				
				switchForm("FriendsScreen");				
			} else if ( component.equals(btnSpeed)) {
				// An unset unit counts as mph, so the first click switches to km/hr;
				// setupConversionUnits then applies the matching factors and speed icon.
				if(tinyDB.GetValue("TAG_SETTINGS_CONVERSION_UNIT", "mph").equals("km/hr")) {
					tinyDB.StoreValue("TAG_SETTINGS_CONVERSION_UNIT", "mph");
				} else {
					tinyDB.StoreValue("TAG_SETTINGS_CONVERSION_UNIT", "km/hr");
				}
				setupConversionUnits();			
			} else if (component.equals(btnPublicOrFriend)) {
				switchViewScope();
			}
			return true;
		
		} else if (eventName.equals("GotText")) {
			if(component.equals(webAppGetLocations)) {
				webAppGetLocationsResult((String) args[0], (Integer) args[1], (String) args[2], (String) args[3]);
			} else if(component.equals(webAppUsers)) {
				webAppUsersResult((String) args[0], (Integer) args[1], (String) args[2], (String) args[3]);
			} else if(component.equals(webAppAnnouncement)) {
				showAnnouncement((String) args[0], (Integer) args[1], (String) args[2], (String) args[3]);
				return true;
			}
			return true;
		} else if (eventName.equals("LocationChanged")) {
			// A latitude or longitude of 0 is taken as no fix yet. Only the first real fix after
			// Start fetches data and stops the dish animation; later fetches come from the reload
			// timer.
			if(shouldGetNewData && locationSensor.Latitude() != 0 && locationSensor.Longitude() != 0 ) {
				shouldGetNewData = false; 
				imgArrow.Picture("trafficLightGreen.png");
				speakIt("GPS Signal Found!", 300);
				
				getLocationsData();
				clockAnimateDish.TimerEnabled(false);
			}
			lblCurrentLocation.Text(locationSensor.CurrentAddressFormatted());
			
			//change min dist to POI depending on speed
			speed = locationSensor.GetSpeed();		
					
			// The thresholds below apply to the converted number. For example, 20 m/s becomes 44.7
			// mph and sets an arrival distance of 60, while the same speed in km/hr becomes 72 and
			// sets 80.
			speed *= speedConversion;		//default is meter/s..->mph. (*2.23694 for mph, 3.6 for km/hr)
		 
			if(speed >= 55) {
				Constants.ARRIVAL_DISTANCE = 80;
			} else if(speed >= 35) {			
				Constants.ARRIVAL_DISTANCE = 60;
			} else if(speed >= 15) {			
				Constants.ARRIVAL_DISTANCE = 40;
			} else if(speed >= 8) {				
				Constants.ARRIVAL_DISTANCE = 20;
			} else {
				Constants.ARRIVAL_DISTANCE = 10;				
			}

			btnSpeed.Text("" + Math.round(speed));
			// At 1 unit or less, the POI scan is skipped, so a stationary device gets no alerts
			// and no closest-three update.
			if(speed > 1) {			//speed should be above 1 before using this algorithm
				hasReachedLatLonThenTalk(); 
			}

			return true;
		
		} else if(eventName.equals("AfterChoosing")) {
			// The chosen text identifies which dialog was answered: the GPS prompt, the close
			// prompt or the arrival accuracy prompt. "Yes, Enable" opens the GPS settings and
			// records GPS as on without checking it again.
			String result = ((String)args[0]);

			if(result.equals("Yes, Enable")) {
				kitchenSink.StartGPSOptions();

				isGpsEnabled = true;
				return true;

			} else if(result.equals(Constants.CLOSE_APP)) {
				
				// Before the activity finishes, the user is marked inactive and, in the lite
				// build, the interstitial loaded in $define is shown for the matching store.
				makeUserInactive();
				
				if(Constants.IS_LITE_VERSION) {
					if(Constants.IS_GOOGLE_PLAY) {
						adMobInterstitial.ShowInterstitialAd();						
					} else if(Constants.IS_AMAZON) {
						adAmazonInterstitial.ShowInterstitialAd();
					}
				}
				
				finishActivity();				
			} else if(result.equals("Thumb-down")) {
				baseNotifier.ShowAlert("Thanks for reporting!");
				updateThumb("down");
			} else if(result.equals("Thumb-up")) {
				baseNotifier.ShowAlert("Thanks for reporting!");
				updateThumb("up");
			} else if(result.equals("Send Feedback")) {
				sendFeedback();
				return true;
			}

		} else if(eventName.equals("OtherScreenClosed")) {
			// After the settings screen closes, the stored settings are read again and locations
			// refetched, so a new scope or unit takes effect at once.
			String openedForm = (String)args[0];
			if(openedForm.equals("SettingsScreen")) {
				setupSettingsVariableData();
				getLocationsData();
			}
		}
		return false;
	}

	/**
	 * Sends a vote on the last reached POI. Any value other than "up" or "down" throws
	 * IllegalArgumentException before any request is made. The vote is posted with the user id and
	 * lastArrivedLat and lastArrivedLon, which are still 0.0 if no POI has been reached.
	 */
	private void updateThumb(String value) {   		//value:up or down
		     
    	if(!value.equals("up") && !value.equals("down")) {
    		throw new IllegalArgumentException("Invalid parameter for thumb");
    	}   	
    	
    	String userId = "&user_id=" + getCreateUniqueUserId();
    	
    	String thumb = "&thumb=" + value;
    	webAppGeneric.Url("http://203.0.113.23/myscripts/locationsUpdateThumb.php");    	 
    	webAppGeneric.PostText("key=secret&orig_lat=" + lastArrivedLat + "&orig_lon=" + lastArrivedLon + userId + thumb);
	}

	/**
	 * Posts the current sensor position, the user id and a scope. The scope is "p" when the stored
	 * flag reads "true" in any letter case, and "f" for any other value. It relies on the URL set
	 * in initData, and the reply arrives as a GotText event for webAppGetLocations.
	 */
	private void getLocationsData() {
		
		String scope;
		String result = (String) tinyDB.GetValue("TAG_SETTINGS_LOCATIONS_PUBLIC", "true");
		
		if (Boolean.valueOf(result)) {
			scope = "&scope=p";
		} else {
			scope ="&scope=f";		//for friends
		}
		
		webAppGetLocations.PostText2("key=secret&orig_lat=" + locationSensor.Latitude() + "&orig_lon=" + locationSensor.Longitude() + "&user_id=" +getCreateUniqueUserId() + scope);  
	}
 
	/**
	 * Scans all rows only while Start is hidden, so only during monitoring. A POI seen for the
	 * first time within 2000 only has its distance recorded, so no alert comes from a single fix.
	 * After that, a POI is processed only while its distance is not growing. Example: 450 then 430
	 * gives one 500 warning; a later 180 gives one 200 warning; reaching the arrival distance
	 * gives the spoken "reached" message and the feedback dialog. The display of the closest POIs
	 * is refreshed after every scan, even an empty one.
	 */
	private void hasReachedLatLonThenTalk() {
		if (!btnStartMonitor.Visible()) {	//play when the start button has disappeared only

			int currDistToPOI = 0;
			ascSortedMap = new TreeMap<Integer, String>(); 
			Double finalLat ;
			Double finalLon ;
			String textToSpeak ;
			String positionType;
			String address;

			for (int i = 0; i < listDataLocations.size(); i++) {
				//has already recived new data, no need to continue this for loop and do go to end
				if(bReceivedDataLocations) {
					bReceivedDataLocations = false;
					break;
				}
				// A row with fewer than five pipe-separated fields throws
				// ArrayIndexOutOfBoundsException, and a non-numeric coordinate throws
				// NumberFormatException.
				String[] aRow = listDataLocations.get(i).split("\\|");

				finalLat = Double.valueOf(aRow[0]);
				finalLon = Double.valueOf(aRow[1]);
				textToSpeak = aRow[2];
				positionType = aRow[3];
				address = aRow[4];

				//set currDistToPOI
				currDistToPOI = (int) (locationSensor.DistanceToLatLon(finalLat, finalLon));

				if (currDistToPOI <= 2000) {				//dont do a pointless for..if dist>2000
					positionData = mapPOILocations.get("" + finalLat + finalLon);

					if (positionData == null) {
						positionData = new PositionData(finalLat, finalLon, currDistToPOI, textToSpeak, positionType);
						mapPOILocations.put("" + finalLat + finalLon, positionData);
						continue;
					} else {
						//curr dist should be less than previous dist else u are moving away from POI
						if (currDistToPOI <= positionData.getLastDistance()) {		
							positionData.setLastDistance(currDistToPOI);
							// Only approaching POIs enter the sorted map, so a POI that is moving
							// away is missing from the closest-three list.
							ascSortedMap.put(currDistToPOI, address);
						} else {
							continue;
						}					
					}
					
					//if poi has been arrived before, skip the calculations below
					if(positionData.isArrivedPoi()) {
						positionData.setArrivedPoi(true);
						continue;
					}
					
					//within arrival distance, notify user
					if (currDistToPOI <= Constants.ARRIVAL_DISTANCE) {
						
						lastArrivedLat = positionData.getLat();
						lastArrivedLon = positionData.getLon();							
						
						baseNotifier.AutoCloseInSecond(7);
						baseNotifier.ShowChooseDialog("Please help us improve accuracy of positions.\n\nWas this position correct?", "Please help", "Thumb-up", "Thumb-down");
						
						speakIt(positionData.getPositionType() + " reached ", 500);
						positionData.setArrivedPoi(true);
						
						// The reached row is removed from the list, so it is not tracked again
						// until the next reload. The loop ends here, so POIs later in the list
						// miss this scan and the closest-three display only holds those checked
						// before it.
						listDataLocations.remove(i);
						break;
					} else if (speed < 7 && currDistToPOI <= 100 ) {		//if speed < 7, then alert at 100 meters

						if(!positionData.isAlerted100()) {
							doVibration(400);
							speakIt("100 " + ConversionFactor.conversionUnit  + " to " + positionData.getTextToTalk(), 400);
							playSound("alertStart.mp3");
							positionData.setAlerted100(true);
						}										
						continue;
					} else if (currDistToPOI <= 200) {
						if(!positionData.isAlerted200()) {
							doVibration(400);
							speakIt("200 " + ConversionFactor.conversionUnit  + " to " + positionData.getTextToTalk(), 400);
							playSound("alertStart.mp3");
							positionData.setAlerted200(true);
						}										
						continue;						
					} else if (currDistToPOI <= 500) {
						if(!positionData.isAlerted500()) {
							speakIt("500 " + ConversionFactor.conversionUnit  + " to " + positionData.getTextToTalk(), 300);
							playSound("alertStart.mp3");
							positionData.setAlerted500(true);
						}										
						continue;						
					}
					
				}
			}
			displayClosestPositions(ascSortedMap);

		}
	}

	private String getBearing(PositionData positionData) {
	return "";
	}
 
	private void checkPOIsWithinRange(HashMap<String, PositionData> mapPOILocations) {
		boolean haveIt = false;

		for (Map.Entry<String, PositionData> entry : mapPOILocations.entrySet()) {
			if(!positionData.isArrivedPoi() && entry.getValue().isAlerted500()) {
				haveIt = true;
				break;
			}
		}

		if(haveIt) {
			imgPOI500.Visible(true);
			imgArrow.Visible(false);
		} else {
			imgPOI500.Visible(false);
			imgArrow.Visible(true);

		}
	}
	
	private boolean getLastDistanceToPOI(Integer currDistToPOI, Double lat, Double lon) {
		return true;
	}

	private double getCurrentDestInFeet(Double finalLat, Double finalLon) {
		double temp = Math.cos(locationSensor.Longitude() - finalLon);
		double acos = Math.acos(temp * Math.cos(locationSensor.Latitude()) * Math.cos(finalLat) + Math.sin(locationSensor.Latitude()) * Math.sin(finalLat));
		return acos * 3.14159 / 180 * 6378.137 * 1093.6;
	}


	/**
	 * Returns the current conversion unit selected by the user
	 * @return unit as String
	 */
	private String getConversionUnit() {
		String unit = "";

		if(tinyDB.GetValue("TAG_SETTINGS_CONVERSION_UNIT", "mph").equals("mph")) {
			unit = "yards";
		} else {
			unit = "meters";
		}
		return unit;
	}

	/**
	 * Takes up to the first three entries in ascending order and converts each distance with the
	 * shared conversion factor, truncating to an int. The 200 and 500 checks use the converted
	 * value. Each line reads like "\n   180yards:  address", and the leading newline is stripped.
	 * If any shown POI is within 200, the 200 marker wins over the 500 marker, and the nearest
	 * line is copied into lblDistance. With an empty map, the text is cleared and the arrow shows.
	 */
	private void displayClosestPositions(Map<Integer, String> mapSortedDistances) {
		String unit = getConversionUnit();

		int i = 0;
		String address;
		int distance;
		String textToDisplay = "";
		boolean haveOtherPOIsIn500 = false;
		boolean haveOtherPOIsIn200 = false;

		for (Map.Entry<Integer, String> entry : mapSortedDistances.entrySet()) {
			i++;
			if(i > 3) break;

			distance  = (int)( entry.getKey().intValue() * ConversionFactor.conversionFactor);
			address = entry.getValue();

			if(distance <= 200) {			
				haveOtherPOIsIn200 = true;
			} else if(distance <= 500) {
				haveOtherPOIsIn500 = true;
			}

			textToDisplay += "\n   "+   distance + unit +  ":  " + address;
		}

		if(textToDisplay.startsWith("\n")) {
			textToDisplay = textToDisplay.replaceFirst("\n", "");
		}

		lblThreeClosest.Text(textToDisplay);

		imgPOI500.Visible(false);	
		imgPOI200.Visible(false);
		imgArrow.Visible(false);
		lblDistance.Visible(false);


		if(haveOtherPOIsIn200 || haveOtherPOIsIn500) {
			lblDistance.Text(textToDisplay.split("\n")[0]);
			lblDistance.Visible(true);

			if(haveOtherPOIsIn200) {
				imgPOI200.Visible(true);

			} else {
				imgPOI500.Visible(true);
			}
		} else{
			imgArrow.Visible(true);
		}  

	}

	/**
	 * Reads all stored settings into fields and widgets; initData and the return from the settings
	 * screen call it before locations are fetched. The user id is created first, so the code label
	 * can read it from tinyDB.
	 */
	private void setupSettingsVariableData() {
		
		getCreateUniqueUserId();		//generate user id once, if already being used it returns the exisitng id
		lblUserCode.Text("Code: " + tinyDB.GetValue("TAG_USER_ID") + "     " );
		setupConversionUnits();
		
		//get country code to use for text to speech
		countryCode = (String) tinyDB.GetValue("TAG_SETTINGS_COUNTRY_CODE", "GBR");
		textToSpeech.Country(countryCode);
		textToSpeech.Language("en");

		//set vibration
		bVibrationOn = Boolean.valueOf((String) tinyDB.GetValue("TAG_SETTINGS_SHOULD_VIBRATE", "true"));

		//boolean to alert by voice or advance warning
		bVoiceAlertOn = Boolean.valueOf((String) tinyDB.GetValue("TAG_SETTINGS_VOICE_ALERTS", "true"));

		bAudioAlertOn = Boolean.valueOf((String) tinyDB.GetValue("TAG_SETTINGS_AUDIO_ALERTS", "true"));

		boolean showPublic = Boolean.valueOf((String) tinyDB.GetValue("TAG_SETTINGS_LOCATIONS_PUBLIC", "true"));

		if(showPublic) {
			btnPublicOrFriend.Image("shareWorld.png");
		} else {
			btnPublicOrFriend.Image("shareFriends.png");
		}

	}

	/**
	 * Setup the coversion units for the app
	 */
	private void setupConversionUnits() {
		// ConversionFactor's fields are shared state, read by displayClosestPositions and by the
		// spoken warnings, so changing the unit here changes both at once. Any value other than
		// "km/hr", including none, selects yards and the mph factor.
		if(tinyDB.GetValue("TAG_SETTINGS_CONVERSION_UNIT", "mph").equals("km/hr")) {
			ConversionFactor.conversionFactor = ConversionFactor.CONVERSION_METER_TO_METERS;
			ConversionFactor.conversionUnit = "meters";
			speedConversion = 3.6f;
 
			btnSpeed.Image("speedkm.png");
						
		} else {
			ConversionFactor.conversionFactor = ConversionFactor.CONVERSION_METER_TO_YARDS;
			ConversionFactor.conversionUnit = "yards";
			speedConversion = 2.23694f;
			btnSpeed.Image("speedmph.png");
		}		
	}

	/**
	 * Toggles view to public(world) or friends only
	 */
	private void switchViewScope() {
		String result = (String) tinyDB.GetValue("TAG_SETTINGS_LOCATIONS_PUBLIC", "true");
		
		// The public flag is compared exactly with "true". The friends flag is always written as
		// its opposite, and a refetch is only sent while monitoring, which is when Stop is
		// visible.
		if (result.equals("true")) {
			tinyDB.StoreValue("TAG_SETTINGS_LOCATIONS_PUBLIC", "false");
			tinyDB.StoreValue("TAG_SETTINGS_LOCATIONS_FRIENDS", "true");

			btnPublicOrFriend.Image("shareFriends.png");
		} else {			
			tinyDB.StoreValue("TAG_SETTINGS_LOCATIONS_FRIENDS", "false");
			tinyDB.StoreValue("TAG_SETTINGS_LOCATIONS_PUBLIC", "true");
			
			btnPublicOrFriend.Image("shareWorld.png");
		}

		//send request to server to reload data 
		if(btnStopMonitor.Visible()) {
			getLocationsData();
		}
	}
	
    /**
     * Runs once, on the Initialize event. It opens the menu briefly and loads settings before the
     * sensor starts. The locations URL must be set before any Start click can fetch. The location
     * sensor is turned on here, before Start is pressed, with updates every 5000 ms or every 5
     * units of distance.
     */
    protected void initData() {
    	showMainMenu();
    	playSound("fastenBelts.mp3");
    	
		setupSettingsVariableData();
		  
		//Launch locationSensor immediately dont wait for start button
    	locationSensor.Enabled(true);
    	
		webAppGetLocations.Url("http://203.0.113.23/myscripts/locationsPublic.php");
		
		makeUserActiveAndGetUsers();	//make user active, and get the users count
		
		BackgroundColor(Component.COLOR_NONE);
		BackgroundImage("bk2.png");

		validateGpsConnection();
		locationSensor.TimeInterval(5000);					// 5sec
		locationSensor.DistanceInterval(5);
		clockReloadLocations.TimerEnabled(false);
		// 300000 ms is five minutes between refetches and 180000 ms is three minutes between
		// online-user refreshes; the dish animation swaps pictures every 500 ms.
		clockReloadLocations.TimerInterval(300000);				//5 mins
		clockAnimateDish.TimerEnabled(false);
		clockAnimateDish.TimerInterval(500);				//0.5s
		clockOnlineUsers.TimerEnabled(true);
		clockOnlineUsers.TimerInterval(180000);				//3 mins
		
		imgArrow.Picture("satellite.png");
		imgPOI200.Picture("gpsMarker.png");
		imgPOI500.Picture("location_big.png");
		
		setMultiplier(hrAction, 320, 50);
		setMultiplier(btnFriendsOnly, 38, 38);
		
		btnAddPOI.Image("pin_yes.png");

		
		webAppAnnouncement.Url(Constants.WEB_PHP_APP_ANNOUNCEMENT);
		// Posts the app name and version to the announcement service; its reply is passed to
		// showAnnouncement from the GotText branch.
		webAppAnnouncement.PostText2("appName=" + Constants.APP_NAME_FOR_PHP + "&appVersion=" + 1.06);		
		
    }
	

	/**
	 * Reads the current GPS state every time it is called and returns it. When GPS is off, it also
	 * shows a choose dialog that closes itself after 7 seconds; the answer is handled under
	 * AfterChoosing.
	 */
	private boolean validateGpsConnection(){
		isGpsEnabled = kitchenSink.IsGPSEnabled();

		if(!isGpsEnabled) {
			baseNotifier.AutoCloseInSecond(7);
			baseNotifier.ShowChooseDialog("Your GPS is currently disabled and is required for this app. \n\nDo you want to enable it?", "GPS", "Yes, Enable", "No");
		}

		return isGpsEnabled;
	} 

	/**
	 * Dismisses any progress dialog first. A 200 reply with a non-blank body is split on "&&" into
	 * rows, and the POI map is reset so tracking restarts against the new list. Any other reply
	 * clears the list. Both paths set bReceivedDataLocations, so the next scan stops at once.
	 */
	protected void webAppGetLocationsResult(String url, Integer responseCode, String responseType, String responseContent) { 
		baseNotifier.ProgressDismiss();
		if(responseContent != null && !responseContent.trim().equals("") && responseCode ==200) {
			//reset data map
			mapPOILocations = new HashMap<String, PositionData>();			

			String[] parms = responseContent.split("&&");
			try {
				listDataLocations = new ArrayList<>();

				Collections.addAll(listDataLocations, parms);
				
				baseNotifier.ShowAlert(" Received position updates! " + listDataLocations.size() );
				bReceivedDataLocations = true;	
			} catch(Exception e){
				listDataLocations = new ArrayList<>();
			}
		 
		} else {
			baseNotifier.ShowAlert("No reported positions close to your position ");
			listDataLocations = new ArrayList<>();
			bReceivedDataLocations = true;
		}

	}
	
	protected void webAppUsersResult(String url, Integer responseCode, String responseType, String responseContent) {
		// A null body becomes an empty string, so the label shows "Users: OFFLINE" and an empty
		// count is stored in tinyDB.
		if(responseContent == null) responseContent = "";
		if(responseContent != null && !responseContent.trim().equals("") && responseCode ==200) {
			lblTotalUsers.Text(responseContent) ;
		} else {
			lblTotalUsers.Text("Users: OFFLINE");
		}
		
		tinyDB.StoreValue("TAG_APP_USERS_COUNT", responseContent);
	}
	
	/**
	 * Opens the options menu and arms the temporary clock for a single 2000 ms tick, which closes
	 * the menu. With TimerAlwaysFires off, the tick is held while the app is in the background.
	 */
	private void showMainMenu() { 
		clockTemp.TimerInterval(2000); 
		clockTemp.TimerAlwaysFires(false);
		clockTemp.TimerEnabled(true);
 
		$context().openOptionsMenu();
	}

}
