package com.fennelor.sync2ad;

/**
 * 
 * Position and size of a view.
 * 
 * Each value is a non-negative integer, optionally followed by '%'.
 * Invalid values fall back to the defaults: full screen (0, 0, 100%, 100%).
 */
public class AdsPositions {

	/**
	 * Raw strings are kept as given and checked on every getter call, so invalid input never
	 * reaches callers.
	 */
	private String x;
	private String y;
	private String w;
	private String h;
	
	/**
	 * matches() tests the whole string: "12" and "50%" pass, while "-5", "1.5" and "50 %" fail.
	 */
	private boolean checkDataPosition(String data){
		// test if non-empty integer, optionally followed by a percent sign
		return (data != null && !data.isEmpty() && data.matches("^[0-9]{1,}%?"));
	}
   
	/**
	 * @return the x position, or "0" if invalid
	 */
	protected String getX() {
		return checkDataPosition(this.x) ? this.x : "0";
	}
   
	/**
	 * @return the y position, or "0" if invalid
	 */
	protected String getY() {
		return checkDataPosition(this.y) ? this.y : "0";
	}
   
	/**
	 * @return the width, or "100%" if invalid
	 */
	protected String getW() {
		return checkDataPosition(this.w) ? this.w : "100%";
	}
   
	/**
	 * @return the height, or "100%" if invalid
	 */
	protected String getH() {
		return checkDataPosition(this.h) ? this.h : "100%";
	}
}
