/*
 * Exercises the app's network jobs against the local scripts server. These cover the active-user
 * heartbeat and count, reporting a position, fetching nearby positions, the friends list with
 * navigation and deletion, and the start-up announcement. Tests post data to the server directly,
 * drive screens with clicks and fixes, then wait for the toast or server state the background
 * request produces. The server is reached through the http.proxyPort system property; one test
 * points it at a failing gateway and then restores it.
 */
package com.belralia.navcam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.Intent;

import com.belralia.navcam.util.Constants;
import com.google.appinventor.components.runtime.AndroidViewComponent;
import com.google.appinventor.components.runtime.TextBox;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.ScriptsServer.Position;

public class NetworkJobsTest extends AppTestBase {

	@Override
	protected String[] announcements() {
		// The announcement the server returns for these tests; the text after the separators is
		// what the dialog shows, with @@ becoming a line break.
		return new String[] { "NavCam=ann7&&2&&Speed checks this week@@Drive safely" };
	}

	@Test
	public void mainScreenKeepsTheUserActiveAndShowsTheUsersOnline() throws Exception {
		MainScreen main = start(MainScreen.class);
		// Starting the screen marks this user active, so the count includes it.
		waitFor(() -> showsText(main, "Users online: 1"));
		String me = userId(main);
		assertTrue(server.activeUsers().contains(me));

		post("users.php", "type=update&active=1&user_id=42");
		// Three minutes of clock drive the next refresh, which now also counts the user posted as
		// active.
		runClock(180000);
		waitFor(() -> showsText(main, "Users online: 2"));

		// the server stops answering: the gateway on the proxy's port says so
		HttpServer gateway = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		gateway.createContext("/", exchange -> {
			exchange.sendResponseHeaders(502, -1);
			exchange.close();
		});
		gateway.start();
		// Pointing the proxy at the gateway makes the next refresh fail, which the screen shows as
		// offline.
		System.setProperty("http.proxyPort", "" + gateway.getAddress().getPort());
		runClock(180000);
		waitFor(() -> showsText(main, "Users: OFFLINE"));
		gateway.stop(0);

		// The proxy is restored so the close request reaches the server and removes this user from
		// the active set.
		System.setProperty("http.proxyPort", "" + server.port());
		shadowOf(main).clickMenuItem(R.id.closeApp);
		choose(Constants.CLOSE_APP);
		waitFor(() -> !server.activeUsers().contains(me));
		assertTrue(main.isFinishing());
	}

	@Test
	public void reportScreenStoresAPositionOnce() {
		MainScreen main = start(MainScreen.class);
		fix(51.5, -0.12, 0);
		click(main.btnAddPOI);
		assertEquals(" Position was saved!  ", toast());
		ReportScreen report = (ReportScreen) startNext(main);
		click(report.chkFixedCam);
		// Checking Mobile after Fixed unchecks Fixed, so only one type is sent.
		click(report.chkMobileCam);
		assertFalse(report.chkFixedCam.Checked());
		report.txtReportDescription.Text("Camera on the bridge");
		click(report.btnReport);
		assertTrue(report.isFinishing());
		waitFor(() -> "Thanks for reporting. Position was added".equals(toast()));
		// The stored position carries the fix, this user's code, public scope, the chosen type,
		// the typed text and the geocoded address.
		Position held = server.positions().get(0);
		assertEquals(51.5, held.lat, 0);
		assertEquals(-0.12, held.lon, 0);
		assertEquals(userId(main), held.userId);
		assertEquals("p", held.scope);
		assertEquals("Mobile Cam", held.type);
		assertEquals("Camera on the bridge", held.text);
		assertEquals(address(51.5, -0.12), held.address);

		// Reporting at the same fix again is refused by the server, which keeps a single position.
		click(main.btnAddPOI);
		report = (ReportScreen) startNext(main);
		click(report.chkAccident);
		click(report.btnReport);
		waitFor(() -> "This position has already been reported!".equals(toast()));
		assertEquals(1, server.positions().size());

		fix(51.6, -0.12, 0);
		click(main.btnAddPOI);
		ReportScreen noType = (ReportScreen) startNext(main);
		// Without a type the screen only shows a toast and stays open.
		click(noType.btnReport);
		assertEquals("Please select position type!", toast());
		assertFalse(noType.isFinishing());

		// Friends-only sends scope f, and with no description the type name is stored as the text.
		click(noType.chkSlippery);
		click(noType.chkShareFriendsOnly);
		click(noType.btnReport);
		waitFor(() -> server.positions().size() == 2);
		held = server.positions().get(1);
		assertEquals("f", held.scope);
		assertEquals("Slippery", held.text);
	}

