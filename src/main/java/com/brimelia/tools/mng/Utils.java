/*
 * Package helpers: logging under one tag, dp-to-pixel scaling and a screen-size tablet test.
 */
package com.brimelia.tools.mng;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.Log;

public class Utils {
	
	static void d(String msg) {
		Log.d("Module MNG", msg);
	}
	
	static void e(String msg) {
		Log.e("Module MNG", msg);
	}
	
	// Scales the given dp value by the screen density, giving pixels
	static int dpToPx(int dp) {
		// The cast drops the fraction, e.g. 45 dp at density 1.5 is 67.5 and becomes 67 px. It
		// uses the system display metrics rather than a Context.
		return (int) (dp * Resources.getSystem().getDisplayMetrics().density);
	}
	
	static boolean isTablet(Context context) {
		Configuration config = context.getResources().getConfiguration();
		return ((config.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE ||
				(config.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE);
	}
}
