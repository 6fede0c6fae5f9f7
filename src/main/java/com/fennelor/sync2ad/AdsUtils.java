/*
 * Static helpers for the SDK: on-disk storage under the app's external files directory, JSON and
 * raw file reading and writing, zip extraction, screen and device queries, UTC date text, audio
 * sample rate choice and URL protocol rewriting. The campaign, track and sample paths are all
 * built on getSync2AdPath, so each lookup first moves the old visible folder to its hidden name.
 * The one piece of shared state is mProtocole, which setProtocole must fill before
 * getUrlWithRightProtocole is used. Most file and parse failures are logged through Sync2AdLogger
 * and come back as null, false or an empty value instead of being thrown.
 */
package com.fennelor.sync2ad;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.res.Configuration;
import android.graphics.Point;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import com.fennelor.sync2ad.logger.Sync2AdLogger;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.json.JSONObject;

/**
 * Utilities class
 *
 */
public class AdsUtils {
    protected static String SHARED_DIRECTORY = "sync2ad";
    private static String TAG = "AdsUtils";
    /**
     * The 'Z' is a quoted literal, so dates are always written as UTC and parsing expects a
     * trailing Z, not a numeric offset.
     */
    private static String SIMPLE_DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss'Z'";
    /**
     * Holds the scheme that URLs are rewritten to, or "none" to leave them as they are; it stays
     * null until setProtocole is called.
     */
    private static String mProtocole;

    private AdsUtils() {

    }

    /**
     * Deletes children before the parent because File.delete fails on a non-empty directory; the
     * result reports only whether the top-level entry was removed.
     */
    private static boolean DeleteRecursive(File fileOrDirectory) {
        boolean deleted = false;
        if (fileOrDirectory.exists()) {
            File[] children = fileOrDirectory.listFiles();
            if (children != null)
                for (File child : children)
                    DeleteRecursive(child);

            Sync2AdLogger.INSTANCE.log(Log.DEBUG, TAG, "deleting " + fileOrDirectory.toString());
            deleted = fileOrDirectory.delete();
        }

        return deleted;
    }


    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    private static Point getDisplaySizeMinSdk17(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();

        DisplayMetrics realMetrics = new DisplayMetrics();
        display.getRealMetrics(realMetrics);
        DisplayMetrics metrics = new DisplayMetrics();

        display.getMetrics(metrics);

        Point size = new Point();
        // The subtraction reduces to metrics.widthPixels, and the next line to
        // metrics.heightPixels, so the size returned is the one from getMetrics, not the real
        // metrics.
        size.x = realMetrics.widthPixels - (realMetrics.widthPixels - metrics.widthPixels);
        size.y = realMetrics.heightPixels - (realMetrics.heightPixels - metrics.heightPixels);

        return size;
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
    private static Point getDisplaySizeMinSdk13(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);

        return size;
    }

    private static Point getDisplaySizeMinSdk1(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        Point size = new Point();
        size.x = display.getWidth();
        size.y = display.getHeight();

        return size;
    }

    /**
     * Overwrites any existing file; an IOException is logged and the caller is not told.
     */
    protected static void writeToFile(String fname, byte[] data) {
        try {
            Sync2AdLogger.INSTANCE.log(Log.DEBUG, TAG, "Write file: " + fname);
            File file = new File(fname);

            try (OutputStream os = new FileOutputStream(file)) {
                os.write(data);
            }

        } catch (IOException e) {
            Sync2AdLogger.INSTANCE.log(Log.ERROR, TAG, "exception writing file: " + e.getMessage());
        }

    }

    protected static void writeJsonToFile(String fname, JSONObject json) {
        if (fname != null) {
            File file = new File(fname);

            try {

                Sync2AdLogger.INSTANCE.log(Log.DEBUG, TAG, "Write JSON : " + fname);

                // Rebuilds the parent directory from every segment but the last, so for
                // "/a/b/c.json" the segments "", "a" and "b" give the directory that mkdirs
                // creates before the file is opened.
                String[] array = fname.split("/");
                StringBuilder str = new StringBuilder("");

                for (int i = 0; i < array.length - 1; i++) {
                    str.append("/").append(array[i]);
                }

                final File dir = new File(str.toString());
                dir.mkdirs();

                try (OutputStream os = new FileOutputStream(file)) {
                    os.write(json.toString().getBytes());
                }

            } catch (IOException e) {
                Sync2AdLogger.INSTANCE.log(Log.ERROR, TAG, e);
            } catch (OutOfMemoryError e) {
                // Removes the partly written file so a truncated JSON document is not left behind.
                file.delete();
                Sync2AdLogger.INSTANCE.log(Log.ERROR, TAG, e);
            }
        }
    }

