/*
 * Builds a screen where the user enters space-separated friend codes, posts them with the stored
 * current position to a web script, and lists the returned addresses so one can be navigated to or
 * deleted. $define lays out the widgets and registers events, and all later behavior arrives
 * through dispatchEvent, which routes Initialize, Click, AfterChoosing and GotText to the helpers.
 * initData sets the script URLs before the first request, so it must run before any fetch. List
 * rows are pipe-separated strings, and startNavigate and deleteUserReportedLocations both read
 * fields 1 and 2 of the selected row.
 */
package com.belralia.navcam;

import com.google.appinventor.components.runtime.AdAmazon;
import com.google.appinventor.components.runtime.AdAmazonInterstitial;
import com.google.appinventor.components.runtime.AdMob;
import com.google.appinventor.components.runtime.AdMobInterstitial;
import com.google.appinventor.components.runtime.Button;
import com.google.appinventor.components.runtime.Component;
import com.google.appinventor.components.runtime.EventDispatcher;
import com.google.appinventor.components.runtime.HorizontalArrangement;
import com.google.appinventor.components.runtime.Image;
import com.google.appinventor.components.runtime.Label;
import com.google.appinventor.components.runtime.ListView;
import com.google.appinventor.components.runtime.TextBox;
import com.google.appinventor.components.runtime.TextToSpeech;
import com.google.appinventor.components.runtime.VSVArrangement;
import com.google.appinventor.components.runtime.Web;
import com.google.appinventor.components.runtime.util.YailList;
import com.belralia.navcam.util.Constants;

public class FriendsScreen extends BaseActivity {

	/**
	 * Rows from the last fetch, one per address; reset to an empty array when a fetch fails or
	 * returns nothing.
	 */
	private
	String[] dataLocations = {};

	private
	Button btnGetData, btnMe, btnActionbarButton;

	private
	Image imgLogo;

	private
	Web webAppDeleteLocations;

	Web webAppGetLocations, webAppUpdateLocations;

	private
	HorizontalArrangement hrAction;

	Button btnBack, btnCar, btnWalk, btnBike, btnDelete;

	private
	Label lblTotalUsers;

	private
	TextBox txtFriendsCsv;

	private
	ListView listView;

	private
	VSVArrangement vsvArrangement;

	AdMob adMob;
	AdAmazon adAmazon;
	private
	AdMobInterstitial adMobInterstitial;
	private
	AdAmazonInterstitial adAmazonInterstitial;

