/*
 * Shared base screen for the app's App Inventor forms. $define builds the components that the
 * subclasses use: location, storage, speech, sharing, web, notifier, player and activity starter.
 * The other methods are helpers built on those components. The options menu sends each choice to
 * one of these helpers: closing goes through a confirm dialog, and checkUserResponse later matches
 * that dialog's button label, while store and more-apps links use a freshly reset ActivityStarter.
 * TinyDB holds state shared across calls and screens, such as the user id, the audio setting,
 * announcement counters and the last saved position.
 */
package com.belralia.navcam;

import android.content.Intent;
import android.view.Menu;
import android.view.MenuItem;

import com.google.appinventor.components.runtime.ActivityStarter;
import com.google.appinventor.components.runtime.Component;
import com.google.appinventor.components.runtime.Form;
import com.google.appinventor.components.runtime.HandlesEventDispatching;
import com.google.appinventor.components.runtime.KitchenSink;
import com.google.appinventor.components.runtime.LocationSensor;
import com.google.appinventor.components.runtime.Notifier;
import com.google.appinventor.components.runtime.Player;
import com.google.appinventor.components.runtime.Sharing;
import com.google.appinventor.components.runtime.SpeechRecognizer;
import com.google.appinventor.components.runtime.TextToSpeech;
import com.google.appinventor.components.runtime.TinyDB;
import com.google.appinventor.components.runtime.Web;
import com.belralia.navcam.util.Constants;
import com.belralia.navcam.util.Utils;

public abstract class BaseActivity extends Form implements HandlesEventDispatching {

	String appName = "";
	LocationSensor locationSensor;
	TinyDB tinyDB;
	KitchenSink kitchenSink;
	TextToSpeech textToSpeech;
	SpeechRecognizer speechRecognizer;
	Sharing sharing;
	/**
	 * Separate Web components, so each kind of request keeps its own URL setting.
	 */
	Web webDataReload, webAppUsers, baseWebUserStatData;
	Notifier baseNotifier;
	Player basePlayer;
	/**
	 * Boxed flags read by speakIt and doVibration; this class never assigns them.
	 */
	protected Boolean bAudioAlertOn, bVoiceAlertOn, bVibrationOn;
	ActivityStarter baseActivityStarter;

	/**
	 * Every helper below uses components created here, so none of them can run before this method.
	 */
	@Override
	public void $define() {

		locationSensor = new LocationSensor(this);
		appName = (String) getText(R.string.app_name);
		ScreenOrientation(Constants.SCREEN_PORTRAIT);
		tinyDB = new TinyDB(this);
		kitchenSink = new KitchenSink(this);
		textToSpeech = new TextToSpeech(this);
		speechRecognizer = new SpeechRecognizer(this);
		sharing = new Sharing(this);

		Title(appName);

		webDataReload = new Web(this);
		webAppUsers = new Web(this);
		baseNotifier = new Notifier(this);
		basePlayer = new Player(this);
		baseActivityStarter = new ActivityStarter(this);
		baseWebUserStatData = new Web(this);
		baseWebUserStatData.Url(Constants.WEB_PHP_USER_DATA);

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection

		playSound(Constants.SOUND_WOOSH);

		// Items other than the six handled here fall through to the platform's default handling.
		switch (item.getItemId()) {

		case R.id.closeApp:
			confirmClose();
			return true;

		case R.id.home:
			playSound(Constants.SOUND_WOOSH);
			finish();
			startActivity(new Intent(BaseActivity.this, SplashScreen.class));
			return true;

		case R.id.feedback:
			playSound(Constants.SOUND_WOOSH);
			baseNotifier
					.ShowChooseDialog(
							"We appreciate all your inputs and thank you for your feedback. \n\nIf you find bugs or areas for improvements, please contact us rather than leaving negative reviews. Please click button below to send your feedback.\n\nTHANKS\n\n",
							"Feedback", "Send Feedback", "Cancel");
			return true;

		case R.id.rateApp:

			playSound(Constants.SOUND_WOOSH);
			resetActivityStarter();
			baseActivityStarter.Action("android.intent.action.VIEW");
			// The IS_GOOGLE_PLAY flag picks which store link to open, and the package name makes
			// that link point at this app's own listing.
			baseActivityStarter
					.DataUri(Constants.IS_GOOGLE_PLAY.booleanValue() ? "market://details?id=" + getPackageName()
							: "http://www.amazon.com/gp/mas/dl/android?p=" + getPackageName());
			baseActivityStarter.StartActivity();
			return true;

		case R.id.settings:
			playSound(Constants.SOUND_WOOSH);
			switchForm("SettingsScreen");
			return true;

		case R.id.help:
			playSound(Constants.SOUND_WOOSH);
			showHelp();
			return true;

		default:
			return super.onOptionsItemSelected(item);
		}

	}