	@Test
	public void mainScreenFetchesThePositionsNearItsFix() throws Exception {
		// Two public positions from another user lie near the fix. A friends-scoped position of
		// this user is added after start, once its code is known.
		post("locationsAdd.php", "orig_lat=51.501&orig_lon=-0.12&user_id=77&scope=p&type=Fixed Cam&text_to_speak=cam&address=A");
		post("locationsAdd.php", "orig_lat=51.502&orig_lon=-0.12&user_id=77&scope=p&type=Accident&text_to_speak=crash&address=B");
		MainScreen main = start(MainScreen.class);
		post("locationsAdd.php", "orig_lat=51.503&orig_lon=-0.12&scope=f&type=Accident&text_to_speak=mine&address=C&user_id=" + userId(main));
		click(main.btnStartMonitor);
		fix(51.5, -0.12, 0);
		waitFor(() -> " Received position updates! 2".equals(toast()));

		// Switching to friends-only fetches again and leaves only this user's own position.
		click(component(main, "btnPublicOrFriend"));
		waitFor(() -> " Received position updates! 1".equals(toast()));

		// A fix far from every position, then five minutes of clock for the next fetch, which
		// finds none.
		fix(10, 10, 0);
		runClock(300000);
		waitFor(() -> "No reported positions close to your position ".equals(toast()));
	}

	@Test
	public void friendsScreenListsThePrivatePositionsOfTheCodesTyped() throws Exception {
		MainScreen main = start(MainScreen.class);
		String me = userId(main);
		post("locationsAdd.php", "orig_lat=51.51&orig_lon=-0.12&scope=f&type=Accident&address=Home&user_id=" + me);
		post("locationsAdd.php", "orig_lat=51.52&orig_lon=-0.12&scope=f&type=Slippery&address=Bridge&user_id=55");
		fix(51.5, -0.12, 0);
		click(component(main, "btnFriendsOnly"));
		FriendsScreen friends = (FriendsScreen) startNext(main);
		TextBox codes = component(friends, "txtFriendsCsv");
		// The code box starts with the user's own code, and the screen fetches for it at once,
		// finding the one own position.
		assertEquals(me, codes.Text());
		waitFor(() -> "Retrieved 1 friends addresses! ".equals(toast()));

		AndroidViewComponent getData = component(friends, "btnGetData");
		// Codes separated by several spaces still count as two.
		codes.Text(me + "  55");
		click(getData);
		waitFor(() -> "Retrieved 2 friends addresses! ".equals(toast()));
		codes.Text("999");
		click(getData);
		waitFor(() -> "No shared friends addresses found!".equals(toast()));

		// The toast count is saved so the two rejected inputs can be shown to send no request.
		int toasts = ShadowToast.shownToastCount();
		codes.Text("  ");
		click(getData);
		assertEquals("Please enter friends codes. Separate codes using spaces", dialogMessage());
		// Seven codes are refused as too many, and the dialog closes itself within five seconds of
		// clock.
		codes.Text("1234567890 1234567890 1234567890 1234567890 1234567890 1234567890 1234567890");
		click(getData);
		assertTrue(dialogMessage().startsWith("You have entered too many friends codes!"));
		runClock(5000);
		assertFalse(dialog().isShowing());
		sleepAndIdle();
		assertEquals(toasts, ShadowToast.shownToastCount());
	}