	@Override
	@SuppressWarnings("deprecation")
	public void $define() {

		BackgroundColor(android.graphics.Color.LTGRAY);
		// Each request's reply comes back as a GotText event, and dispatchEvent matches these two
		// components by identity to pick the handler.
		webAppGetLocations = new Web(this);
		webAppDeleteLocations = new Web(this);


		super.$define();
		Scrollable(false);

	textToSpeech = new TextToSpeech(this);

	// Ad components are built only when the lite flag is set; the interstitials load now so one
	// can be shown later when the app is closed from the AfterChoosing dialog.
	if(Constants.IS_LITE_VERSION){
		if(Constants.IS_GOOGLE_PLAY){
			// The banner gets its own black row, added before the rest of this screen's layout.
			HorizontalArrangement hr = new HorizontalArrangement(this);
			hr.BackgroundColor(android.graphics.Color.BLACK);
			this.adMob = new AdMob(hr);
			this.adMob.PublisherId(Constants.ADMOB_AD_UNITID_BANNER);
			this.adMob.TestMode(Constants.AD_IS_TEST_MODE);
			this.adMobInterstitial = new AdMobInterstitial(this);
			this.adMobInterstitial.AdUnitID(Constants.ADMOB_AD_UNITID_INTERSTITIAL);
			this.adMobInterstitial.LoadAd();
		}
		if(Constants.IS_AMAZON){
			HorizontalArrangement hr = new HorizontalArrangement(this);
			hr.BackgroundColor(android.graphics.Color.BLACK);
			this.adAmazon = new AdAmazon(hr);
			this.adAmazon.PublisherId(Constants.AMAZON_APPKEY_BANNER);
			this.adAmazon.DebugEnabled(Constants.AD_IS_TEST_MODE);
			this.adAmazonInterstitial = new AdAmazonInterstitial(this);
			this.adAmazonInterstitial.ApplicationKey(Constants.AMAZON_APPKEY_INTERSTITIAL);
			this.adAmazonInterstitial.LoadAd();
		}
	}

		
		// Action bar row: the fill-width empty label pushes the menu button to the right edge.
		this.hrAction = new HorizontalArrangement(this,
				LENGTH_FILL_PARENT);
		this.hrAction.Image("actionBar.png");
		Label lblDummy = new Label(hrAction);
		lblDummy.Width(LENGTH_FILL_PARENT);
		this.btnActionbarButton = new Button(hrAction);
		this.btnActionbarButton.Image("actionButtonWhite.png");
		this.btnActionbarButton.BackgroundColor(Component.COLOR_NONE);

		HorizontalArrangement hr = new HorizontalArrangement(this,
				LENGTH_FILL_PARENT);
		lblDummy = new Label(hr, "Friends", LENGTH_FILL_PARENT,
				android.graphics.Color.BLACK);
		lblDummy.FontSize(22f);
		lblDummy.FontBold(true);
		lblDummy.TextAlignment(ALIGNMENT_CENTER);

		// Empty label used only as vertical spacing.
		lblDummy = new Label(this);
		lblDummy.Height(11);

		lblDummy = new Label(this, "Friends codes. Separate with spaces",
				LENGTH_FILL_PARENT, android.graphics.Color.BLACK);
		lblDummy.FontSize(18f);

		hr = new HorizontalArrangement(this, LENGTH_FILL_PARENT);
		hr.BackgroundColor(android.graphics.Color.LTGRAY);

		txtFriendsCsv = new TextBox(hr, "", LENGTH_FILL_PARENT);
		this.txtFriendsCsv.Hint("Friends codes in CSV format");
		this.txtFriendsCsv.FontSize(18f);

		// Tapping this button runs getFriendsLocationsData with the codes in the text box.
		btnGetData = new Button(hr, "", "retrieveData.png",
				LENGTH_PREFERRED);

		vsvArrangement = new VSVArrangement(this);
		vsvArrangement.Width(LENGTH_FILL_PARENT);
		vsvArrangement.Height(LENGTH_FILL_PARENT);
		listView = new ListView(vsvArrangement);
		listView.Width(LENGTH_FILL_PARENT);
		listView.Height(999);
		listView.BackgroundColor(android.graphics.Color.WHITE);
		listView.TextColor(android.graphics.Color.BLACK);
		listView.FontSize(14f);

		// Bottom bar: fill-width empty labels before, between and after the groups center the
		// three travel-mode buttons and set the delete button apart.
		hr = new HorizontalArrangement(this, LENGTH_FILL_PARENT);
		hr.BackgroundColor(android.graphics.Color.WHITE);

		lblDummy = new Label(hr);
		lblDummy.Width(LENGTH_FILL_PARENT);

		this.btnCar = new Button(hr, "", "navCar.png",
				LENGTH_PREFERRED);
		this.btnWalk = new Button(hr, "", "navWalk.png",
				LENGTH_PREFERRED);
		this.btnBike = new Button(hr, "", "navBike.png",
				LENGTH_PREFERRED);

		lblDummy = new Label(hr);
		lblDummy.Width(LENGTH_FILL_PARENT);

		this.btnDelete = new Button(hr, "", "trash.png",
				LENGTH_PREFERRED);

		lblDummy = new Label(hr);
		lblDummy.Width(LENGTH_FILL_PARENT);

		hr = new HorizontalArrangement(this, LENGTH_FILL_PARENT);

		this.lblTotalUsers = new Label(hr, "",
				LENGTH_FILL_PARENT, android.graphics.Color.BLACK);
		this.lblTotalUsers.TextAlignment(ALIGNMENT_CENTER);
		this.lblTotalUsers.FontBold(true);
		this.lblTotalUsers.FontSize(18f);

		hideSoftKeyboard();

		// Only events registered here reach dispatchEvent; Timer has no branch there and Changed
		// and BackPressed have empty ones, so those return false.
		EventDispatcher.registerEventForDelegation(this, appName, "Initialize");
		EventDispatcher.registerEventForDelegation(this, appName, "Timer");
		EventDispatcher.registerEventForDelegation(this, appName, "Changed");
		EventDispatcher.registerEventForDelegation(this, appName,
				"AfterSelecting");
		EventDispatcher.registerEventForDelegation(this, appName, "Click");
		EventDispatcher.registerEventForDelegation(this, appName,
				"AfterChoosing");
		EventDispatcher.registerEventForDelegation(this, appName,
				"BackPressed");
		EventDispatcher.registerEventForDelegation(this, appName, "GotText");
		EventDispatcher.registerEventForDelegation(this, appName,
				"AfterPicking");

	}

