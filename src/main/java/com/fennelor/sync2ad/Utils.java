/*
 * Static helpers that report device and network facts and manage an identifier kept in private
 * shared preferences. getSync2AdId returns an empty string until generateSync2AdId stores one. The
 * network helpers all go through getNetworkInfo and give an empty string when there is no active
 * network.
 */
package com.fennelor.sync2ad;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.UUID;

public class Utils
{
	private static final String SYNC2AD_ID_KEY = "sync2ad_id_key";

	private static final String ENV ="Android SDK";

	/**
	 * Any value other than this fixed literal, null included, returns true.
	 */
	protected static boolean optIn(String advertisingId) {
		return ! "00000000-0000-0000-0000-000000000000".equals(advertisingId);
	}


	/**
	 * Large and extra-large screen layouts count as Tablet, and every other size counts as Mobile.
	 */
	protected static String getDeviceType(Context context){
		final boolean xlarge = ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE);
		final boolean large = ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE);
		return (xlarge || large) ? "Tablet" : "Mobile";
	}

	public static String getSync2AdId(final Context ctx) {
		SharedPreferences pref = ctx.getSharedPreferences(AdsUtils.SHARED_DIRECTORY, Context.MODE_PRIVATE);
		return pref.getString(SYNC2AD_ID_KEY,"");
	}

	/**
	 * Joins the host id, the current millis and a random UUID with colons, as in
	 * "host:<millis>:<uuid>", and overwrites the stored id; apply() writes the preference
	 * asynchronously.
	 */
	public static String generateSync2AdId(final Context ctx, final String hostId){
		String sync2AdId = hostId.concat(":").concat(String.valueOf(System.currentTimeMillis())).concat(":").concat(UUID.randomUUID().toString());
		SharedPreferences pref = ctx.getSharedPreferences(AdsUtils.SHARED_DIRECTORY, Context.MODE_PRIVATE);
		pref.edit().putString(SYNC2AD_ID_KEY,sync2AdId).apply();
		return sync2AdId;
	}


	public static String getEnvironment()
	{
		return ENV;
	}


	public static NetworkInfo getNetworkInfo(Context ctx) {
		ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
		return cm.getActiveNetworkInfo();
	}

	/**
	 * With an active network the result is its extra info, which may itself be null; it is empty
	 * only when no network is active.
	 */
	public static String getWifiName(Context ctx){
		NetworkInfo ni = getNetworkInfo(ctx);
		String wifiname = "";
		if(ni != null)
			wifiname = ni.getExtraInfo();

		return wifiname;
	}

	/**
	 * Wi-Fi gives the type name. Mobile maps known subtype names to short labels, so "HSPA+"
	 * becomes "H+" and unknown names pass through unchanged. Any other type leaves the result
	 * empty.
	 */
	public static String getNetworkType(Context ctx)
	{
		NetworkInfo ni = getNetworkInfo(ctx);
		String networkType = "";

		if(ni != null)
		{
			switch(ni.getType())
			{
				case ConnectivityManager.TYPE_WIFI:
					networkType = ni.getTypeName();
					break;
				case ConnectivityManager.TYPE_MOBILE:
					switch (ni.getSubtypeName())
					{
						case "GSM": // 2G
							networkType = "2G";
							break;
						case "EDGE":
							networkType = "EDGE";
							break;
						case "UMTS": // 3G
							networkType = "3G";
							break;
						case "HSPA":
							networkType = "H";
							break;
						case "HSPA+":
							networkType = "H+";
							break;
						case "LTE": // 4G
							networkType = "4G";
							break;
						case "LTE-Advanced": // 4G+
							networkType = "4G+";
							break;
						default:
							networkType = ni.getSubtypeName();
							break;
					}
					break;


			}
		}
			return networkType;

	}

}
