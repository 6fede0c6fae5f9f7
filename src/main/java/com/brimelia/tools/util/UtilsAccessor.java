/*
 * Picks one of two private implementations the first time getUtilsAccessor is called and caches it
 * in a static field, so later calls return that same instance. The choice depends on the platform
 * SDK level, read as an integer. Callers reach device helpers through that instance: a Google
 * account check, manufacturer strings, contact photo decoding, screen density in dpi, and mapping
 * a style name to a platform progress bar style attribute. The newer implementation uses the
 * account manager and the contacts contract. The older one uses the legacy contacts provider and
 * fixed fallbacks.
 */
package com.brimelia.tools.util;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.provider.Contacts;
import android.provider.ContactsContract;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import java.io.InputStream;

public abstract class UtilsAccessor {

    private static final String LOG_TAG = UtilsAccessor.class.getSimpleName();

    private static UtilsAccessor mUtilsAccessor;

    /**
     * SDK levels below this value get OldApi and levels from it upward get NewApi; for example,
     * SDK string "8" parses to 8, which is not below 7, so NewApi is created.
     */
    private static final int ECLAIR_VERSION = 7;

    public static UtilsAccessor getUtilsAccessor() {
        if (mUtilsAccessor == null) {
            // Build.VERSION.SDK is a string, so it is parsed here; a non-numeric value would make
            // parseInt throw NumberFormatException.
            final int sdkVersion = Integer.parseInt(Build.VERSION.SDK);
            Log.d(LOG_TAG, "sdkVersion: " + sdkVersion);

            if (sdkVersion < ECLAIR_VERSION) {
                Log.d(LOG_TAG, "create Old Sms Builder Version"); //$NON-NLS-1$
                mUtilsAccessor = new OldApi();
            } else {
                Log.d(LOG_TAG, "create New Sms Builder Version"); //$NON-NLS-1$
                mUtilsAccessor = new NewApi();
            }
        }
        return mUtilsAccessor;
    }

    public abstract boolean hasGmailAccount(Context context);

    public abstract String getManufacturer();

    public abstract String getManufacturer(Context context);

    public abstract Bitmap openContactPhotoInputStream(Context context, Uri uri);

    public abstract int getScreenDensityDPI(Context context);
    
    public abstract int getProgressBarStyle(String type);

    private static class NewApi extends UtilsAccessor {

        @Override
        public String getManufacturer(Context context) {
            return android.os.Build.MANUFACTURER;
        }

        @Override
        public boolean hasGmailAccount(Context context) {
            AccountManager am = AccountManager.get(context);
            // Queries only accounts of type "com.google"; an empty array yields false, and one or
            // more accounts yield true.
            Account[] list = am.getAccountsByType("com.google");

            if (list.length > 0) {
                return true;
            }

            return false;
        }

        @Override
        public Bitmap openContactPhotoInputStream(Context context, Uri uri) {
            // The stream comes from the contacts contract for the given contact URI and is decoded
            // into a Bitmap.
            InputStream is = ContactsContract.Contacts.openContactPhotoInputStream(context.getContentResolver(), uri);
            try {
                return BitmapFactory.decodeStream(is);
            } finally {
                // Closing in finally releases the stream whether decoding returns normally or
                // throws.
                Tools.close(is);
            }
        }

        @Override
        public int getScreenDensityDPI(Context context) {
            Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            DisplayMetrics displayMetrics = new DisplayMetrics();
            display.getMetrics(displayMetrics);
            // The platform reports the dpi bucket directly, unlike OldApi, which computes it from
            // the scale factor.
            return displayMetrics.densityDpi;
        }
        
        @Override
        public int getProgressBarStyle(String type) {
            int param;
            
            // Names are matched case-insensitively against five variants; any other name falls
            // back to the default progressBarStyle, and a null type throws NullPointerException
            // because equalsIgnoreCase is called on it.
            if(type.equalsIgnoreCase("Widget_ProgressBar_Inverse")){
                param = android.R.attr.progressBarStyleInverse;
            }else if(type.equalsIgnoreCase("Widget_ProgressBar_Large")){
                param = android.R.attr.progressBarStyleLarge;
            }else if(type.equalsIgnoreCase("Widget_ProgressBar_Large_Inverse")){
                param = android.R.attr.progressBarStyleLargeInverse;
            }else if(type.equalsIgnoreCase("Widget_ProgressBar_Small")){
                param = android.R.attr.progressBarStyleSmall;
            }else if(type.equalsIgnoreCase("Widget_ProgressBar_Small_Inverse")){
                param = android.R.attr.progressBarStyleSmallInverse;
            } else {
                param = android.R.attr.progressBarStyle;
            }
            return param;
        }

        @Override
        public String getManufacturer() {
            return android.os.Build.MANUFACTURER;
        }
    }

    private static class OldApi extends UtilsAccessor {

        @Override
        public boolean hasGmailAccount(Context context) {
            return true;
        }

        @Override
        public String getManufacturer(Context context) {
            return "";
        }

        @Override
        public Bitmap openContactPhotoInputStream(Context context, Uri uri) {
            // Uses the legacy People API, passing the platform picture_frame drawable as the
            // placeholder resource and null bitmap options.
            return Contacts.People.loadContactPhoto(context, uri, android.R.drawable.picture_frame, null);
        }

        @Override
        public int getScreenDensityDPI(Context context) {
            Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            DisplayMetrics displayMetrics = new DisplayMetrics();
            display.getMetrics(displayMetrics);
            // Derives dpi from the density scale factor: DENSITY_DEFAULT (160) times density,
            // truncated to int, so a density of 1.5 gives 240.
            return (int) (DisplayMetrics.DENSITY_DEFAULT * displayMetrics.density);
        }
        
        @Override
        public int getProgressBarStyle(String type) {
            int param;
            
            // Only the large and small names are recognised here, so any inverse variant falls
            // through to the default progressBarStyle.
            if(type.equalsIgnoreCase("Widget_ProgressBar_Large")){
                param = android.R.attr.progressBarStyleLarge;
            }else if(type.equalsIgnoreCase("Widget_ProgressBar_Small")){
                param = android.R.attr.progressBarStyleSmall;
            } else {
                param = android.R.attr.progressBarStyle;
            }
            return param;
        }
        
        @Override
        public String getManufacturer() {
            return android.os.Build.MODEL;
        }

    }
}