	@Override
	public boolean dispatchEvent(Component component, String componentName,
			String eventName, Object[] params) {

		// Becomes true only when a branch has handled the event; unmatched events and the empty
		// branches leave it false.
		boolean returnVal = false;

		if (eventName.equals("Initialize")) {
			initData();

			returnVal = true;
		}

		else
			if (eventName.equals("BackPressed")) {
		}

		else
			if (eventName.equals("AfterChoosing")) {

			// params[0] is the label of the button the user chose, and it must match the exact
			// text given to the choose dialog, e.g. "Yes, Delete!" from getUserDeleteConfirmation.
			String result = (String) params[0];
			if (result.equals(Constants.CLOSE_APP)) {
				// The user is marked inactive first; the store flags are then checked in order, so
				// at most one interstitial shows before the activity finishes.
				makeUserInactive();
				if(Constants.IS_LITE_VERSION){
					if(Constants.IS_GOOGLE_PLAY){
						this.adMobInterstitial.ShowInterstitialAd();
					} else if(Constants.IS_AMAZON){
						this.adAmazonInterstitial.ShowInterstitialAd();
					}
				}
				finishActivity();
			} else
				if (result.equals("Yes, Delete!")) {
				deleteUserReportedLocations();

				returnVal = true;
			} else
					if (result.equals("Send Feedback")) {
				sendFeedback();

				returnVal = true;
			}
		}

		else
			if (eventName.equals("AfterSelecting")) {


			returnVal = true;
		}

		else
			if (eventName.equals("Changed")) {
		}

		else
			if (eventName.equals("GotText")) {
				// params hold the URL, response code, response type and response content, in that
				// order.
				if (component.equals(this.webAppGetLocations)) {
				webAppGetLocationsResult((String) params[0],
						(Integer) params[1], (String) params[2],
						(String) params[3]);
			} else
				if (component.equals(this.webAppUpdateLocations)) {
			} else
					if (component.equals(this.webAppDeleteLocations)) {
				webAppDeleteLocationsResult((String) params[0],
						(Integer) params[1], (String) params[2],
						(String) params[3]);

			}

			returnVal = true;
		} else
			if (eventName.equals("Click")) {
				// Every click plays a sound and hides the keyboard before the button is
				// identified.
				playSound("click.mp3");


				kitchenSink.HideSoftKeyboard(true);
				if (component.equals(btnBack)) {
				finishActivity();

				returnVal = true;
			} else if (component.equals(btnGetData)) {
				getFriendsLocationsData();

				returnVal = true;
			} else if (component.equals(btnCar) || component.equals(btnWalk)
					|| component.equals(btnBike)) {
				startNavigate(component);

				returnVal = true;
			} else if (component.equals(btnDelete)) {
				getUserDeleteConfirmation();

				returnVal = true;
			} else if (component.equals(btnActionbarButton)) {
				$context().openOptionsMenu();
				playSound(Constants.SOUND_WOOSH);

				returnVal = true;
			}
		}

		else
			if (eventName.equals("AfterPicking")) {
				if (component.equals(listView)) {
				// Picking a list item only shows an alert; navigation and deletion read the
				// selection later.
				this.baseNotifier.ShowAlert("Address selected!");
			}

		}

		return returnVal;
	}

