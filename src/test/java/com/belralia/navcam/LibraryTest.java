/*
 * Exercises the runtime's controls and helpers, on LibraryExampleScreen or on screens built inside
 * a test, checking what a user would see or which events reach the screen. Pixel checks render a
 * view into a bitmap, and time-based checks advance the simulated clock with runClock. Dialog
 * checks press buttons through AppTestBase's choose.
 */
package com.belralia.navcam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.SlidingDrawer;

import com.google.appinventor.components.runtime.Image;
import com.google.appinventor.components.runtime.Label;
import com.google.appinventor.components.runtime.ListPickerCheckbox;
import com.google.appinventor.components.runtime.ListPickerCheckboxActivity;
import com.google.appinventor.components.runtime.SlidingDrawerView;
import com.google.appinventor.components.runtime.collections.Collection;
import com.google.appinventor.components.runtime.helpers.StmtHelpers;
import com.google.appinventor.components.runtime.util.Splash;
import com.google.appinventor.components.runtime.variants.ArrayVariant;
import com.google.appinventor.components.runtime.variants.IntegerVariant;
import com.google.appinventor.components.runtime.variants.ObjectVariant;
import com.google.appinventor.components.runtime.variants.Variant;

import java.util.Calendar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowChoreographer;

public class LibraryTest extends AppTestBase {

	/**
	 * Drops events raised while the screen starts, so each test sees only its own.
	 */
	private LibraryExampleScreen screen() {
		LibraryExampleScreen screen = start(LibraryExampleScreen.class);
		screen.events.clear();
		return screen;
	}