	@Test
	public void friendsScreenNavigatesToAndDeletesTheSelectedPosition() throws Exception {
		FriendsScreen friends = start(FriendsScreen.class);
		String me = userId(friends);
		// One position of this user and one of a friend at a different place, so the selected row
		// can be told apart by its coordinates.
		post("locationsAdd.php", "orig_lat=51.51&orig_lon=-0.12&scope=f&type=Accident&address=Home&user_id=" + me);
		post("locationsAdd.php", "orig_lat=51.52&orig_lon=-0.13&scope=f&type=Slippery&address=Bridge&user_id=55");
		TextBox codes = component(friends, "txtFriendsCsv");
		codes.Text(me + " 55");
		click(component(friends, "btnGetData"));
		waitFor(() -> "Retrieved 2 friends addresses! ".equals(toast()));

		// Navigation and delete both need a selected row first.
		click(friends.btnCar);
		assertEquals("Please select an address", toast());
		click(friends.btnDelete);
		assertEquals("Please select an address", toast());

		android.widget.ListView rows = (android.widget.ListView) ((AndroidViewComponent) component(friends, "listView")).getView();
		// Row 1 is the friend's Bridge position, so each mode must hand 51.52,-0.13 with its mode
		// suffix to the maps app.
		shadowOf(rows).performItemClick(1);
		assertEquals("Address selected!", toast());
		String[][] modes = { { "btnCar", "Driving", "" }, { "btnWalk", "Walking", "&mode=walking" }, { "btnBike", "Biking", "&mode=bicycling" } };
		for (String[] mode : modes) {
			click(component(friends, mode[0]));
			assertEquals("Direction mode is " + mode[1], toast());
			Intent navigation = shadowOf(friends).getNextStartedActivity();
			assertEquals("google.navigation:q=51.52,-0.13&navigate=yes" + mode[2], navigation.getDataString());
			assertEquals("com.google.android.apps.maps", navigation.getComponent().getPackageName());
		}

		// a friend's position is not the user's to delete
		click(friends.btnDelete);
		// Deleting another user's position is refused by the server, so both positions stay
		// stored.
		choose("Yes, Delete!");
		waitFor(() -> "No such position found".equals(toast()));
		assertEquals(2, server.positions().size());

		// Row 0 is this user's own position; after deletion the list reloads with only the
		// friend's one left.
		shadowOf(rows).performItemClick(0);
		click(friends.btnDelete);
		assertEquals("Are you sure you want to delete the selected address?\n\n", dialogMessage());
		choose("Yes, Delete!");
		waitFor(() -> "Retrieved 1 friends addresses! ".equals(toast()));
		List<Position> held = server.positions();
		assertEquals(1, held.size());
		assertEquals("55", held.get(0).userId);
	}

	@Test
	public void announcementShowsFromTheSecondStartAsOftenAsTheServerSays() {
		// The announcement expected on each of four starts: none on the first, shown on the second
		// and third, none on the fourth.
		boolean[] expected = { false, true, true, false };
		for (boolean shown : expected) {
			android.app.AlertDialog before = dialog();
			start(MainScreen.class);
			// Waits until no progress dialog is showing, so the announcement, if any, has had its
			// chance to appear.
			waitFor(() -> !(ShadowDialog.getLatestDialog() instanceof ProgressDialog && ShadowDialog.getLatestDialog().isShowing()));
			// A new alert that is not the progress dialog counts as the announcement.
			boolean announced = dialog() != before && !(dialog() instanceof ProgressDialog);
			assertEquals(shown, announced);
			if (shown) {
				assertEquals("Speed checks this week\nDrive safely", dialogMessage());
			}
		}
	}

	private static void sleepAndIdle() throws InterruptedException {
		// Gives background requests real time to answer, then runs on the main looper whatever
		// they posted.
		Thread.sleep(300);
		idle();
	}
}
