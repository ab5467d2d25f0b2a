package com.belralia.navcam;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

import server.ScriptsServer;

/**
 * Runs each test on a phone with location allowed and GPS on, whose requests to the scripts'
 * addresses reach a fresh scripts server replacement on this machine.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	protected ScriptsServer server;
	/** How many sounds the screens have played. */
	protected int soundsPlayed;

	@Before
	public void startServer() throws Exception {
		server = ScriptsServer.start(0, announcements());
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", "" + server.port());
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
				Manifest.permission.ACCESS_COARSE_LOCATION);
		shadowOf(locationManager()).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		ShadowMediaPlayer.setMediaInfoProvider(source -> {
			soundsPlayed++;
			return new ShadowMediaPlayer.MediaInfo(500, 0);
		});
	}

	@After
	public void stopServer() {
		server.stop();
	}

	protected String[] announcements() {
		return new String[0];
	}

	protected static LocationManager locationManager() {
		return (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Application.LOCATION_SERVICE);
	}

	protected static <T extends Activity> T start(Class<T> screen) {
		T activity = Robolectric.buildActivity(screen).setup().get();
		idle();
		return activity;
	}

	/** Starts the screen that the activity asked Android for last. */
	protected static Activity startNext(Activity from) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		try {
			Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
			Activity next = Robolectric.buildActivity(screen, intent).setup().get();
			idle();
			return next;
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Lets the screens' clocks run for that long. */
	protected static void runClock(long milliseconds) {
		ShadowLooper.idleMainLooper(milliseconds, java.util.concurrent.TimeUnit.MILLISECONDS);
	}

	/** Runs the main looper until the condition holds, as answers come from the server. */
	protected static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** A GPS fix, as the location manager hands it to the screens. */
	protected static void fix(double lat, double lon, float speed) {
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(lat);
		location.setLongitude(lon);
		location.setSpeed(speed);
		location.setTime(System.currentTimeMillis());
		location.setElapsedRealtimeNanos(android.os.SystemClock.elapsedRealtimeNanos());
		location.setAccuracy(5);
		shadowOf(locationManager()).simulateLocation(location);
		idle();
	}
}
