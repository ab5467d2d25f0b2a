/*
 * Drives MainScreen's monitoring with simulated GPS fixes and checks what it says, shows, vibrates
 * and stores. Each test first registers positions on the test server with post and starts the
 * screen. It then feeds fixes through fix or fixAt; monitorFrom bundles the usual start and waits
 * until the toast reports as many fetched positions as the server holds. Warnings are checked
 * through the spoken text, the vibration time, the sound counter and the visible distance images.
 * Because these are checked in the order the fixes arrive, each assertion depends on the fixes
 * before it.
 */
package com.belralia.navcam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.location.LocationManager;
import android.os.Vibrator;
import android.provider.Settings;
import android.view.WindowManager;

import com.google.appinventor.components.runtime.AndroidViewComponent;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTextToSpeech;

public class MonitoringTest extends AppTestBase {

	/**
	 * The reported position that fixAt measures from; monitorFrom posts its single position
	 * exactly here.
	 */
	private static final double LAT = 51.5;
	private static final double LON = -0.12;

	/** A fix that many metres south of the reported position. */
	private static void fixAt(int metres, float speed) {
		// Converts metres to degrees of latitude at 111250 metres per degree and keeps the
		// longitude. For example, 450 metres gives about 0.004045 degrees, so the fix lands near
		// 51.495955.
		fix(LAT - metres / 111250.0, LON, speed);
	}

	private static int spokenCount() {
		// Counts every utterance of the most recent speech engine, so a repeated warning shows up
		// as growth even when the last text is unchanged.
		return shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getSpokenTextList().size();
	}