	private
	void getFriendsLocationsData() {

		// A single replace pass collapses pairs of spaces, so "a    b" with four spaces becomes "a
		// b" with two.
		String friendsCsv = this.txtFriendsCsv.Text().trim()
				.replaceAll("  ", " ");
		this.baseNotifier.AutoCloseInSecond(5);
		if (friendsCsv.isEmpty()) {
			this.baseNotifier
					.ShowMessageDialog(
							"Please enter friends codes. Separate codes using spaces",
							"Info", "Okay");
			return;
		}

		// The limit counts characters, spaces included, so it caps the number of codes only
		// through their total length.
		if (friendsCsv.length() > 70) {
			this.baseNotifier
					.ShowMessageDialog(
							"You have entered too many friends codes! Please reduce the number of friends codes. \n",
							"Info", "Okay");
			return;
		}
		// The normalized text is written back and stored under TAG_FRIENDS_CSV, so initData loads
		// it next time.
		this.txtFriendsCsv.Text(friendsCsv);

		this.tinyDB
				.StoreValue("TAG_FRIENDS_CSV", friendsCsv);

		String userId = "&user_id="
				+ getCreateUniqueUserId();

		// The body is form-encoded; the origin falls back to "0" when no position is stored, and
		// the reply is delivered to webAppGetLocationsResult through GotText.
		this.webAppGetLocations
				.PostText2("key=secret" + userId
						+ "&orig_lat="
						+ this.tinyDB
								.GetValue(
										"TAG_CURRENT_LAT",
										"0")
						+ "&orig_lon="
						+ this.tinyDB
								.GetValue(
										"TAG_CURRENT_LON",
										"0")
						+ "&friends=" + friendsCsv);
	}

	protected
	void webAppGetLocationsResult(String url, Integer responseCode,
			String responseType, String responseContent) {
		baseNotifier.ProgressDismiss();

		if (responseContent == null
				)
			responseContent = "";
		// Only a non-blank body with code 200 is parsed; rows are separated by "&&", so
		// "a|1|2&&b|3|4" gives two list rows.
		if (!responseContent.trim().equals("") && responseCode == 200) {
			try {
				dataLocations = responseContent
						.split("&&");
				this.listView.Elements(YailList.makeList(dataLocations));
			} catch (Exception e) {
				dataLocations = new String[0];
				this.listView.Elements(new YailList());
			}

			this.baseNotifier.ShowAlert("Retrieved " + dataLocations.length
					+ " friends addresses! ");
		} else {
			this.baseNotifier.ShowAlert("No shared friends addresses found!");
			dataLocations = new String[0];
			this.listView.Elements(new YailList());
		}
	}

	protected
	void initData() {

		this.setMultiplier(this.hrAction, 320, 50);
		// Both URLs must be set before the first request, which getFriendsLocationsData sends at
		// the end of this method.
		this.webAppGetLocations
				.Url("http://203.0.113.10/myscripts/locationsFriendsV2.php");
		this.webAppDeleteLocations
				.Url("http://203.0.113.10/myscripts/locationsDelete.php");

		this.makeUserActiveAndGetUsers();

		// Settings are stored as strings and default to "true" when absent.
		this.bVoiceAlertOn = Boolean.valueOf((String) this.tinyDB.GetValue(
				"TAG_SETTINGS_VOICE_ALERTS", "true"));

		this.bVibrationOn = Boolean.valueOf((String) this.tinyDB.GetValue(
				"TAG_SETTINGS_SHOULD_VIBRATE", "true"));

		String friendsList = (String) tinyDB.GetValue(
				"TAG_FRIENDS_CSV", "");
		friendsList = friendsList.trim();
		// On first use the codes are seeded with the user's own id, so the first fetch shows
		// locations the user reported.
		if (friendsList.equals("")) {
			this.tinyDB.StoreValue(
					"TAG_FRIENDS_CSV",
					getCreateUniqueUserId());
			friendsList = (String) tinyDB.GetValue(
					"TAG_FRIENDS_CSV", "");
		}
		this.txtFriendsCsv.Text(friendsList);

		// Fetches immediately on start, using the stored or seeded codes.
		getFriendsLocationsData();

		// Shows the stored user count, or a blank label when none is stored.
		this.lblTotalUsers.Text((String) tinyDB.GetValue(
				"TAG_APP_USERS_COUNT", ""));

	}

