/*
 * Checks the settings screens, the report screen's speech input and the geocoding screen. Settings
 * are seeded straight into the TinyDB1 shared preferences before a screen starts. Changes are then
 * made through clicks and spinner selections, and each one is read back from the screen's TinyDB
 * as soon as it happens. One test returns to MainScreen to see the saved unit and language take
 * effect.
 */
package com.belralia.navcam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.speech.RecognizerIntent;

import com.belralia.navcam.util.ConversionFactor;
import com.google.appinventor.components.runtime.Spinner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class ScreensTest extends AppTestBase {

	/**
	 * Writes alternating tag and value strings as one batch; an odd count would read past the end
	 * of the array.
	 */
	private static void store(String... tagsAndValues) {
		android.content.SharedPreferences.Editor editor = RuntimeEnvironment.getApplication()
				.getSharedPreferences("TinyDB1", Context.MODE_PRIVATE).edit();
		for (int i = 0; i < tagsAndValues.length; i += 2) {
			editor.putString(tagsAndValues[i], tagsAndValues[i + 1]);
		}
		editor.commit();
	}

	private static void pick(Spinner spinner, int position) {
		((android.widget.Spinner) spinner.getView()).setSelection(position);
		// Runs the looper so the spinner's selection listener fires and saves before the next
		// step.
		idle();
	}

	@Test
	public void settingsLoadAndSaveEachChangeWhichTakesEffectBackOnMainScreen() {
		store("TAG_SETTINGS_SHOULD_VIBRATE", "false", "TAG_SETTINGS_CONVERSION_UNIT", "km/hr",
				"TAG_SETTINGS_COUNTRY_CODE", "USA", "TAG_SETTINGS_LOCATIONS_PUBLIC", "false",
				"TAG_SETTINGS_LOCATIONS_FRIENDS", "true", "TAG_SETTINGS_AUDIO_OUTPUT", "Bluetooth A2DP");
		MainScreen main = start(MainScreen.class);
		// A stored unit of km/hr means distances in meters.
		assertEquals("meters", ConversionFactor.conversionUnit);
		shadowOf(main).clickMenuItem(R.id.settings);
		SettingsScreen settings = (SettingsScreen) startNext(main);
		// Each control starts from the seeded values; voice warnings and audio alerts were not
		// seeded and show as checked.
		assertFalse(settings.chkVibrate.Checked());
		assertTrue(settings.chkVoiceWarnings.Checked());
		assertTrue(settings.chkAudioAlert.Checked());
		assertFalse(settings.chkPublicLocations.Checked());
		assertTrue(settings.chkFriendsLocations.Checked());
		assertEquals("km/hr", settings.spinnerUnitSpeed.Selection());
		assertEquals("USA:USA English", settings.spinnerLanguage.Selection());
		assertEquals("Bluetooth A2DP", settings.spinnerAudioOutput.Selection());

		click(settings.chkVibrate);
		click(settings.chkAudioAlert);
		click(settings.chkPublicLocations);
		// Public and friends sharing exclude each other: checking public unchecked friends.
		assertFalse(settings.chkFriendsLocations.Checked());
		// Index 0 of the unit spinner is mph, index 1 of the language spinner is GBR and index 0
		// of the output spinner is Built-in speaker; each is saved on selection.
		pick(settings.spinnerUnitSpeed, 0);
		pick(settings.spinnerLanguage, 1);
		pick(settings.spinnerAudioOutput, 0);
		assertEquals("Built-in speaker", settings.tinyDB.GetValue("TAG_SETTINGS_AUDIO_OUTPUT"));
		assertEquals("true", settings.tinyDB.GetValue("TAG_SETTINGS_SHOULD_VIBRATE"));
		assertEquals("false", settings.tinyDB.GetValue("TAG_SETTINGS_AUDIO_ALERTS"));
		assertEquals("true", settings.tinyDB.GetValue("TAG_SETTINGS_LOCATIONS_PUBLIC"));
		assertEquals("false", settings.tinyDB.GetValue("TAG_SETTINGS_LOCATIONS_FRIENDS"));
		assertEquals("mph", settings.tinyDB.GetValue("TAG_SETTINGS_CONVERSION_UNIT"));
		assertEquals("GBR", settings.tinyDB.GetValue("TAG_SETTINGS_COUNTRY_CODE"));
		// Checking friends turns public off and saves that at once.
		click(settings.chkFriendsLocations);
		assertFalse(settings.chkPublicLocations.Checked());
		assertEquals("false", settings.tinyDB.GetValue("TAG_SETTINGS_LOCATIONS_PUBLIC"));

		settings.onBackPressed();
		// Delivering the settings result makes MainScreen reload. After that, mph gives yards, the
		// code label shows the user's code, and speech uses English (GB) once monitoring starts.
		shadowOf(main).receiveResult(settings.getIntent(), Activity.RESULT_CANCELED, null);
		idle();
		assertEquals("yards", ConversionFactor.conversionUnit);
		assertTrue(showsText(main, "Code: " + userId(main)));
		click(main.btnStartMonitor);
		android.speech.tts.TextToSpeech speech = component(component(main, "textToSpeech"), "tts");
		assertEquals(new Locale("en", "GB"), shadowOf(speech).getCurrentLanguage());
	}

	@Test
	public void olderSettingsScreenLoadsAndSavesAndTemplateScreenCloses() {
		store("TAG_SETTINGS_SHOULD_VIBRATE", "false", "TAG_SETTINGS_CONVERSION_UNIT", "km/hr", "TAG_SETTINGS_COUNTRY_CODE", "USA",
				"TAG_SETTINGS_AUDIO_ALERTS", "false", "TAG_SETTINGS_AUDIO_OUTPUT", "Bluetooth A2DP");
		// The older screen keeps the same tags but stores voice warnings under
		// TAG_SETTINGS_VOICE_ALERTS.
		NewPositionTypeScreen older = start(NewPositionTypeScreen.class);
		assertFalse(older.chkVibrate.Checked());
		assertFalse(older.chkAudioAlert.Checked());
		assertEquals("Bluetooth A2DP", older.spinnerAudioOutput.Selection());
		assertTrue(older.chkVoiceWarnings.Checked());
		assertEquals("km/hr", older.spinnerUnitSpeed.Selection());
		assertEquals("USA:USA English", older.spinnerLanguage.Selection());
		click(older.chkVibrate);
		click(older.chkVoiceWarnings);
		pick(older.spinnerUnitSpeed, 0);
		pick(older.spinnerLanguage, 1);
		click(older.chkAudioAlert);
		pick(older.spinnerAudioOutput, 0);
		assertEquals("true", older.tinyDB.GetValue("TAG_SETTINGS_AUDIO_ALERTS"));
		assertEquals("Built-in speaker", older.tinyDB.GetValue("TAG_SETTINGS_AUDIO_OUTPUT"));
		assertEquals("true", older.tinyDB.GetValue("TAG_SETTINGS_SHOULD_VIBRATE"));
		assertEquals("false", older.tinyDB.GetValue("TAG_SETTINGS_VOICE_ALERTS"));
		assertEquals("mph", older.tinyDB.GetValue("TAG_SETTINGS_CONVERSION_UNIT"));
		assertEquals("GBR", older.tinyDB.GetValue("TAG_SETTINGS_COUNTRY_CODE"));
		// Back finishes both this screen and the template screen.
		click(older.btnBack);
		assertTrue(older.isFinishing());

		TemplateScreen template = start(TemplateScreen.class);
		click(template.btnBack);
		assertTrue(template.isFinishing());
	}

	@Test
	public void reportScreenTakesTheDescriptionFromSpeechResetsAndCancels() {
		ReportScreen report = start(ReportScreen.class);
		report.txtReportDescription.Text("old words");
		// The mic clears the description and asks for speech recognition, whose first result then
		// fills it.
		click(report.btnMic);
		assertEquals("", report.txtReportDescription.Text());
		Intent ask = shadowOf(report).getNextStartedActivity();
		assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, ask.getAction());
		shadowOf(report).receiveResult(ask, Activity.RESULT_OK, new Intent().putStringArrayListExtra(
				RecognizerIntent.EXTRA_RESULTS, new ArrayList<>(Arrays.asList("camera behind the bridge"))));
		idle();
		assertEquals("camera behind the bridge", report.txtReportDescription.Text());
		// Reset clears the description again and Cancel closes the screen.
		click(component(report, "btnReset"));
		assertEquals("", report.txtReportDescription.Text());
		click(report.btnCancel);
		assertTrue(report.isFinishing());
	}

	@Test
	public void geocodingShowsEachPlaceOfTheDataFileWithItsAddress() {
		GeoCodingScreen geocoding = start(GeoCodingScreen.class);
		// The dialog lists each place on its own line: latitude and longitude to four decimals,
		// then the address found for it.
		click(geocoding.button);
		assertEquals("result is:\n"
				+ "51.5007,-0.1246," + address(51.5007, -0.1246) + "\n"
				+ "51.5081,-0.0759," + address(51.5081, -0.0759) + "\n"
				+ "51.5194,-0.1270," + address(51.5194, -0.1270) + "\n", dialogMessage());
	}
}
