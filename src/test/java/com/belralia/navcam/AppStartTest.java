/*
 * Starts the splash screen and checks that it shows splash.png with the action bar hidden. After
 * the clock runs 5 s, the splash must be finishing and must have asked to start MainScreen.
 */
package com.belralia.navcam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;

public class AppStartTest extends AppTestBase {

	@Test
	public void splashShowsItsPictureThenMainScreenOpens() {
		SplashScreen splash = start(SplashScreen.class);

		assertEquals("splash.png", splash.imgSplash.Picture());
		assertFalse(splash.getActionBar().isShowing());
		assertFalse(splash.isFinishing());

		runClock(5000);

		assertTrue(splash.isFinishing());
		Activity main = startNext(splash);
		assertTrue(main instanceof MainScreen);
	}
}
