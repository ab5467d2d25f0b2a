/*
 * Checks the screens' menus and the back button. It covers MainScreen opening its menu by itself
 * and from the action bar button, what each MainScreen menu item starts or shows, and the help
 * text and exit of the other screens. It also compares back on MainScreen with back elsewhere. The
 * exit test first marks the user active on the server, then waits in real time until the server no
 * longer lists them.
 */
package com.belralia.navcam;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.Window;

import com.belralia.navcam.util.Constants;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class MenuTest extends AppTestBase {

	/**
	 * Uptime in ms at each menu open and the matching panel close, paired by index.
	 */
	private final List<Long> menuOpened = new ArrayList<>();
	private final List<Long> menuClosed = new ArrayList<>();

	/** Starts MainScreen with a window that notes when its menu opens and closes. */
	private MainScreen startWatchingTheMenu() {
		ActivityController<MainScreen> controller = Robolectric.buildActivity(MainScreen.class).create().start()
				.postCreate(null).resume().postResume().visible();
		Window.Callback screen = controller.get().getWindow().getCallback();
		// Wraps the window's callback in a proxy that forwards every call to the screen's own
		// callback, noting times on the way.
		controller.get().getWindow().setCallback((Window.Callback) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] { Window.Callback.class }, (proxy, method, args) -> {
					// An open counts only with a non-null menu, and a close is noted only while an
					// open lacks its close, so each close pairs with the open before it.
					if (method.getName().equals("onMenuOpened") && args[1] != null) {
						menuOpened.add(SystemClock.uptimeMillis());
					} else if (method.getName().equals("onPanelClosed") && menuClosed.size() < menuOpened.size()) {
						menuClosed.add(SystemClock.uptimeMillis());
					}
					return method.invoke(screen, args);
				}));
		controller.windowFocusChanged(true);
		idle();
		return controller.get();
	}

	@Test
	public void mainScreenShowsItsMenuForTwoSecondsAndTheActionBarButtonOpensIt() {
		MainScreen main = startWatchingTheMenu();
		runClock(3000);
		assertEquals(1, menuOpened.size());
		// The menu must close 2000 ms after opening, give or take 50.
		assertEquals(2000, menuClosed.get(0) - menuOpened.get(0), 50);
		click(component(main, "btnActionbarButton"));
		assertEquals(2, menuOpened.size());
	}

	@Test
	public void menuItemsOfMainScreen() {
		MainScreen main = start(MainScreen.class);
		shadowOf(main).clickMenuItem(R.id.closeApp);
		assertEquals("Are you sure you want to exit? ", dialogMessage());
		choose("Cancel");
		assertFalse(main.isFinishing());

		shadowOf(main).clickMenuItem(R.id.feedback);
		assertEquals("Feedback", shadowOf(dialog()).getTitle());
		// The button starts the mail intent that is read next.
		choose("Send Feedback");
		Intent mail = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals("Re: Feedback for NavCam", mail.getStringExtra(Intent.EXTRA_SUBJECT));
		assertArrayEquals(new String[] { "feedback@mail.example" }, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));

		shadowOf(main).clickMenuItem(R.id.rateApp);
		Intent store = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("market://details?id=com.belralia.navcam", store.getDataString());

		shadowOf(main).clickMenuItem(R.id.settings);
		assertEquals(SettingsScreen.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

		shadowOf(main).clickMenuItem(R.id.help);
		assertEquals("Help", shadowOf(dialog()).getTitle());
		assertTrue(dialogMessage().startsWith("NavCam is a speed camera and Position of Interest alarm system."));
		// After 8 s of clock the help dialog is still up, so it does not close on a timer within
		// that span.
		runClock(8000);
		assertTrue(dialog().isShowing());

		shadowOf(main).clickMenuItem(R.id.home);
		assertTrue(main.isFinishing());
		assertEquals(SplashScreen.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void eachScreenGivesItsOwnHelpAndClosesOnTheExitChoice() throws Exception {
		Object[][] screens = {
				{ FriendsScreen.class, "This screen allows you to view any locations that has privately been shared with you!" },
				{ ReportScreen.class, "This screen allows you report new positions" },
				{ SettingsScreen.class, "Use this screen to change such settings as unit of speed" } };
		for (Object[] screen : screens) {
			BaseActivity shown = (BaseActivity) start((Class<? extends BaseActivity>) screen[0]);
			String me = userId(shown);
			// Marks this screen's user active so that closing can be seen removing them.
			post("users.php", "type=update&active=1&user_id=" + me);
			shadowOf(shown).clickMenuItem(R.id.help);
			assertTrue(dialogMessage().startsWith((String) screen[1]));
			shadowOf(shown).clickMenuItem(R.id.closeApp);
			choose(Constants.CLOSE_APP);
			// The removal reaches the server in real time, so the test waits for it before
			// checking that the screen finishes.
			waitFor(() -> !server.activeUsers().contains(me));
			assertTrue(shown.isFinishing());
		}
	}

	@Test
	public void backOnMainScreenAsksToConfirmAndElsewhereCloses() {
		MainScreen main = start(MainScreen.class);
		// Back on MainScreen only asks the exit question; idle lets the dialog appear.
		main.onBackPressed();
		idle();
		assertEquals("Are you sure you want to exit? ", dialogMessage());
		assertFalse(main.isFinishing());

		SettingsScreen settings = start(SettingsScreen.class);
		settings.onBackPressed();
		assertTrue(settings.isFinishing());
	}
}