	protected
	void webAppDeleteLocationsResult(String url, Integer responseCode,
			String responseType, String responseContent) {
		baseNotifier.ProgressDismiss();

		// A null, blank or non-200 reply shows only the code and stops, e.g. a 500 shows "Error
		// code: 500".
		if (responseContent == null || responseContent.trim().equals("")
				|| responseCode != 200) {
			this.baseNotifier.ShowAlert("Error code: " + responseCode);
			return;
		}

		this.baseNotifier.ShowAlert(responseContent);
		// The server's message is shown as is; if it contains "deleted" in any letter case, the
		// list is fetched again so the removed row disappears.
		if (responseContent.toLowerCase().contains("deleted"))
			getFriendsLocationsData();

	}

	private
	void getUserDeleteConfirmation() {
		// SelectionIndex counts from 1 and is 0 when nothing is selected, so this requires a real
		// selection.
		if (this.listView.Selection() == null
				|| this.listView.SelectionIndex() < 1) {
			this.baseNotifier.ShowAlert("Please select an address");
			return;
		}

		// The user's answer arrives as AfterChoosing, where only "Yes, Delete!" starts the delete.
		this.baseNotifier.AutoCloseInSecond(7);
		this.baseNotifier
				.ShowChooseDialog(
						"Are you sure you want to delete the selected address?\n\n",
						"Please Confirm", "Yes, Delete!", "No, Cancel");
	}

	private
	void deleteUserReportedLocations() {

		// Selected rows are pipe-separated; fields 1 and 2 hold latitude and longitude
		String result[] = this.listView.Selection().split("\\|");
		String userId = "&user_id="
				+ getCreateUniqueUserId();

		// The location to delete is identified by its coordinates together with the user id, and
		// the reply goes to webAppDeleteLocationsResult.
		this.webAppDeleteLocations.PostText("key=secret"
				+ "&action=delete&orig_lat=" + result[1]
				+ "&orig_lon=" + result[2] + userId);

	}

	private
	void startNavigate(Component navButton) {

		if (this.listView.Selection() == null
				|| this.listView.SelectionIndex() == 0) {
			this.baseNotifier.ShowAlert("Please select an address");
			return;
		}

		// Driving is the default: mode stays empty, so no mode parameter is added to the URI.
		String mode = "";
		if (navButton.equals(this.btnWalk)) {
			mode = "&mode=walking";
			this.baseNotifier.ShowAlert("Direction mode is Walking");
		} else
			if (navButton.equals(this.btnBike)) {
			mode = "&mode=bicycling";
			this.baseNotifier.ShowAlert("Direction mode is Biking");
		} else
			this.baseNotifier.ShowAlert("Direction mode is Driving");

		// Opens the maps app with a navigation URI built from fields 1 and 2 of the selected row;
		// e.g. row "Home|1.5|2.5" with the walk button gives
		// google.navigation:q=1.5,2.5&navigate=yes&mode=walking.
		this.baseActivityStarter.Action("android.intent.action.VIEW");
		this.baseActivityStarter
				.ActivityClass("com.google.android.maps.MapsActivity");
		this.baseActivityStarter.ActivityPackage("com.google.android.apps.maps");
		String latlon[] = this.listView.Selection().split("\\|");
		String dataUri = "google.navigation:q="
				+ latlon[1] + ","
				+ latlon[2] + "&navigate=yes" + mode;
		this.baseActivityStarter.DataUri(dataUri);
		this.baseActivityStarter.StartActivity();

	}

	@Override
	protected
	void showHelp() {
		// Help paragraphs are joined with blank lines into one string and shown in a single
		// dialog.
		StringBuilder st = new StringBuilder();
		st.append(
				"This screen allows you to view any locations that has privately been shared with you!")
				.append("\n\n")
				.append("You can view friends positions by entering the friend's codes and then tapping on the laptop icon at top-right.")
				.append(" You can also enter your own code to view locations that were privately reported by you!.")
				.append(" To view addresses by multiple friends, enter their codes separated by spaces.")
				.append("\n\n")
				.append("Once addresses are displayed, select to receive GPS turn-by-turn navigation.")
				.append("\n\n")
				.append("To delete an address, select and then tap on the trashcan icon to delete!")
				.append("\n\n")
				.append("For complete user guide / instruction, please click link here: https://userguide.example/help")
				.append("\n\n");

		this.baseNotifier.AutoCloseInSecond(0);
		this.baseNotifier.ShowMessageDialog(st.toString(), "Help", "Okay");
	}

}