	private static long vibrated() {
		// Returns the length of the last vibration requested from the system vibrator in
		// milliseconds, or 0 when none was requested.
		return shadowOf((Vibrator) RuntimeEnvironment.getApplication().getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds();
	}

	private static int ringColour(AndroidViewComponent button) {
		// Samples one pixel near the top middle of the button's bitmap background, where the tests
		// expect the coloured ring.
		return ((BitmapDrawable) button.getView().getBackground()).getBitmap().getPixel(50, 3);
	}

	private static boolean keepsScreenOn(MainScreen main) {
		// True only while the window carries the keep-screen-on flag, which the tests expect Start
		// to set and Stop to clear.
		return (main.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0;
	}

	/** Starts monitoring at that distance from the reported position, and waits for the positions. */
	private MainScreen monitorFrom(int metres, float speed) throws Exception {
		// The single position is public and spoken as "speed camera", so warnings read "... to
		// speed camera" and the list shows High Street.
		post("locationsAdd.php", "orig_lat=" + LAT + "&orig_lon=" + LON + "&user_id=9&scope=p&type=Fixed Cam&text_to_speak=speed camera&address=High Street");
		MainScreen main = start(MainScreen.class);
		click(main.btnStartMonitor);
		fixAt(metres, speed);
		// The fetch starts on the first fix, so the wait keys on the count the server holds: one
		// here, unless a test posted more beforehand.
		waitFor(() -> (" Received position updates! " + server.positions().size()).equals(toast()));
		return main;
	}

	@Test
	public void withGpsOffNothingStartsAndTheUserIsSentToTheSettings() {
		// With the GPS provider off, Start must leave the buttons and the screen flag unchanged
		// and only offer the location settings.
		shadowOf(locationManager()).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		MainScreen main = start(MainScreen.class);
		click(main.btnStartMonitor);
		assertTrue(dialogMessage().startsWith("Your GPS is currently disabled and is required for this app."));
		assertTrue(main.btnStartMonitor.Visible());
		assertFalse(main.btnStopMonitor.Visible());
		assertFalse(keepsScreenOn(main));
		choose("Yes, Enable");
		assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(main).getNextStartedActivity().getAction());
	}

	@Test
	public void startSearchesForTheSignalThenTheFirstFixFetchesThePositions() throws Exception {
		post("locationsAdd.php", "orig_lat=51.51&orig_lon=-0.12&user_id=9&scope=p&type=Accident&text_to_speak=crash&address=A");
		MainScreen main = start(MainScreen.class);
		click(main.btnStartMonitor);
		// Start shows Stop, hides Start, keeps the screen on and animates the satellite picture;
		// 500 ms of clock turns it to satelliteLeft.png.
		assertEquals("Searching for GPS Signal. Please wait!", spoken());
		assertTrue(main.btnStopMonitor.Visible());
		assertFalse(main.btnStartMonitor.Visible());
		assertTrue(keepsScreenOn(main));
		assertEquals("satellite.png", main.imgArrow.Picture());
		runClock(500);
		assertEquals("satelliteLeft.png", main.imgArrow.Picture());

		// A fix at the reported position ends the search: the picture turns green and the label
		// shows the reverse-geocoded address.
		fix(LAT, LON, 0);
		assertEquals("GPS Signal Found!", spoken());
		assertEquals("trafficLightGreen.png", main.imgArrow.Picture());
		assertEquals(address(LAT, LON), main.lblCurrentLocation.Text());
		waitFor(() -> " Received position updates! 1".equals(toast()));
	}

	@Test
	public void drivingTowardsAPositionWarnsOnceAtEachDistanceThenAsksAtArrival() throws Exception {
		MainScreen main = monitorFrom(600, 20);
		fixAt(590, 20);
		fixAt(580, 20);
		// 20 m/s is about 44.7 mph, which is shown as 45 in the default unit.
		assertEquals("45", main.btnSpeed.Text());
		// The sound counter is taken before the first warning, so exactly one alert sound can be
		// checked.
		int sounds = soundsPlayed;

		// 450 metres is about 492 yards, which the list shows. This fix triggers the 500 yards
		// warning with a 300 ms vibration and one sound.
		fixAt(450, 20);
		assertEquals("500 yards to speed camera", spoken());
		assertEquals(300, vibrated());
		assertEquals(sounds + 1, soundsPlayed);
		assertTrue(main.imgPOI500.Visible());
		assertEquals("   492yards:  High Street", main.lblThreeClosest.Text());
		// A second fix inside the same band must not speak again, so the utterance count is
		// compared rather than the last text.
		int spoken = spokenCount();
		fixAt(440, 20);
		assertEquals(spoken, spokenCount());

		// 180 metres is about 197 yards: the 200 warning's image replaces the 500 one.
		fixAt(180, 20);
		assertEquals("200 yards to speed camera", spoken());
		assertTrue(main.imgPOI200.Visible());
		assertFalse(main.imgPOI500.Visible());

		// At 50 metres the position counts as reached and the user is asked to rate it; a thumb up
		// raises its up count on the server.
		fixAt(50, 20);
		assertEquals("Fixed Cam reached ", spoken());
		assertEquals("Please help us improve accuracy of positions.\n\nWas this position correct?", dialogMessage());
		choose("Thumb-up");
		assertEquals("Thanks for reporting!", toast());
		waitFor(() -> server.positions().get(0).up == 1);
	}

	@Test
	public void aWarnedPositionDoesNotHideTheOnesAfterItInTheList() throws Exception {
		// The second position sits 100 metres north of the first, so approaching from the south it
		// is always 100 metres further away.
		post("locationsAdd.php", "orig_lat=" + (LAT + 100 / 111250.0) + "&orig_lon=" + LON + "&user_id=9&scope=p&type=Mobile Cam&text_to_speak=mobile camera&address=Bridge Road");
		MainScreen main = monitorFrom(600, 20);
		fixAt(590, 20);
		fixAt(580, 20);
		fixAt(450, 20);
		assertEquals("500 yards to speed camera", spoken());
		// At this fix the first position is 380 metres off, about 415 yards, and the second 480
		// metres, about 525 yards. The second still gets its own warning after the first was
		// warned, and the list shows the nearer one first.
		fixAt(380, 20);
		assertEquals("500 yards to mobile camera", spoken());
		assertEquals("   415yards:  High Street\n   524yards:  Bridge Road", main.lblThreeClosest.Text());
	}

	@Test
	public void walkingInMetresWarnsAt100AndArrivesCloserAsTheSettingsSay() throws Exception {
		// Stored settings switch the unit to km/hr and turn off sounds and vibration before the
		// screen reads them at start.
		RuntimeEnvironment.getApplication().getSharedPreferences("TinyDB1", Context.MODE_PRIVATE).edit()
				.putString("TAG_SETTINGS_CONVERSION_UNIT", "km/hr")
				.putString("TAG_SETTINGS_AUDIO_ALERTS", "false")
				.putString("TAG_SETTINGS_SHOULD_VIBRATE", "false").commit();
		MainScreen main = monitorFrom(150, 1.5f);
		fixAt(140, 1.5f);
		fixAt(130, 1.5f);
		int sounds = soundsPlayed;
		fixAt(90, 1.5f);
		// 1.5 m/s is 5.4 km/h, shown as 5; distances are in meters and the warning comes at 100.
		assertEquals("5", main.btnSpeed.Text());
		assertEquals("100 meters to speed camera", spoken());
		assertEquals("   90meters:  High Street", main.lblThreeClosest.Text());
		fixAt(50, 1.5f);
		// At 50 metres the walker has not yet arrived, so the last text is still the 100 meters
		// warning; arrival comes at 8 metres.
		assertEquals("100 meters to speed camera", spoken());
		fixAt(8, 1.5f);
		assertEquals("Fixed Cam reached ", spoken());
		// Audio alerts and vibration are off, so no sound played and nothing vibrated during the
		// whole walk.
		assertEquals(sounds, soundsPlayed);
		assertEquals(0, vibrated());
	}

	@Test
	public void stopResetsTheScreenAndTheButtonsSwitchUnitAndScope() throws Exception {
		MainScreen main = monitorFrom(450, 20);
		fixAt(440, 20);
		fixAt(430, 20);
		fixAt(420, 20);
		assertFalse(main.lblThreeClosest.Text().isEmpty());
		// Stop clears the list, speed and speech, restores the buttons, hides the distance images
		// and drops the keep-screen-on flag.
		click(main.btnStopMonitor);
		assertEquals("", main.lblThreeClosest.Text());
		assertEquals("0", main.btnSpeed.Text());
		assertEquals("", spoken());
		assertTrue(main.btnStartMonitor.Visible());
		assertFalse(main.btnStopMonitor.Visible());
		assertFalse(main.imgPOI500.Visible());
		assertFalse(keepsScreenOn(main));

		// Each click on the speed button toggles the stored unit between mph and km/hr, and the
		// ring colour changes with it.
		assertEquals(Color.parseColor("#C62828"), ringColour(main.btnSpeed));
		click(main.btnSpeed);
		assertEquals("km/hr", main.tinyDB.GetValue("TAG_SETTINGS_CONVERSION_UNIT"));
		assertEquals(Color.parseColor("#1565C0"), ringColour(main.btnSpeed));
		click(main.btnSpeed);
		assertEquals("mph", main.tinyDB.GetValue("TAG_SETTINGS_CONVERSION_UNIT"));

		AndroidViewComponent scope = component(main, "btnPublicOrFriend");
		// The colour is read before the click, so the public colour can be checked after the
		// switch to friends-only.
		int publicColour = ((BitmapDrawable) scope.getView().getBackground()).getBitmap().getPixel(38, 8);
		click(scope);
		assertEquals("false", main.tinyDB.GetValue("TAG_SETTINGS_LOCATIONS_PUBLIC"));
		assertEquals(Color.parseColor("#EF6C00"), ((BitmapDrawable) scope.getView().getBackground()).getBitmap().getPixel(38, 8));
		assertEquals(Color.parseColor("#1565C0"), publicColour);
	}

	@Test
	public void plusKeepsTheFixOnlyWhenThereIsOneAndFriendsKeepsItToo() {
		MainScreen main = start(MainScreen.class);
		click(main.btnAddPOI);
		// Without a fix, the plus button only shows a toast and opens no screen.
		assertEquals("Unable to get fixed position! Is GPS ON?", toast());
		assertEquals(null, shadowOf(main).getNextStartedActivity());

		fix(LAT, LON, 0);
		// After a fix, the friends button stores the fix as text under the current-position tags
		// before it opens FriendsScreen.
		click(component(main, "btnFriendsOnly"));
		assertEquals("" + LAT, main.tinyDB.GetValue("TAG_CURRENT_LAT"));
		assertEquals("" + LON, main.tinyDB.GetValue("TAG_CURRENT_LON"));
		assertEquals(FriendsScreen.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}
}
