/*
 * Builds a form for reporting a road position. The user picks one of six position types, can mark
 * the report as private, and can type or dictate a description before it is posted to a web
 * service. $define builds the layout and registers events, and initData, run on Initialize, fills
 * listCheckboxes and sets the post URL. Clicking Report calls persistNewPOI, which assembles a
 * form body from the selected type, stored coordinates, user id, scope and description. The reply
 * comes back as a GotText event and webAppUpdateLocationsResult turns it into an alert.
 * listCheckboxes is the shared state behind both the radio-style checkbox handling and the type
 * lookup, and it stays empty until Initialize has run.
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
import com.google.appinventor.components.runtime.TextBox;
import com.google.appinventor.components.runtime.VSVArrangement;
import com.google.appinventor.components.runtime.Web;
import com.belralia.navcam.util.Constants;

import java.util.ArrayList;
import java.util.List;

/**
 * Screen for reporting new positions such as cameras, accidents or road works.
 */
public class ReportScreen extends BaseActivity {

	Button btnBack;
	
	KitchenSink kitchenSink;	
	CheckBox chkFixedCam;
	CheckBox chkMobileCam;
	CheckBox chkAccident;
	CheckBox chkPOI;	
	CheckBox chkRoadWork;	
	CheckBox chkSlippery;	
	CheckBox chkShareFriendsOnly;	
	TextBox txtReportDescription;
	Button btnMic;
	Button btnCancel;
	Button btnReport;
	/**
	 * Posts reports to the service. Its URL is set in initData, and its replies reach
	 * dispatchEvent as GotText events.
	 */
	private Web webAppUpdateLocations;
	
	/* Ad Admob and Amazon */
	private AdMob adMob;	
	private AdMobInterstitial adMobInterstitial;
	private AdAmazon adAmazon;
	private AdAmazonInterstitial adAmazonInterstitial;	
	private Button btnReset;
		
	/**
	 * Filled in initData with the six type checkboxes only. The private checkbox is not in it, so
	 * it never takes part in the radio behaviour or the type lookup. The order of this list
	 * decides which box getSelectedCheckbox finds first.
	 */
	private List<CheckBox> listCheckboxes = new ArrayList<CheckBox>();
	
	
	/* Action bar */
	private Button btnActionbarButton;
	/**
	 * Holds the whole form body below the action bar; the ad banners are added to the screen
	 * itself after it.
	 */
	private VSVArrangement vsvArrangement;
	private HorizontalArrangement hrAction;
	