	protected void showHelp() {

		StringBuilder st = new StringBuilder();
		st.append(Constants.APP_NAME).append(" is a speed camera and Position of Interest alarm system. It can be used to receive speed camera, accident, road conditions and Position Of Interests (POI) alerts in real time worldwide!")
		.append("\n\nThis is a social / community based app; meaning that all positions are reported and maintained by the app users.")
		.append("\n\nUsers can report a new position by tapping on the plus (+) sign that is found at the top-left of the screen.").append(" Once tapped, the position will be saved and can be reported. ")
		.append(Constants.APP_NAME).append(" also allows you to share a new position viewable by PUBLIC or ust by FRIENDS!. If shared publicly, any user who approaches same position will be alerted.").append(" If shared privately, it will only be viewable by friends. ")
		.append("").append("For complete user guide / instruction, please click link here: https://goo.gl/Sk0uic")
		.append("\n\n");
		
		baseNotifier.AutoCloseInSecond(0);
		baseNotifier.ShowMessageDialog(st.toString(), "Help", "Okay");

	}

	/**
	 * The parameters have the shape of a Web GotText response; blank content shows nothing.
	 */
	protected void showAnnouncement(String url, Integer responseCode,
			String responseType, String responseContent) {
		if (responseContent == null || responseContent.trim().equals(""))
			return;

		// On the very first run the flag is only cleared, so no announcement appears until a later
		// response arrives.
		if (((String) tinyDB.GetValue("isInitialInstall", "true")).equals(
				"true"))
			tinyDB.StoreValue("isInitialInstall", "false");
		else

			try {

				// Response format: tag&&timesToDisplay&&announcement
				String[] phpData = responseContent.split("&&");
				// Content with fewer than three parts, or a stored count that isn't a number,
				// throws; the outer catch swallows the error, so nothing is shown.
				String tinydbTag = phpData[0];
				String timesToDisplay = phpData[1];

				String announcement = phpData[2];

				if (announcement == null || announcement.trim().equals(""))
					return;

				if (timesToDisplay.trim().equals(""))
					timesToDisplay = "1";

				int intTimesToDisplay;
				try {
					intTimesToDisplay = Integer.parseInt(timesToDisplay);
				} catch (Exception e) {
					intTimesToDisplay = 1;
				}
				String hasSeen = (String) tinyDB.GetValue(tinydbTag);

				if (hasSeen.equals(""))
					hasSeen = "0";
				int numTimesSeen = Integer.parseInt(hasSeen);

				// Example: content "news1&&3&&Hi@@there" shows "Hi" and "there" on two lines, up
				// to three times, counted under key news1. A blank or non-numeric count means the
				// announcement shows once.
				if (numTimesSeen < intTimesToDisplay) {
					// The count is stored before the dialog opens, so each response counts once
					// even if the dialog is dismissed.
					tinyDB.StoreValue(tinydbTag, "" + (++numTimesSeen));
					tinyDB.StoreValue(Constants.ANNOUNCEMENT,
							announcement.replaceAll("@@", "\n"));
					
					baseNotifier.ShowMessageDialog(
							announcement.replaceAll("@@", "\n"), "Announcement!",
							"Okay");

				}
			} catch (Exception e) {

			}

	}

	@Override
	public void ErrorOccurred(Component component, String functionName,
			int errorNumber, String message) {
		// Any component error closes the progress dialog, so a failed request doesn't leave it
		// showing.
		dismissProgressDialog();
	}

	/**
	 * The choice is the button label from a Notifier dialog, and only CLOSE_APP acts on it;
	 * confirmClose offers that label as its second button. The user is posted as inactive before
	 * the app finishes.
	 */
	protected void checkUserResponse(String choice) {

		if (choice.equals(Constants.CLOSE_APP)) {

			makeUserInactive();

			playSound(Constants.SOUND_WOOSH);
			finishApplication();

		}

	}

