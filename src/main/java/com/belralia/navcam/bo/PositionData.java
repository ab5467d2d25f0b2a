/*
 * Coordinates, spoken text and type are fixed once built, while callers update the last distance
 * and the four flags as tracking goes on. All four flags start false. Nothing here computes a
 * distance or checks the flags, so the order in which they are set is left to the callers.
 */
package com.belralia.navcam.bo;

/**
 * A reported position on the way, with the last distance to it and the alerts already given.
 */
public class PositionData {

	/**
	 * Boxed, so the constructor also accepts null coordinates and the getters return them
	 * unchanged.
	 */
	private final Double lat;
	private final Double lon;
	/**
	 * Replaced only through setLastDistance; no unit or range is checked here.
	 */
	private int lastDistance;
	private final String textToTalk;
	private final String positionType;
	/**
	 * Each flag starts false, Java's default for a boolean field, and changes only through its
	 * setter.
	 */
	private boolean arrivedPoi;
	private boolean alerted100;
	private boolean alerted200;
	private boolean alerted500;

	public PositionData(Double lat, Double lon, int lastDistance, String textToTalk, String positionType) {
		this.lat = lat;
		this.lon = lon;
		this.lastDistance = lastDistance;
		this.textToTalk = textToTalk;
		this.positionType = positionType;
	}

	public Double getLat() {
		return lat;
	}

	public Double getLon() {
		return lon;
	}

	public int getLastDistance() {
		return lastDistance;
	}

	public void setLastDistance(int lastDistance) {
		this.lastDistance = lastDistance;
	}

	public String getTextToTalk() {
		return textToTalk;
	}

	public String getPositionType() {
		return positionType;
	}

	public boolean isArrivedPoi() {
		return arrivedPoi;
	}

	public void setArrivedPoi(boolean arrivedPoi) {
		this.arrivedPoi = arrivedPoi;
	}

	public boolean isAlerted100() {
		return alerted100;
	}

	public void setAlerted100(boolean alerted100) {
		this.alerted100 = alerted100;
	}

	public boolean isAlerted200() {
		return alerted200;
	}

	public void setAlerted200(boolean alerted200) {
		this.alerted200 = alerted200;
	}

	public boolean isAlerted500() {
		return alerted500;
	}

	public void setAlerted500(boolean alerted500) {
		this.alerted500 = alerted500;
	}
}