    /**
     * Sizes the buffer from the file length and returns null when the file is missing or reading
     * throws.
     */
    protected static byte[] readFromFile(String fname) {
        byte[] ret = null;
        File file = new File(fname);

        try {
            if (file.exists()) {
                int size = (int) file.length();
                ret = new byte[size];
                FileInputStream fis = new FileInputStream(file);
                BufferedInputStream buf = new BufferedInputStream(fis);
                buf.read(ret, 0, ret.length);

                buf.close();
                fis.close();
            } else {
                Sync2AdLogger.INSTANCE.log(Log.DEBUG, TAG, "File does not exist!");
            }

        } catch (Exception e) {
            Sync2AdLogger.INSTANCE.log(Log.ERROR, TAG, "Exception reading file: " + e.getMessage());
        }

        return ret;
    }

    protected static JSONObject readJsonFromFile(String fname) {

        File file = new File(fname);
        JSONObject ret = null;

        try {
            if (file.exists()) {
                BufferedReader reader = new BufferedReader(new InputStreamReader(
                        new FileInputStream(file)));

                StringBuilder builder = new StringBuilder();
                String line;

                // readLine drops line breaks, so the lines are joined with no separator before
                // parsing; a missing or unparsable file gives null.
                while ((line = reader.readLine()) != null) {
                    builder.append(line);
                }

                reader.close();
                ret = new JSONObject(builder.toString());
            }
        } catch (Exception e) {
            Sync2AdLogger.INSTANCE.log(Log.ERROR, TAG, "Exception reading JSON: " + e);
        }

        return ret;
    }

    protected static Boolean fileExists(String fname) {
        File file = new File(fname);
        return file.exists();
    }

    protected static void removeFileOrDirectory(String dir) {
        File file = new File(dir);
        if (file.exists()) {
            DeleteRecursive(file);
        }
    }

    /**
     * Returns "" when context is null, so every derived path becomes relative, for example
     * "campaigns/".
     */
    protected static String getSync2AdPath(Context context) {
        String sync2ad_rep = "";

        if (context != null) {

            String baseRep = context.getExternalFilesDir(null) + "/vwads/";
            sync2ad_rep = context.getExternalFilesDir(null) + "/.vwads/";
            // One-time migration: an existing "vwads" folder is renamed to the hidden ".vwads"
            // only if the hidden one does not exist yet.
            if (fileExists(baseRep) && (!fileExists(sync2ad_rep))) {
                File f = new File(baseRep);
                f.renameTo(new File(sync2ad_rep));
            }
        }

        return sync2ad_rep;
    }

    protected static String getCampaignPath(Context context) {
        return getSync2AdPath(context) + "campaigns/";
    }

    protected static String getTracksPath(Context context) {
        return getSync2AdPath(context) + "tracks/";
    }

    protected static String getSamplesTrackPath(Context context, AdsTrack currentTrack) {
        return getTracksPath(context) + currentTrack.getTrackId() + "/sample.ssbin";
    }

    /**
     * Takes everything after "etag=" to the end, so "max-age=60, etag=abc" gives "abc"; without
     * the marker it returns "".
     */
    protected static String getEtag(String cachecontrol) {
        String etag = "";
        String name = "etag=";
        int idx = cachecontrol.indexOf(name);

        if (idx != -1) {
            etag = cachecontrol.substring(idx + name.length());
        }

        return etag;
    }

    /**
     * Extracts every entry of zipname into path, creating the target directory when needed; it
     * returns true once all entries are read and false on any IOException.
     */
    protected static boolean unpackZip(String path, String zipname) {

        InputStream is;
        ZipInputStream zis;

        try {
            String filename;
            is = new FileInputStream(zipname);
            BufferedInputStream bis = new BufferedInputStream(is);
            zis = new ZipInputStream(bis);
            ZipEntry ze;
            byte[] buffer = new byte[1024];

            File destdir = new File(path);
            if (!destdir.exists()) {
                destdir.mkdirs();
            }

            while ((ze = zis.getNextEntry()) != null) {

                filename = ze.getName();

                // Skip entries that would be extracted outside the destination directory
                File target = new File(path + "/" + filename);
                // Adding the separator makes a sibling such as "dest2" fail the prefix test
                // against "dest".
                if (!target.getCanonicalPath().startsWith(destdir.getCanonicalPath() + File.separator)) {
                    continue;
                }

                if (ze.isDirectory()) {
                    File fmd = new File(path + "/" + filename);

                    fmd.mkdirs();
                    continue;
                }

                FileOutputStream fout = new FileOutputStream(path + "/" + filename);

                int len = 0;
                // Copies the entry in 1024-byte chunks until read returns -1 at the end of the
                // current entry.
                while ((len != -1)) {
                    len = zis.read(buffer);

                    if (len != -1) {
                        fout.write(buffer, 0, len);
                    }
                }

                fout.close();
                zis.closeEntry();
            }

            zis.close();
            bis.close();
            is.close();

            return true;
        } catch (IOException e) {
            Sync2AdLogger.INSTANCE.log(Log.ERROR, TAG, e);
            return false;
        }
    }

