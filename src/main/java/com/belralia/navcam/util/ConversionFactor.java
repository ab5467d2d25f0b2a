package com.belralia.navcam.util;

/**
 * The unit that distances are told in, and its factor from metres.
 */
public class ConversionFactor {

	public static final double CONVERSION_METER_TO_METERS = 1.0;
	public static final double CONVERSION_METER_TO_YARDS = 1.0936133;

	/**
	 * Starts in yards, so 100 m is told as about 109 yards.
	 */
	public static double conversionFactor = CONVERSION_METER_TO_YARDS;
	public static String conversionUnit = "yards";
}
