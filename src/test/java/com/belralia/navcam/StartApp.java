/*
 * Walks the app screen by screen as a console tool, starting from the launcher activity and
 * following each activity the current screen starts. For each screen it prints the visible texts,
 * latest toast and open dialog, and saves a PNG of the window. Every screen first gets clock time
 * and a short real-time idle loop, so background replies can land before it is shown.
 */
package com.belralia.navcam;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.io.IOException;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Starts the app in its host, as Android would: the launcher activity first, then each screen
 * that the app asks for. Prints what each screen shows and saves a picture of it under target/.
 * Not a test: run it with mvn -q test -Dtest=StartApp.
 */
public class StartApp extends AppTestBase {

	@Test
	public void run() throws Exception {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		Activity screen = open(launch);
		show(screen);
		runClock(5000);
		// Follows the chain of started activities until a screen starts nothing more; intents
		// without a component, such as system actions, are only printed.
		while ((launch = shadowOf(screen).getNextStartedActivity()) != null) {
			if (launch.getComponent() == null) {
				System.out.println("The app asks for " + launch);
				continue;
			}
			screen = open(launch);
			runClock(3000);
			// Two seconds of real time, idling every 20 ms, let network replies reach the screen.
			long end = System.currentTimeMillis() + 2000;
			while (System.currentTimeMillis() < end) {
				idle();
				Thread.sleep(20);
			}
			show(screen);
		}
	}

	private Activity open(Intent intent) throws Exception {
		// Launches the class named by the intent with that same intent, so the screen sees its
		// extras.
		return launch(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
	}

	private static void show(Activity screen) throws IOException {
		String name = screen.getClass().getSimpleName();
		System.out.println("== " + name + (screen.isFinishing() ? " (closing)" : ""));
		View root = screen.getWindow().getDecorView();
		printTexts(root);
		System.out.println("   latest toast: " + ShadowToast.getTextOfLatestToast());
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Only a dialog that is still showing is printed.
		if (dialog != null && dialog.isShowing()) {
			System.out.println("   dialog: " + shadowOf(dialog).getTitle() + ": " + shadowOf(dialog).getMessage());
		}
		// Draws the whole window into a bitmap of its size and writes it as target/ plus the
		// screen name plus .png.
		Bitmap picture = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(picture));
		String file = "target/" + name + ".png";
		try (FileOutputStream out = new FileOutputStream(file)) {
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("   picture: " + file);
	}

	private static void printTexts(View view) {
		// Hidden views are skipped together with their whole subtree, and empty texts are not
		// printed.
		if (!view.isShown()) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("   " + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				printTexts(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
