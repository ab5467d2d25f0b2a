package com.belralia.navcam.util;

import java.util.Random;

public class Utils {

	private static final Random random = new Random();

	/** A whole number from min to max, both included. */
	public static int getRandomInteger(int min, int max) {
		// For 3 and 5 this is 3 + nextInt(3): 3, 4 or 5. A max below min gives a bound of zero or
		// less, and nextInt throws.
		return min + random.nextInt(max - min + 1);
	}
}