	private static int pixel(View view, int x, int y) {
		// Draws the view at its laid-out size into a new ARGB bitmap and reads one pixel, so the
		// view must already have a nonzero size.
		Bitmap picture = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(picture));
		return picture.getPixel(x, y);
	}

	@Test
	public void animatedImageDrawsTheFramesOfItsGif() {
		LibraryExampleScreen screen = screen();
		View view = screen.animation.getView();
		assertEquals("animated.gif", screen.animation.Picture());
		// Samples a point 180 px in from the bottom-right corner. At time 0 the first frame is
		// drawn; after 600 ms the GifDecoder shadow has moved past the first frame end.
		int x = view.getWidth() - 180;
		int y = view.getHeight() - 180;
		assertEquals(Color.RED, pixel(view, x, y));
		runClock(600);
		assertEquals(Color.BLUE, pixel(view, x, y));
	}

	@Test
	public void buttonToggleRaisesClickOnEachChangeOfState() {
		LibraryExampleScreen screen = screen();
		assertEquals("OFF", screen.toggle.TextOff().toString());
		// Checked(true) and the click are two changes of state, so two events are recorded and the
		// later one must be the Click.
		screen.toggle.Checked(true);
		assertEquals("ON", ((android.widget.ToggleButton) screen.toggle.getView()).getText().toString());
		click(screen.toggle);
		assertEquals(false, screen.toggle.Checked());
		assertEquals(2, screen.events.size());
		assertEquals("ButtonToggle Click", screen.events.get(1));
		screen.toggle.TextOn("YES");
		assertEquals("YES", screen.toggle.TextOn().toString());
		screen.toggle.FontSize(24);
		assertEquals(24, screen.toggle.FontSize(), 0.01);
		// An image background stays even after a colour is set; only clearing the image with ""
		// shows the colour.
		screen.toggle.Image("buttonBlue.png");
		assertTrue(screen.toggle.getView().getBackground() instanceof BitmapDrawable);
		screen.toggle.BackgroundColor(Color.RED);
		assertTrue(screen.toggle.getView().getBackground() instanceof BitmapDrawable);
		screen.toggle.Image("");
		assertEquals(Color.RED, ((ColorDrawable) screen.toggle.getView().getBackground()).getColor());
	}

	@Test
	public void clocksRaiseTheirEventsAndTakeImageAndColour() {
		LibraryExampleScreen screen = screen();
		View analog = screen.analogClock.getView();
		analog.performClick();
		analog.performLongClick();
		// Calls the focus listener directly, first with gain and then with loss, to raise GotFocus
		// and LostFocus.
		analog.getOnFocusChangeListener().onFocusChange(analog, true);
		analog.getOnFocusChangeListener().onFocusChange(analog, false);
		screen.digitalClock.getView().performClick();
		assertEquals("[ClockAnalog Click, ClockAnalog LongClick, ClockAnalog GotFocus, ClockAnalog LostFocus, ClockDigital Click]",
				screen.events.toString());
		View digital = screen.digitalClock.getView();
		// Both clocks follow the toggle's rule: the image wins over a later colour until the image
		// is cleared.
		screen.analogClock.Image("bk1.png");
		screen.analogClock.BackgroundColor(Color.RED);
		assertTrue(analog.getBackground() instanceof BitmapDrawable);
		screen.digitalClock.Image("bk1.png");
		screen.digitalClock.BackgroundColor(Color.RED);
		assertTrue(digital.getBackground() instanceof BitmapDrawable);
		screen.analogClock.Image("");
		screen.digitalClock.Image("");
		assertEquals(Color.RED, ((ColorDrawable) analog.getBackground()).getColor());
		assertEquals(Color.RED, ((ColorDrawable) digital.getBackground()).getColor());
		// 20 is the font size set in $define.
		assertEquals(20, screen.digitalClock.FontSize(), 0.01);
	}

	@Test
	public void dateSelectorStartsOnTodayAndSetsEachField() {
		LibraryExampleScreen screen = screen();
		Calendar today = Calendar.getInstance();
		assertEquals(today.get(Calendar.YEAR), screen.date.Year());
		// Compared with Calendar.MONTH, which counts from 0, so the selector's month also counts
		// from 0.
		assertEquals(today.get(Calendar.MONTH), screen.date.Month());
		assertEquals(today.get(Calendar.DAY_OF_MONTH), screen.date.Day());
		screen.date.Year(2024);
		screen.date.Month(1);
		screen.date.Day(15);
		assertEquals("2024-1-15", screen.date.Year() + "-" + screen.date.Month() + "-" + screen.date.Day());
	}

	@Test
	public void seekbarMapsItsRangeBothWaysAndFallsBackOnBadRanges() {
		LibraryExampleScreen screen = screen();
		SeekBar bar = (SeekBar) screen.seekbar.getView();
		// The 10 to 30 range maps onto bar progress 0 to 100: 20 gives (20 - 10) / 20 * 100 = 50,
		// and bar progress 75 maps back to 10 + 0.75 * 20 = 25, which SeekChanged reports.
		screen.seekbar.Progress(20);
		assertEquals(50, bar.getProgress());
		bar.setProgress(75);
		assertEquals("Seekbar SeekChanged 25.0", screen.events.get(screen.events.size() - 1));
		assertEquals(25, screen.seekbar.Progress());

		// The arguments 30, 10, 40 give bar progress 40, and 0, 50, 80 give 0; these are the
		// bad-range cases the test name refers to.
		screen.seekbar.MinMaxProgressValue(30, 10, 40);
		assertEquals(40, bar.getProgress());
		screen.seekbar.MinMaxProgressValue(0, 50, 80);
		assertEquals(0, bar.getProgress());
	}

	@Test
	public void radioButtonsReportTheChoiceOrCancelAndShowAlerts() {
		LibraryExampleScreen screen = screen();
		screen.colours.showInDialog(new CharSequence[] { "Red", "Green" }, "Colour");
		// Selects row 1, Green, before Select confirms it; Cancel is reported with "Cancel" as the
		// choice.
		shadowOf(dialog()).clickOnItem(1);
		choose("Select");
		screen.colours.showInDialog(new CharSequence[] { "Red", "Green" }, "Colour");
		choose("Cancel");
		assertEquals("[RadioButtons AfterChoosing Green, RadioButtons AfterChoosing Cancel]", screen.events.toString());
		screen.colours.ShowAlert("Saved");
		// idle lets the toast that ShowAlert posts appear.
		idle();
		assertEquals("Saved", toast());
	}

	@Test
	public void slidingDrawerHoldsItsHandleAndContentAndOpens() {
		LibraryExampleScreen screen = screen();
		// The drawer finds its handle and content by these ids, so the two children are given
		// exactly those ids after they are created.
		AttributeSet names = Robolectric.buildAttributeSet()
				.addAttribute(android.R.attr.handle, "@android:id/button1")
				.addAttribute(android.R.attr.content, "@android:id/text1").build();
		SlidingDrawerView drawer = new SlidingDrawerView(screen, names);
		Image handle = new Image(drawer, "backArrow.png");
		handle.getView().setId(android.R.id.button1);
		Label content = new Label(drawer, "Inside the drawer");
		content.getView().setId(android.R.id.text1);
		drawer.BackgroundColor(Color.GRAY);
		drawer.Height(200);
		// Lets posted work run before the drawer is inspected.
		runClock(100);
		SlidingDrawer view = (SlidingDrawer) drawer.getView();
		assertEquals(handle.getView(), view.getHandle());
		assertEquals(content.getView(), view.getContent());
		assertEquals(Color.GRAY, ((ColorDrawable) view.getBackground()).getColor());
		view.open();
		assertTrue(view.isOpened());
		assertNotEquals(null, ((ImageView) handle.getView()).getDrawable());
		view.close();
		assertTrue(!view.isOpened());
	}

	@Test
	public void listPickerCheckboxGivesBackOneFlagARow() {
		// Each row comes back as true or false, in row order, joined by commas.
		Intent items = new Intent().putExtra(ListPickerCheckbox.LIST_ACTIVITY_ARG_NAME, new String[] { "a", "b", "c" });
		ListPickerCheckboxActivity checks = Robolectric.buildActivity(ListPickerCheckboxActivity.class, items).setup().get();
		ListView rows = checks.getListView();
		assertEquals(ListView.CHOICE_MODE_MULTIPLE, rows.getChoiceMode());
		assertEquals(3, rows.getCount());
		shadowOf(rows).performItemClick(1);
		// Back returns the current choice with RESULT_OK rather than cancelling.
		checks.onBackPressed();
		assertEquals(Activity.RESULT_OK, shadowOf(checks).getResultCode());
		assertEquals("false,true,false", shadowOf(checks).getResultIntent().getStringExtra(ListPickerCheckbox.LIST_ACTIVITY_RESULT_INDEXES));

		// Style 1 switches the list to single choice.
		items.putExtra(ListPickerCheckbox.LIST_ACTIVITY_STYLE, 1);
		ListPickerCheckboxActivity radios = Robolectric.buildActivity(ListPickerCheckboxActivity.class, items).setup().get();
		assertEquals(ListView.CHOICE_MODE_SINGLE, radios.getListView().getChoiceMode());

		// With no items the activity finishes at once, with RESULT_CANCELED.
		ListPickerCheckboxActivity none = Robolectric.buildActivity(ListPickerCheckboxActivity.class, new Intent()).setup().get();
		assertTrue(none.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(none).getResultCode());
	}

	public static class WelcomeSplash extends Splash {
		@Override
		public void setupAndRun() {
			// Sets only the first line, the screen to open and a 2 s pause; other text, such as
			// "my App" checked below, comes from Splash itself.
			line1Msg = "Welcome";
			activityToStart = "MainScreen";
			pauseInSeconds = 2;
		}

		View firstText() {
			return firstText.getView();
		}
	}

	public static class GoodbyeSplash extends Splash {
		@Override
		public void setupAndRun() {
			// Sets no screen to start, so after its pause this splash finishes without starting
			// another, as the test checks.
			line5Msg = null;
		}
	}

	@Test
	public void splashShowsItsLinesAnimatedThenOpensTheNamedScreenOrClosesTheApp() {
		// the lines animate for 6 s: frames come only as the clock runs
		ShadowChoreographer.setPaused(true);
		WelcomeSplash welcome = Robolectric.buildActivity(WelcomeSplash.class).setup().get();
		assertTrue(showsText(welcome, "Welcome"));
		assertTrue(showsText(welcome, "my App"));
		assertTrue(welcome.firstText().getAnimation() != null);
		// With a 2 s pause, 1900 ms is not enough and 200 ms more crosses it.
		runClock(1900);
		assertEquals(false, welcome.isFinishing());
		runClock(200);
		assertTrue(welcome.isFinishing());
		assertEquals(MainScreen.class.getName(), shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());

		GoodbyeSplash goodbye = Robolectric.buildActivity(GoodbyeSplash.class).setup().get();
		assertTrue(showsText(goodbye, "Thanks"));
		runClock(5000);
		assertTrue(goodbye.isFinishing());
		assertEquals(null, shadowOf(goodbye).getNextStartedActivity());
	}

	@Test
	public void forEachGoesOverACollectionAndAnArray() {
		// forEachCount and forEachItem accept both a Collection wrapped in an ObjectVariant and an
		// ArrayVariant: 3 + 5 = 8 and 1 + 2 + 4 = 7.
		Collection numbers = new Collection();
		numbers.Add(IntegerVariant.getIntegerVariant(3));
		numbers.Add(IntegerVariant.getIntegerVariant(5));
		Variant array = new ArrayVariant(new Variant[] { IntegerVariant.getIntegerVariant(1),
				IntegerVariant.getIntegerVariant(2), IntegerVariant.getIntegerVariant(4) });
		assertEquals(8, sum(new ObjectVariant(numbers)));
		assertEquals(7, sum(array));
	}

	private static int sum(Variant collection) {
		int sum = 0;
		// Every item must be an IntegerVariant, or the cast fails.
		for (int i = 0; i < StmtHelpers.forEachCount(collection); i++) {
			sum += ((IntegerVariant) StmtHelpers.forEachItem(collection, i)).getInteger();
		}
		return sum;
	}
}
