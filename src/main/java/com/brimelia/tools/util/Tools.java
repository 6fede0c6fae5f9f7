package com.brimelia.tools.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.Closeable;
import java.io.IOException;

public class Tools {

	/**
	 * Closes the stream; a null stream or a failure to close is ignored.
	 */
	public static void close(Closeable closeable) {
		if (closeable == null)
			return;
		try {
			closeable.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * True when a network connection is up.
	 */
	public static boolean isConnected(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * The URL of a drawable of the app: "android.resource://<package>/<resource id>".
	 */
	public static String getUrlToDrawableRes(Context context, int drawableResId) {
		return "android.resource://" + context.getPackageName() + "/" + drawableResId;
	}
}
