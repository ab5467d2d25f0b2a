package com.belralia.navcam.util;

/**
 * The app's settings: its name, its build flags, its ad ids, the addresses of its scripts and the
 * names it shares between screens.
 */
public class Constants {

	/**
	 * MenuTest spells this name out in the feedback subject and help text it expects.
	 */
	public static final String APP_NAME = "NavCam";
	public static final String APP_NAME_FOR_PHP = "NavCam";

	public static final boolean IS_LITE_VERSION = true;
	public static final Boolean IS_GOOGLE_PLAY = Boolean.TRUE;
	public static final boolean IS_AMAZON = false;

	public static final boolean AD_IS_TEST_MODE = true;
	public static final String ADMOB_AD_UNITID_BANNER = "admob-banner-unit";
	public static final String ADMOB_AD_UNITID_INTERSTITIAL = "admob-interstitial-unit";
	public static final String AMAZON_APPKEY_BANNER = "amazon-banner-key";
	public static final String AMAZON_APPKEY_INTERSTITIAL = "amazon-interstitial-key";

	public static final String MORE_APPS = "market://search?q=pub:Belralia";

	public static final String SOUND_WOOSH = "woosh.mp3";
	public static final String CLOSE_APP = "Exit";
	public static final String ANNOUNCEMENT = "TAG_ANNOUNCEMENT";
	public static final String SCREEN_PORTRAIT = "portrait";

	/**
	 * These addresses are plain http, so the tests reach a local replacement through the http
	 * proxy properties that AppTestBase sets.
	 */
	public static final String WEB_PHP_USER_DATA = "http://203.0.113.10/myscripts/userData.php";
	public static final String WEB_PHP_APP_ANNOUNCEMENT = "http://203.0.113.10/myscripts/appAnnouncement.php";

	/** Metres from a position within which it counts as reached; MainScreen sets it by speed. */
	public static int ARRIVAL_DISTANCE = 35;
}