	@Override
	public void $define() {
		super.$define();
		/* Add ActionBar at the top - horizontal arrangement */	
		
		Scrollable(false);
		BackgroundColor(Component.COLOR_BLACK);	
		
		webAppUpdateLocations = new Web(this);
		kitchenSink = new KitchenSink(this);
		
		
		/* Action bar */
		hrAction = new HorizontalArrangement(this, LENGTH_FILL_PARENT);
		hrAction.Image("actionBar.png");		
						
				// This fill-width blank label pushes the action button to the right edge of the
				// bar.
				new Label(hrAction).Width(LENGTH_FILL_PARENT);
				
				btnActionbarButton =  new Button(hrAction);
				btnActionbarButton.Image("actionButtonWhite.png");
				btnActionbarButton.BackgroundColor(Component.COLOR_NONE);				
				
				vsvArrangement = new VSVArrangement(this);
				vsvArrangement.Width(LENGTH_FILL_PARENT);
				vsvArrangement.Height(LENGTH_FILL_PARENT);								
				
				/* insert blank label */
				final Label lblBlank =  new Label(vsvArrangement);
				lblBlank.Height(11);
					
					final HorizontalArrangement hr1 = new HorizontalArrangement(vsvArrangement, LENGTH_FILL_PARENT);
					hr1.BackgroundColor(Component.COLOR_GRAY);
					final Label lblLevel = new Label(hr1, "Select Position Type", LENGTH_PREFERRED, Component.COLOR_WHITE);
					lblLevel.FontSize(18);
					final HorizontalArrangement hr2 = new HorizontalArrangement(vsvArrangement, LENGTH_FILL_PARENT);				
					// Checkbox text becomes the posted type after trimming, so " Fixed Cam" is
					// sent as "Fixed Cam"; changing a caption changes the data the server
					// receives.
					chkFixedCam = new CheckBox(hr2, " Fixed Cam");
					chkFixedCam.FontSize(14);
					chkFixedCam.TextColor(Component.COLOR_WHITE);
					// Spacer that pushes the second checkbox of each row to the right.
					new Label(hr2).Width(LENGTH_FILL_PARENT);
					
					chkMobileCam = new CheckBox(hr2, " Mobile Cam");
					chkMobileCam.FontSize(14);
					chkMobileCam.TextColor(Component.COLOR_WHITE);
					
					final HorizontalArrangement hr3 = new HorizontalArrangement(vsvArrangement, LENGTH_FILL_PARENT);				
					chkAccident = new CheckBox(hr3, " Accident");
					chkAccident.FontSize(14);
					chkAccident.TextColor(Component.COLOR_WHITE);
					new Label(hr3).Width(LENGTH_FILL_PARENT);
					
					chkRoadWork = new CheckBox(hr3, " Road Work ");
					chkRoadWork.FontSize(14);
					chkRoadWork.TextColor(Component.COLOR_WHITE);
					
					final HorizontalArrangement hr4 = new HorizontalArrangement(vsvArrangement, LENGTH_FILL_PARENT);				
					chkPOI = new CheckBox(hr4, " Point Of Interest");
					chkPOI.FontSize(14);
					chkPOI.TextColor(Component.COLOR_WHITE);
					new Label(hr4).Width(LENGTH_FILL_PARENT);
					
					chkSlippery = new CheckBox(hr4, " Slippery  ");
					chkSlippery.FontSize(14);
					chkSlippery.TextColor(Component.COLOR_WHITE);
					
				final HorizontalArrangement hr5 = new HorizontalArrangement(vsvArrangement, LENGTH_FILL_PARENT);				
				// Not a position type: it only switches the posted scope from p to f.
				chkShareFriendsOnly = new CheckBox(hr5, " Mark as Private?");
				chkShareFriendsOnly.FontSize(14);
				chkShareFriendsOnly.TextColor(Component.COLOR_WHITE);
				new Label(hr5).Width(LENGTH_FILL_PARENT);

				final HorizontalArrangement hr6 = new HorizontalArrangement(vsvArrangement, LENGTH_FILL_PARENT);
				txtReportDescription = new TextBox(hr6, "", LENGTH_FILL_PARENT);
				txtReportDescription.FontSize(14);
				txtReportDescription.MultiLine(true);
				// An empty or all-whitespace description is replaced in persistNewPOI with a
				// generated "_random_" value.
				txtReportDescription.Hint("Brief description. Leave empty for default");
				new Label(hr6).Width(5);
				btnMic = new Button(hr6, "", "microphone.png", LENGTH_PREFERRED);				

				final HorizontalArrangement hr7 = new HorizontalArrangement(vsvArrangement, LENGTH_FILL_PARENT);
				btnReport = new Button(hr7, "Report", "buttonBlue.png", LENGTH_FILL_PARENT);
				btnReport.FontBold(true);
				new Label(hr7).Width(5);
				btnCancel = new Button(hr7, "Cancel", "buttonBlue.png", LENGTH_FILL_PARENT);
				btnCancel.FontBold(true);
				new Label(hr7).Width(5);
				btnReset = new Button(hr7, "Reset", "buttonBlue.png", LENGTH_FILL_PARENT);
				btnReset.FontBold(true);
							
			final Label lblBlankBot =  new Label(vsvArrangement);
			lblBlankBot.Height(4);

			HorizontalArrangement hr8 = new HorizontalArrangement(vsvArrangement, LENGTH_FILL_PARENT);
	
			new Label(hr8).Width(LENGTH_FILL_PARENT);
			new Label(hr8).Width(LENGTH_FILL_PARENT);
			
			/* Ad banner arrangements */			
			if(Constants.IS_LITE_VERSION) {
				
				if(Constants.IS_GOOGLE_PLAY) {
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
				
				if(Constants.IS_AMAZON) {
					/* Amazon banner arrangement */
					HorizontalArrangement h0 = new HorizontalArrangement(this);
					h0.BackgroundColor(Component.COLOR_BLACK);
					adAmazon = new AdAmazon(h0);
					adAmazon.PublisherId(Constants.AMAZON_APPKEY_BANNER);
					adAmazon.DebugEnabled(Constants.AD_IS_TEST_MODE);
					
					/* Amazon Interstitial */
					adAmazonInterstitial = new AdAmazonInterstitial(this);
					adAmazonInterstitial.ApplicationKey(Constants.AMAZON_APPKEY_INTERSTITIAL);
					adAmazonInterstitial.LoadAd();					
				} 															
					
			}
		
		hideSoftKeyboard();
		
		
		/* Events */
		EventDispatcher.registerEventForDelegation(this, appName, "Initialize");
		// No branch in dispatchEvent handles Timer, so it falls through with retVal false.
		EventDispatcher.registerEventForDelegation(this, appName, "Timer");
		EventDispatcher.registerEventForDelegation(this, appName, "Changed");	
		EventDispatcher.registerEventForDelegation(this, appName, "AfterSelecting");	
		EventDispatcher.registerEventForDelegation(this, appName, "Click");		
		EventDispatcher.registerEventForDelegation(this, appName, "AfterChoosing");
		EventDispatcher.registerEventForDelegation(this, appName, "BackPressed");
		EventDispatcher.registerEventForDelegation(this, appName, "AfterGettingText");
		EventDispatcher.registerEventForDelegation(this, appName, "GotText");
	}	

	@Override
	public boolean dispatchEvent(Component component, String id, String eventName, Object[] args) {
		// Events are reported as unhandled unless a branch sets this to true.
		boolean retVal = false;
		
		if (eventName.equals("Initialize")) {
			initData();
			retVal = true;
		} else if (eventName.equals("BackPressed")) {
			retVal = false;
		} else if(eventName.equals("GotText")) {
			
			if(component.equals(webAppUpdateLocations)) {
				// GotText arguments arrive as url, response code, response type and content, in
				// that order.
				webAppUpdateLocationsResult((String) args[0], (Integer) args[1], (String) args[2], (String) args[3]);
			}
			retVal = true;
		} else if(eventName.equals("AfterGettingText")) {
			// Puts the recognised speech into the description box, replacing whatever was there.
			txtReportDescription.Text((String) args[0]);
			retVal = true;
		} else if(eventName.equals("AfterChoosing")) {
			final String selectedString = (String) args[0];
			
			// The close choice marks the user inactive, shows the interstitial for whichever store
			// flag is set, then finishes; retVal stays false on this path.
			if(selectedString.equals(Constants.CLOSE_APP)) {
				makeUserInactive();
				
				/* Show interstitial ad if it is lite*/
				if(Constants.IS_LITE_VERSION) {
					if(Constants.IS_GOOGLE_PLAY) {
						adMobInterstitial.ShowInterstitialAd();
					} else if(Constants.IS_AMAZON) {
						adAmazonInterstitial.ShowInterstitialAd();
					}					
				}
				finishActivity();
				
			} else if(selectedString.equals("Send Feedback")) {
				sendFeedback();
				retVal = true;
			} 
		} else if (eventName.equals("Click")) {
			// Every click plays the sound and hides the keyboard before the button-specific branch
			// runs.
			playSound("click.mp3");
			kitchenSink.HideSoftKeyboard(true);
			
			if (component.equals(btnBack) || component.equals(btnCancel) ) {
				finishActivity();
				retVal = true;
			} else if(component.equals(btnMic)) {
				// The box is cleared first so the dictated text replaces the old description
				// instead of sitting after it.
				txtReportDescription.Text("");
				speechRecognizer.GetText();
				
				retVal = true;
				
			} else if(component.equals(btnReset)) {		
				txtReportDescription.Text("");
				retVal = true;			
				
			} else if(component.equals(btnReport)) {
				// The screen closes only when persistNewPOI returns true, meaning a type was
				// selected and the post was sent. It does not wait for the server reply. If no
				// type is selected, an alert is shown and the form stays open.
				if(persistNewPOI()) {
					finish();
				}
				retVal = true;				
				
			} else if(component.equals(btnActionbarButton)) {
				/* code for opening menu */
				$context().openOptionsMenu();
				playSound(Constants.SOUND_WOOSH);
				
				retVal = true;
			} 
		} else if (eventName.equals("AfterSelecting")) {
			retVal = true;
		} else if(eventName.equals("Changed")) {
			// Each Changed event is treated as coming from a checkbox, so any other kind of
			// component raising Changed would fail this cast.
			disableCheckboxes((CheckBox) component);
			retVal = true;
		} 
		
		return retVal;
	}		
	
	
	/**
	 * Acts only when the box that changed is now checked and is one of the type boxes. For
	 * example, checking Accident while Fixed Cam is checked unchecks Fixed Cam and the other four.
	 * Unchecking a box does nothing, so having no type selected is allowed.
	 */
	private void disableCheckboxes(final CheckBox exceptCheckBox) {
		
		/* position type checkboxes behave like a radio group */
		if(exceptCheckBox.Checked() && listCheckboxes.contains(exceptCheckBox)) {
			for(CheckBox aCheckBox : listCheckboxes) {
				if(aCheckBox.equals(exceptCheckBox)) {
					continue;
				}
				
				aCheckBox.Checked(false);
			}
		}
	}	
	
	/**
	 * Returns the trimmed text of the first checked box in list order, or "" when none is checked,
	 * which persistNewPOI treats as no selection.
	 */
	private String getSelectedCheckbox() {
		String selectedCheckBox = "";
		
		for(CheckBox aCheckBox : listCheckboxes) {
			if(aCheckBox.Checked()) {
				selectedCheckBox = aCheckBox.Text().trim();
				break;
			}
		}
		
		return selectedCheckBox;
	}
	
	protected void initData() {	
		setMultiplier(hrAction, 320, 50);
		
		// Runs on Initialize, after $define has created the checkboxes, so the list holds live
		// components.
		listCheckboxes.add(chkFixedCam);
		listCheckboxes.add(chkMobileCam);
		listCheckboxes.add(chkAccident);
		listCheckboxes.add(chkRoadWork);
		listCheckboxes.add(chkSlippery);
		listCheckboxes.add(chkPOI);
		
		// Sets the post target before any Report click can send.
		webAppUpdateLocations.Url("http://203.0.113.10/myscripts/locationsAdd.php");
	}
	
	private boolean persistNewPOI() {
		final String positionType = getSelectedCheckbox();				
		
		boolean shouldFinishActivity = false;
		
		// Without a type, the user gets an alert and false is returned, so the screen stays open.
		if(positionType.equals("")) {
			baseNotifier.ShowAlert("Please select position type!");
		} else {
			final String textToSpeak;
			if(txtReportDescription.Text().trim().equals("")) {
				// Fills an empty description with "_random_" followed by the current time in
				// milliseconds, so the service still receives some text.
				textToSpeak = "_random_" + System.currentTimeMillis();				
			} else {
				textToSpeak = txtReportDescription.Text();
			}
			
			
			
			// Coordinates are read as strings stored under TAG_LAT and TAG_LON and inserted into
			// the body without encoding.
			final String orig_lat = (String) tinyDB.GetValue("TAG_LAT");
			final String orig_lon =  (String) tinyDB.GetValue("TAG_LON");
			final String userid = "&user_id=" + getCreateUniqueUserId();
			// Public scope p is the default; checking the private box sends f instead.
			String scope = "&scope=p";
			
			if(chkShareFriendsOnly.Checked()) {
				scope = "&scope=f";
			}
					
			// Builds a form-encoded body. Only text_to_speak and address are URI-encoded.
			// String.valueOf turns a null address into the text "null" rather than failing.
			webAppUpdateLocations.PostText(
					  "key=secret" +
							  "&orig_lat=" + orig_lat +
							  "&orig_lon=" + orig_lon +
							  userid + 
							  scope + 
							  "&type=" + positionType + 
							  "&text_to_speak=" + webAppUpdateLocations.UriEncode(textToSpeak) +
							  "&address=" + webAppUpdateLocations.UriEncode(String.valueOf(locationSensor.CurrentAddressFormatted())));
			
			shouldFinishActivity = true;
		}
		
		return shouldFinishActivity;
	}
	
	protected void webAppUpdateLocationsResult(final String url,
			  final Integer responseCode, final String responseType,
			  final String responseContent) {
		
		// Dismisses any progress dialog first, whatever the outcome.
		baseNotifier.ProgressDismiss();
		
		// An alert appears only for a non-empty body with code 200; any other reply is silently
		// ignored. The duplicate check ignores case, so "Duplicate" in the reply also matches.
		if(responseContent!=null) {
			if(!responseContent.trim().equals("")) {
				if(responseCode.longValue() == 200) {
					
					if(responseContent.toLowerCase().contains("duplicate")) {
						baseNotifier.ShowAlert("This position has already been reported!");
					} else {						
						baseNotifier.ShowAlert("Thanks for reporting. Position was added");
					}
				}
			}
		}
	}
	
	
	protected void webAppDeleteAllLocationsResult(final String url,
			  final Integer responseCode, final String responseType,
			  final String responseContent) {
		
		baseNotifier.ProgressDismiss();
		
		
		// On success the server's own text is shown. Otherwise, including a null or blank body,
		// the alert shows "Error code: " followed by the code.
		if(responseContent!=null && !responseContent.trim().equals("") && responseCode.longValue() == 200) {
			baseNotifier.ShowAlert(responseContent);
		} else {
			baseNotifier.ShowAlert("Error code: " + responseCode);
		}
	}
	
	@Override
	protected void showHelp() {
		// Builds the help text in one chain and shows it in a dialog titled "Help" with a single
		// "Okay" button.
		final StringBuilder st = new StringBuilder();
		st.append("This screen allows you report new positions such as speed camera, accidents or")
		   .append(" slippery road conditions.")
		   .append("\n\nThe position can be reported as PUBLIC or PRIVATE. If reported as PRIVATE, it will")
	       .append(" only be viewable by you or your friends! Your friends can view your privately shared")
		   .append(" positions by entering your code into their NavCam app.")
		   .append("\n\nThis is a social community app. Please don't report inaccurate locations.")
		   .append("\n\nFor complete user guide / instruction, please click link here: https://goo.gl/Sk0uic")		   
		   .append("\n\n").append("HANKS\n\n");		
		
		baseNotifier.AutoCloseInSecond(0);
		baseNotifier.ShowMessageDialog(st.toString(), "Help", "Okay");
	}
}