    protected static boolean isTablet(Context context) {
        // Counts a device as a tablet when its screen layout size bucket is either large or
        // xlarge.
        boolean xlarge = ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE);
        boolean large = ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE);
        return (xlarge || large);
    }

    protected static Point getDisplaySize(Context context) {
        // From API 17 the real-metrics path is used; older versions fall back to Display.getSize.
        return android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1 ? getDisplaySizeMinSdk17(context) : getDisplaySizeMinSdk13(context);
    }

    protected static String getApplicationName(Context ctx) {
        final PackageManager pm = ctx.getPackageManager();
        ApplicationInfo ai = null;

        try {
            ai = pm.getApplicationInfo( ctx.getPackageName(), 0);
        } catch (NameNotFoundException e) {
        }

        // Falls back to "(unknown)" when the package lookup throws NameNotFoundException.
        return (String) (ai != null ? pm.getApplicationLabel(ai) : "(unknown)");
    }

    /**
     * Formats in GMT whatever the device zone, so the Unix epoch gives "1970-01-01T00:00:00Z".
     */
    protected static String getStringUTCDateFromDate(Date utcDate) {
        SimpleDateFormat format = new SimpleDateFormat(SIMPLE_DATE_FORMAT, Locale.getDefault());

        format.setTimeZone(TimeZone.getTimeZone("GMT"));

        return format.format(utcDate);
    }

    /**
     * Returns null when the text is null, malformed or lacks the literal T and Z.
     */
    protected static Date getDateFromStringUTCDate(String utcDate) {
        Date newDate = null;
        try {
            SimpleDateFormat format = new SimpleDateFormat(SIMPLE_DATE_FORMAT, Locale.getDefault());
            format.setTimeZone(TimeZone.getTimeZone("GMT"));
            newDate = format.parse(utcDate);
        } catch (ParseException | NullPointerException | IllegalArgumentException e) {
            Sync2AdLogger.INSTANCE.log(Log.ERROR, TAG, e.getMessage());
        }

        return newDate;
    }

    protected static int findResByName(Context ctx, String name, String type) {
        // getIdentifier returns 0 when no resource of that name and type exists in the app
        // package.
        return ctx.getResources().getIdentifier(name, type, ctx.getPackageName());
    }
    
    protected static JSONObject getJsonFromStream(InputStream stream) {
        StringBuilder sb = new StringBuilder();
        JSONObject ret = null;
        
        try {
            BufferedReader buf = new BufferedReader(new InputStreamReader(stream, "UTF-8"));
            
            String s;
            // Reading stops at the first empty line as well as at end of stream, so only the text
            // before a blank line is parsed.
            while (((s = buf.readLine()) != null) && s.length() != 0) {
                sb.append(s);
            }
            
            ret = new JSONObject(sb.toString());
        } catch (Exception e) {
            Sync2AdLogger.INSTANCE.log(Log.ERROR, TAG, e);
        }
        
        return ret;
    }
    
    /**
     * Prefers the device output rate reported by AudioManager from API 17; otherwise it probes the
     * listed rates with AudioRecord and returns -1 if none is supported.
     */
    protected static int getPreferredSampleRate(Context context) {
        int sampleRate = -1;
        int[] sampleRateRef = new int[] {
                8000, 11025, 16000, 22050, 44100 
        };
        int bufferSize;

        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
            String sr = ((AudioManager) context.getSystemService(Context.AUDIO_SERVICE)).getProperty(AudioManager.PROPERTY_OUTPUT_SAMPLE_RATE);
            if (sr != null) {
                sampleRate = Integer.parseInt(sr);
            }
        }

        if (sampleRate < 0) {
            for (int i = 0; i < sampleRateRef.length; i++) {
                bufferSize = AudioRecord.getMinBufferSize(sampleRateRef[i], AudioFormat.CHANNEL_IN_DEFAULT, AudioFormat.ENCODING_PCM_16BIT);

                if (bufferSize > 0) {
                    // Later entries overwrite earlier ones, so the highest supported rate in the
                    // list wins, for example 44100 when all pass.
                    sampleRate = sampleRateRef[i];
                }
            }
        }

        return sampleRate;
    }

    protected static void setProtocole(String protocole) {
        mProtocole = protocole;
    }

    /**
     * Rebuilds the URL from the stored protocol, the host and the file part (path plus query); a
     * MalformedURLException keeps the original URL.
     */
    protected static URL getUrlWithRightProtocole(URL url) {
        if (!mProtocole.equals("none")) {
            try {
                url = new URL(mProtocole, url.getHost(), url.getFile());
            } catch (MalformedURLException e) {
            }
        }

        return url;
    }

    protected static String getJsonFilename(String url) {

        int start = url.lastIndexOf("/");
        int end = url.indexOf("?");

        if (start < 0) {
            // No slash: the name begins at start + 1, the first character.
            start = -1;
        }

        if (end < 0) {
            end = url.length();
        }

        return url.substring(start + 1, end);
    }
}