	protected void showMoreApps() {

		resetActivityStarter();
		baseActivityStarter.Action("android.intent.action.VIEW");
		baseActivityStarter.DataUri(Constants.MORE_APPS);
		baseActivityStarter.StartActivity();

	}

	protected void playSound(String soundFile) {
		// The setting is stored as text, so any value other than "true" (case ignored) silences
		// sounds.
		String shouldAlert = (String) tinyDB.GetValue("TAG_SETTINGS_AUDIO_ALERTS", "true");
		if (Boolean.valueOf(shouldAlert)) {
			basePlayer.Source(soundFile);
			basePlayer.Start();
		}
	}

	protected void confirmClose() {

		playSound(Constants.SOUND_WOOSH);
		baseNotifier.AutoCloseInSecond(0);
		baseNotifier.ShowChooseDialog("Are you sure you want to exit? ",
				"Please Confirm", "Cancel", Constants.CLOSE_APP);
	}

	/**
	 * A fresh starter stops an Action or DataUri from an earlier launch from carrying over into
	 * the next one.
	 */
	protected void resetActivityStarter() {
		baseActivityStarter = new ActivityStarter(this);
	}

	protected void saveUserData() {
		baseWebUserStatData.Url(Constants.WEB_PHP_USER_DATA);
		baseWebUserStatData.PostText2("comment=installed&appName=" + Constants.APP_NAME + " V" + 1.06);
	}

	protected String getCreateUniqueUserId() {
		String userId = (String) tinyDB.GetValue("TAG_USER_ID");

		// Example: prefix 57 and a time ending in 3921 give "573921". The id is stored, so later
		// calls return the same value. Math.max keeps substring valid if the time string has fewer
		// than four digits.
		if (userId.equals("")) {

			// Random two-digit prefix plus the last four digits of the current time
			String epochTime = "" + System.currentTimeMillis();
			userId = Utils.getRandomInteger(10, 99)
					+ epochTime.substring(Math.max(epochTime.length() - 4, 0));
			tinyDB.StoreValue("TAG_USER_ID", userId);
		}

		return userId;

	}

	protected void makeUserInactive() {
		// Both user-status calls share webAppUsers and differ only in the active flag, 0 here and
		// 1 below.
		webAppUsers.Url("http://203.0.113.10/myscripts/users.php");
		webAppUsers.PostText("key=YOUR_API_KEY&type=update&active=0&user_id=" + getCreateUniqueUserId());
	}

	protected void makeUserActiveAndGetUsers() {
		webAppUsers.Url("http://203.0.113.10/myscripts/users.php");
		webAppUsers.PostText("key=YOUR_API_KEY&type=update&active=1&user_id=" + getCreateUniqueUserId());

	}

	protected void addPOI() {

		double lat = locationSensor.Latitude();
		double lon = locationSensor.Longitude();

		// A zero latitude or longitude is treated as no GPS fix.
		if (lat != 0 && lon != 0) {
			baseNotifier.ShowAlert(" Position was saved!  ");

			// The position is saved as text in TinyDB before switching to ReportScreen, so it
			// outlives this screen.
			tinyDB.StoreValue("TAG_LAT", ""+ locationSensor.Latitude());
			tinyDB.StoreValue("TAG_LON", ""+ locationSensor.Longitude());
			
			switchForm("ReportScreen");
		} else {

			baseNotifier.ShowAlert("Unable to get fixed position! Is GPS ON?");

		}
	}
	
	protected void speakIt(String message,int milliseconds){
		
		// Vibration runs before speech, and each has its own flag, so either can happen without
		// the other.
		doVibration(milliseconds);
		
		if(bVoiceAlertOn)
		textToSpeech.Speak(message);
		
	}
	
	protected void doVibration(int milliseconds){
		
		if(bVibrationOn)
		basePlayer.Vibrate(milliseconds);
		
	}
	
	/**
	 * Fills in the subject and recipient first; ShareMessage then opens the share with the
	 * starting message text.
	 */
	protected void sendFeedback(){
		
		sharing.Subject("Re: Feedback for "+Constants.APP_NAME);
		sharing.EmailTo("feedback@mail.example");
		sharing.ShareMessage("This feedback is about "+Constants.APP_NAME+": ");
		
	}
	

}
