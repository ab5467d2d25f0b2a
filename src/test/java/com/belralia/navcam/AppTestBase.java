/*
 * Each test gets its own ScriptsServer: startServer starts one before the test and stopServer
 * stops it after. Plain HTTP requests from the app are routed to it through the JVM proxy
 * settings. Screens are started with launch, which drives them through their lifecycle. The looper
 * helpers then advance Robolectric's main looper so that timers, location fixes and server answers
 * reach the screens. Two shadows replace the geocoder and the GIF decoder, and the other helpers
 * read back toasts, dialogs, speech, visible text and screen fields.
 */
package com.belralia.navcam;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import android.app.AlertDialog;
import android.location.Address;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.location.Geocoder;

import com.google.appinventor.components.runtime.AndroidViewComponent;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Movie;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.metadata.IIOMetadataNode;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowViewConfiguration;
import org.robolectric.shadows.ShadowMediaPlayer;

import server.ScriptsServer;

/**
 * Runs each test on a phone with location allowed and GPS on, whose requests to the scripts'
 * addresses reach a fresh scripts server replacement on this machine.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = { AppTestBase.GeocodingService.class, AppTestBase.GifDecoder.class })
public abstract class AppTestBase {

	/** The phone's geocoding service: the address of a place is its rounded coordinates. */
	@Implements(Geocoder.class)
	public static class GeocodingService {
		/**
		 * Ignores maxResults and always returns exactly one address whose first line comes from
		 * address(), e.g. 51.50001, -0.12 gives "Road at 51.5000,-0.1200", so a test can predict
		 * what a screen shows.
		 */
		@Implementation
		protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
			Address address = new Address(Locale.UK);
			address.setAddressLine(0, address(latitude, longitude));
			return Collections.singletonList(address);
		}
	}

	/** The platform's GIF decoder, which Robolectric lacks: the frames come from the JDK's reader. */
	@Implements(Movie.class)
	public static class GifDecoder {
		/**
		 * Parallel to ends: ends.get(i) is the running end time in ms of frame i.
		 */
		private final List<Bitmap> frames = new ArrayList<>();
		private final List<Integer> ends = new ArrayList<>();
		/**
		 * Set by setTime and read by draw; it starts at 0, which selects the first frame.
		 */
		private int time;

		@Implementation
		protected static Movie decodeStream(InputStream is) throws IOException {
			// Creates the Movie through its long-taking constructor without native decoding, then
			// fills the shadow that Robolectric attached to it.
			Movie movie = ReflectionHelpers.callConstructor(Movie.class, ClassParameter.from(long.class, 1L));
			GifDecoder decoded = Shadow.extract(movie);
			ImageReader reader = ImageIO.getImageReadersByFormatName("gif").next();
			reader.setInput(ImageIO.createImageInputStream(is));
			int end = 0;
			for (int i = 0; i < reader.getNumImages(true); i++) {
				BufferedImage frame = reader.read(i);
				// Copies the frame as packed ARGB ints with a row stride equal to the width, the
				// layout createBitmap expects.
				int[] pixels = frame.getRGB(0, 0, frame.getWidth(), frame.getHeight(), null, 0, frame.getWidth());
				decoded.frames.add(Bitmap.createBitmap(pixels, frame.getWidth(), frame.getHeight(), Bitmap.Config.ARGB_8888));
				IIOMetadataNode control = (IIOMetadataNode) ((IIOMetadataNode) reader.getImageMetadata(i)
						.getAsTree("javax_imageio_gif_image_1.0")).getElementsByTagName("GraphicControlExtension").item(0);
				// GIF delayTime counts hundredths of a second, so it is multiplied by 10 and added
				// to a running total: delays 50 and 50 give ends 500 and 1000.
				end += 10 * Integer.parseInt(control.getAttribute("delayTime"));
				decoded.ends.add(end);
			}
			return movie;
		}

		@Implementation
		protected int duration() {
			// The end time of the last frame, e.g. 1000 for two frames of 500 ms.
			return ends.get(ends.size() - 1);
		}

		@Implementation
		protected boolean setTime(int relativeMilliseconds) {
			// Only stores the time; draw decides later which frame it selects.
			time = relativeMilliseconds;
			return true;
		}

		@Implementation
		protected void draw(Canvas canvas, float x, float y) {
			// Steps to the first frame whose end is after time, stopping at the last frame: with
			// ends 500 and 1000, time 0 draws frame 0, 600 draws frame 1, and 1200 still draws
			// frame 1.
			int frame = 0;
			while (frame < ends.size() - 1 && time >= ends.get(frame)) {
				frame++;
			}
			canvas.drawBitmap(frames.get(frame), x, y, null);
		}
	}

	// Shared with the geocoder shadow so tests can compute the address text a screen shows;
	// Locale.UK keeps a dot as the decimal separator.
	protected static String address(double latitude, double longitude) {
		return String.format(Locale.UK, "Road at %.4f,%.4f", latitude, longitude);
	}

	protected ScriptsServer server;
	/** How many sounds the screens have played. */
	protected int soundsPlayed;

	@Before
	public void startServer() throws Exception {
		// Port 0 is passed to start and the real port is read back with port(); announcements()
		// lets a subclass seed the server.
		server = ScriptsServer.start(0, announcements());
		// Sends the app's plain HTTP requests, including those to the script addresses in
		// Constants, through the local server as a proxy.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", "" + server.port());
		Application app = RuntimeEnvironment.getApplication();
		// Location permissions and an enabled GPS provider let screens request location updates
		// without a prompt.
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
				Manifest.permission.ACCESS_COARSE_LOCATION);
		shadowOf(locationManager()).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		ShadowViewConfiguration.setHasPermanentMenuKey(false);
		// Each time a screen sets a media source, soundsPlayed rises by one; the source is
		// reported as lasting 500 ms with no preparation delay.
		ShadowMediaPlayer.setMediaInfoProvider(source -> {
			soundsPlayed++;
			return new ShadowMediaPlayer.MediaInfo(500, 0);
		});
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** Posts form fields to a script of the server, as another phone would. */
	protected String post(String script, String fields) throws IOException {
		// setDoOutput makes this a POST. The fields are sent as UTF-8 bytes, and the whole
		// response body is read back as UTF-8.
		HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1:" + server.port() + "/myscripts/" + script).openConnection();
		connection.setDoOutput(true);
		connection.getOutputStream().write(fields.getBytes(StandardCharsets.UTF_8));
		return new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
	}

	protected static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	protected static AlertDialog dialog() {
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	protected static String dialogMessage() {
		// String.valueOf turns a missing message into the text "null" instead of throwing.
		return String.valueOf(shadowOf(dialog()).getMessage());
	}

	/** Presses the button of the latest dialog that has that text. */
	protected static void choose(String choice) {
		// Only the positive and negative buttons are tried, in that order, and their text must
		// match exactly. idle then lets the click's handlers run.
		for (int which : new int[] { AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE }) {
			if (dialog().getButton(which) != null && choice.contentEquals(dialog().getButton(which).getText())) {
				dialog().getButton(which).performClick();
				idle();
				return;
			}
		}
		throw new AssertionError("no button " + choice);
	}

	protected static void click(AndroidViewComponent component) {
		// idle runs whatever the click posted to the main looper before the test goes on.
		component.getView().performClick();
		idle();
	}

	/** The component that the screen keeps in that field, as the user finds it on the screen. */
	@SuppressWarnings("unchecked")
	protected static <T> T component(Object screen, String field) {
		// Walks up from the screen's own class so inherited fields are found too; the first class
		// that declares the name wins.
		for (Class<?> type = screen.getClass(); type != null; type = type.getSuperclass()) {
			try {
				java.lang.reflect.Field found = type.getDeclaredField(field);
				found.setAccessible(true);
				// The cast is unchecked, so a wrong T fails only where the caller uses the value.
				return (T) found.get(screen);
			} catch (NoSuchFieldException e) {
				// look in the superclass
			} catch (IllegalAccessException e) {
				throw new AssertionError(e);
			}
		}
		throw new AssertionError("no field " + field);
	}

	/** Whether a text that the user sees on the screen contains that text. */
	protected static boolean showsText(Activity screen, String text) {
		return showsText(screen.getWindow().getDecorView(), text);
	}

	private static boolean showsText(View view, String text) {
		// A hidden view hides all of its children, so the search stops there. A TextView matches
		// on a substring of its text.
		if (!view.isShown()) {
			return false;
		}
		if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
			return true;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				if (showsText(((ViewGroup) view).getChildAt(i), text)) {
					return true;
				}
			}
		}
		return false;
	}

	protected static String userId(BaseActivity screen) {
		// The id is whatever the screen stored in its TinyDB under TAG_USER_ID.
		return (String) screen.tinyDB.GetValue("TAG_USER_ID");
	}

	protected static String spoken() {
		List<String> texts = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getSpokenTextList();
		// Only the most recent TextToSpeech instance is read; this returns null if it has spoken
		// nothing yet.
		return texts.isEmpty() ? null : texts.get(texts.size() - 1);
	}

	// Read once per test, by startServer, before the server starts.
	protected String[] announcements() {
		return new String[0];
	}

	protected static LocationManager locationManager() {
		return (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Application.LOCATION_SERVICE);
	}

	protected static <T extends Activity> T start(Class<T> screen) {
		return launch(screen, new Intent(RuntimeEnvironment.getApplication(), screen));
	}

	/** Starts the screen that the activity asked Android for last. */
	protected static Activity startNext(Activity from) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		try {
			// The class is looked up from the intent's component name, and the same intent is
			// passed on so its extras reach the new screen.
			return launch(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** Starts a screen as Android does, up to its window having the focus. */
	protected static <T extends Activity> T launch(Class<T> screen, Intent intent) {
		// Runs the lifecycle in Android's order up to a visible window. The focus change then lets
		// screens that wait for focus act, and idle runs what they post.
		ActivityController<T> controller = Robolectric.buildActivity(screen, intent).create().start()
				.postCreate(null).resume().postResume().visible();
		controller.windowFocusChanged(true);
		idle();
		return controller.get();
	}

	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Lets the screens' clocks run for that long. */
	protected static void runClock(long milliseconds) {
		// Advances Robolectric's simulated clock and runs each task falling due in that span; no
		// wall time passes.
		ShadowLooper.idleMainLooper(milliseconds, java.util.concurrent.TimeUnit.MILLISECONDS);
	}

	/** Runs the main looper until the condition holds, as answers come from the server. */
	protected static void waitFor(BooleanSupplier condition) {
		// Unlike runClock this uses real time, since server answers take real time. It idles the
		// looper about every 10 ms for up to 10 s, and on timeout it reports the latest toast.
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out; latest toast: " + toast());
			}
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** A GPS fix 5 s after the last, as the location manager hands it to the screens. */
	protected static void fix(double lat, double lon, float speed) {
		// Each fix first advances the clock 5 s, so the timestamps below come from the advanced
		// clocks and time-based logic sees fixes that far apart.
		runClock(5000);
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(lat);
		location.setLongitude(lon);
		location.setSpeed(speed);
		location.setTime(System.currentTimeMillis());
		location.setElapsedRealtimeNanos(android.os.SystemClock.elapsedRealtimeNanos());
		location.setAccuracy(5);
		// Delivers the fix to the screens' registered listeners; idle runs them.
		shadowOf(locationManager()).simulateLocation(location);
		idle();
	}
}
