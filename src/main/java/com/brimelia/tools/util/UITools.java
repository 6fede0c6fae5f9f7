package com.brimelia.tools.util;

import android.content.Context;
import android.util.TypedValue;

public class UITools {

	/**
	 * dp to pixels for the screen's density.
	 */
	public static int getPixelDensity(Context context, int dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
	}

	/**
	 * The screen's width in pixels.
	 */
	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}
}
