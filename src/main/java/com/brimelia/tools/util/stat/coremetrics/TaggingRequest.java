/*
 * Builds analytics tag requests as URL query strings and sends them by HTTP GET to a configured
 * tracking host, keeping its state in a bundled SQLite database. Each public fire method
 * URL-encodes its arguments, adds numbered attribute parameters through CM_attributesSep and then
 * either sends the tag at once through cm_makeTag or, while tag-set mode is on, stores only the
 * tag body in the cm_tagSet table until CM_sendTagSet sends the batch. cm_makeTag and
 * CM_sendTagSet check that the host can be reached, put the finished URL in cm_url and call
 * execute. When it can't be reached, single tags are kept in cm_tags (at most 10) and replayed
 * after the next tag that does get sent. getInstance must run first: it fixes the host and app
 * name, creates the single instance and prepares the visitor id, session id and first-page-view
 * flag.
 */
package com.brimelia.tools.util.stat.coremetrics;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.util.Log;

import com.readystatesoftware.sqliteasset.SQLiteAssetHelper;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Calendar;
import java.util.Random;

import org.apache.http.HttpVersion;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

/**
 * Single shared tagger: getInstance creates one instance and returns it on every later call, while
 * the fire methods, the tag-set switch and the database helpers all work through that instance's
 * one connection helper and HTTP client.
 */
public class TaggingRequest extends SQLiteAssetHelper {

	public static final String LOG_TAG = TaggingRequest.class.getSimpleName();

	/**
	 * Data directory of the app, set once in the constructor; copyCMDatabase appends "/databases/"
	 * and the database name to it.
	 */
	private String CM_DB_PATH;

	/**
	 * Sent as the ul parameter of every tag; set only by the first getInstance call that passes a
	 * non-null value.
	 */
	protected static String cm_appName = null;
	/**
	 * Query-string prefix for every tag URL, built once in getInstance from the client URL, client
	 * id and site id; every request URL starts with it.
	 */
	private static String CM_HOST = null;

	/**
	 * Lazily created singleton; never reset, so the Context given to the first getInstance call is
	 * the one kept for the life of the process.
	 */
	private static TaggingRequest instance = null;

	private final Context CMContext;
	private HttpClient cm_httpClient;
	/**
	 * Request object for the most recent send; execute replaces it each time before running it.
	 */
	private HttpGet cm_getRequest;

	/**
	 * URL of the next request; setUrl must be called before each execute, because execute reads
	 * this field and nothing else.
	 */
	private String cm_url;
	/**
	 * Text of the last exception caught in execute; nothing in this class reads it back.
	 */
	private String cm_result;

	/**
	 * Last full tag URL built by cm_makeTag or CM_sendTagSet; the same value is handed to setUrl
	 * and, when offline, stored in cm_tags.
	 */
	private String cm_tempHost;

	/**
	 * When true, almost every step writes warning-level log lines, including full tag URLs and the
	 * visitor id.
	 */
	private boolean cm_logmode = true;

	/**
	 * Used both as the SQLite database name and as the asset file name that copyCMDatabase reads,
	 * so the two have to match.
	 */
	private static final String CM_DB_NAME = "ANDROID_CM_TAGS";
	/**
	 * Schema version passed to the SQLiteAssetHelper superclass.
	 */
	private static final int CM_DB_VERSION = 3;

	/**
	 * Tag-set mode switch: 1 makes every fire method queue its tag body in cm_tagSet, 0 makes it
	 * send at once. Set by CM_startTagSet and cleared by CM_sendTagSet.
	 */
	private int cm_tagSetFl = 0;

	/**
	 * Sets the copy target to the databases folder of the parent of the app's files directory and
	 * builds the shared HTTP client. No database work happens here.
	 */
	public TaggingRequest(Context context) {
		// The superclass opens ANDROID_CM_TAGS at version 3; the tables used below (cm_cjuid,
		// cm_tags, cm_tagSet) come with that database and are never created by this class.
		super(context, CM_DB_NAME, null, CM_DB_VERSION);
		CMContext = context;
		// The files directory's parent is the app's data directory, so the copy target becomes
		// <data dir>/databases/ANDROID_CM_TAGS.
		CM_setDBPath(context.getFilesDir().getParentFile().getPath());

		HttpParams params = new BasicHttpParams();
		// Up to 100 pooled connections in total, shared by every send this client makes.
		ConnManagerParams.setMaxTotalConnections(params, 100);
		HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);

		SchemeRegistry schemeRegistry = new SchemeRegistry();
		// Plain sockets on port 80 for http URLs and the default SSL factory on port 443 for
		// https, so the client URL passed to getInstance may use either scheme.
		schemeRegistry.register(new Scheme("http", PlainSocketFactory
				.getSocketFactory(), 80));
		schemeRegistry.register(new Scheme("https", SSLSocketFactory
				.getSocketFactory(), 443));

		// Thread-safe pooling; execute consumes each response body so the connection goes back
		// into this pool.
		ClientConnectionManager connManager = new ThreadSafeClientConnManager(
				params, schemeRegistry);

		cm_httpClient = new DefaultHttpClient(connManager, params);
	}

	/**
	 * Only the first call does setup: later calls keep the earlier app name, host and instance and
	 * ignore the new arguments, except that each call logs the host again.
	 */
	public static TaggingRequest getInstance(Context context, String clientURL,
			String clientID, String siteID, String appName) {
		if (cm_appName == null)
			cm_appName = appName;

		// Example: clientURL "base", clientID "123" and siteID "456" give "base?ci=123%7C456",
		// where %7C is the URL-encoded "|" between the two ids.
		if (CM_HOST == null)
			CM_HOST = clientURL + "?ci=" + clientID + "%7C" + siteID;

		Log.i(LOG_TAG, "CM_HOST: " + CM_HOST);

		// The database work runs synchronously on the calling thread, and only once per process.
		if (instance == null) {
			instance = new TaggingRequest(context);
			try {
				instance.createCMDatabase();
			} catch (IOException e) {
				// An IOException from database setup becomes an Error, which ordinary catch
				// (Exception) blocks in callers will not catch.
				throw new Error("Unable to create CM Database");
			}
		}

		return instance;
	}

	/**
	 * Runs once from getInstance. After making sure the database can be opened, it always issues a
	 * new session id (keeping any visitor id) and clears the first-page-view flag, so each process
	 * start counts as a new session.
	 */
	public void createCMDatabase() throws IOException {
		if (cm_logmode)
			Log.w("createCMDatabase", "top createCMDatabase");

		// Any successful open counts as "exists"; the copy branch runs only when
		// getReadableDatabase threw SQLiteException.
		boolean doesCMDBExist = checkCMDatabase();

		if (doesCMDBExist) {
			if (cm_logmode)
				Log.w("createCMDatabase", "CM database already exists");
		} else {
			if (cm_logmode)
				Log.w("createCMDatabase", "else DB does not exist");
			// Opening once before the copy lets the helper create the databases directory, which
			// the FileOutputStream in copyCMDatabase needs.
			this.getReadableDatabase();

			try {
				// Copy pre-populated database
				if (cm_logmode)
					Log.w("createCMDatabase", "bf copyCMDatabase");
				// Overwrites the database file with the bundled asset byte for byte.
				copyCMDatabase();
				if (cm_logmode)
					Log.w("createCMDatabase", "af copyCMDatabase");
			} catch (IOException e) {
				if (cm_logmode)
					Log.w("createCMDatabase", "IO Exception");
				throw new Error("Error copying database");
			}
		}

		// now check for cjuid and cjsid, create if none exists
		CM_checkAndCreateCjuidCjsid();
		// With cmTPset back at 0, the next page view fired in this process is sent as a
		// technical-properties tag (tid 6) instead of tid 1.
		CM_unsetCMtpset(); // set cmTPset to 0
	}

	/**
	 * Closes the helper's shared connection; any later helper method calls getReadableDatabase
	 * again, which reopens it.
	 */
	public void CloseDatabase() {
		SQLiteDatabase db = this.getReadableDatabase();
		if (db != null)
			db.close();
	}

	/**
	 * Probes the database by opening it through the helper and closing it again; returns false
	 * only when the open raised SQLiteException.
	 */
	private boolean checkCMDatabase() {

		SQLiteDatabase checkCMDB = null;

		try {
			if (cm_logmode)
				Log.w("checkCMDatabase", "bf SQLiteDatabase.openDatabase");
			checkCMDB = this.getReadableDatabase();
		} catch (SQLiteException e) {
			if (cm_logmode)
				Log.w("checkCMDatabase", "SQLiteException " + e);

			// catch statement only - db simply doesn't exist yet.
		}

		if (checkCMDB != null) {
			checkCMDB.close();
			if (cm_logmode)
				Log.w("checkCMDatabase", "af checkCMDB.close");
		}

		if (cm_logmode)
			Log.w("checkCMDatabase", "bf return");
		// checkCMDB stays null only when the open threw, so this is true exactly when the open
		// succeeded.
		return checkCMDB != null ? true : false;
	}

	/**
	 * Streams the asset into the databases directory. IOExceptions raised inside are logged and
	 * not passed to the caller, so the throws clause never fires from this body.
	 */
	private void copyCMDatabase() throws IOException {
		if (cm_logmode)
			Log.w("copyCMDatabase", "top copyCMDatabase");
		try {
			InputStream myInput = CMContext.getAssets().open(CM_DB_NAME);
			// The path is built from the data directory given to the constructor, not from the
			// helper's own database path.
			String outFileName = CM_DB_PATH + "/databases/" + CM_DB_NAME;
			OutputStream myOutput = new FileOutputStream(outFileName);
			byte[] buffer = new byte[1024];
			int length;
			// read returns -1 at end of stream, so the test > 0 stops the loop there; each pass
			// writes only the length bytes actually read.
			while ((length = myInput.read(buffer)) > 0) {
				myOutput.write(buffer, 0, length);
			}
			myOutput.flush();
			myOutput.close();
			myInput.close();

		} catch (IOException e) {
			// After a failed copy the method returns normally, and createCMDatabase goes on to
			// read cm_cjuid from whatever file is there.
			if (cm_logmode)
				Log.w("copyCMDatabase", "IOException " + e);
		}
	}

	/******************************************************************************************
	 * furnish tracking information by generating tag event tid 1 pageview
	 ******************************************************************************************/
	public void firePageview(String pi, String cg, String se, String sr,
			String attributes, String cm_mmc) {

		// Page view (tid 1). Both branches differ only at the end: tag-set mode stores the body in
		// cm_tagSet, the other sends it through cm_makeTag. If cmTPset is still 0, the call goes
		// to fireTechnicalProperties with the same arguments and no separate tid 1 tag is produced
		// for this view.
		if (cm_tagSetFl == 1) {
			// The first page view after startup becomes a tid 6 tag with pc=Y;
			// fireTechnicalProperties then sets cmTPset to 1, so later views come back to the else
			// branch.
			if (CM_isFirstPageView()) {
				fireTechnicalProperties(pi, cg, se, sr, attributes, cm_mmc);
			} else {
				// Arguments are encoded before concatenation so that & and = inside values cannot
				// split the query string.
				pi = URLUTF8Encoder.encode(pi);
				cg = URLUTF8Encoder.encode(cg);

				String[] cm_exAttr = null;
				String attSep = "";
				String se2 = "";
				String sr2 = "";

				// If attributes are there then encode each one of them
				if (attributes != null) {
					// The attribute string is one value split on "-_-": "a-_-b" gives ["a","b"];
					// "a-_--_-c" gives ["a","","c"] so c stays at position 3; trailing empty parts
					// are dropped by String.split.
					cm_exAttr = attributes.split("-_-");
					for (int i = 0; i < cm_exAttr.length; i++) {
						cm_exAttr[i] = URLUTF8Encoder.encode(cm_exAttr[i]);
					}
					// With tid 1 the attributes become "&pv_a1=...&pv_a2=..." in split order.
					attSep = CM_attributesSep(cm_exAttr, 1);
				}
				// se and sr go out only as a pair; if either is null both are sent empty. sr is
				// inserted without encoding.
				if (se != null && sr != null) {
					se2 = URLUTF8Encoder.encode(se);
					sr2 = sr;
				}

				String pageViewString = null;

				// With a cm_mmc value the body carries its own &ul=<app name>/?cm_mmc=<encoded
				// value>, and cm_makeTag or CM_sendTagSet then does not append a second ul.
				if (cm_mmc != null) {
					String cm_mmc2 = null;
					cm_mmc2 = URLUTF8Encoder.encode(cm_mmc);
					pageViewString = "tid=1&pi=" + pi + "&cg=" + cg + "&se="
							+ se2 + "&sr=" + sr2 + attSep + "&ul=" + cm_appName
							+ "/?cm_mmc=" + cm_mmc2;
				} else {
					pageViewString = "tid=1&pi=" + pi + "&cg=" + cg + "&se="
							+ se2 + "&sr=" + sr2 + attSep;
				}

				if (cm_logmode)
					Log.w("firePageView", "pageViewString bf CM_insertTagSet = "
							+ pageViewString);

				// Queued bodies carry no host, timestamp or ids; those are added by CM_sendTagSet
				// when the batch goes out.
				CM_insertTagSet(pageViewString);
			}
		} else {

			// Immediate-send branch: the same first-page-view check and body as above, handed to
			// cm_makeTag.
			if (CM_isFirstPageView()) {
				fireTechnicalProperties(pi, cg, se, sr, attributes, cm_mmc);
			} else {
				pi = URLUTF8Encoder.encode(pi);
				cg = URLUTF8Encoder.encode(cg);

				String[] cm_exAttr = null;
				String attSep = "";
				String se2 = "";
				String sr2 = "";

				// If attributes are there then encode each one of them
				if (attributes != null) {
					cm_exAttr = attributes.split("-_-");
					for (int i = 0; i < cm_exAttr.length; i++) {
						cm_exAttr[i] = URLUTF8Encoder.encode(cm_exAttr[i]);
					}
					attSep = CM_attributesSep(cm_exAttr, 1);
				}
				if (se != null && sr != null) {
					se2 = URLUTF8Encoder.encode(se);
					sr2 = sr;
				}

				String pageViewString = null;

				if (cm_mmc != null) {
					String cm_mmc2 = null;
					cm_mmc2 = URLUTF8Encoder.encode(cm_mmc);
					pageViewString = "tid=1&pi=" + pi + "&cg=" + cg + "&se="
							+ se2 + "&sr=" + sr2 + attSep + "&ul=" + cm_appName
							+ "/?cm_mmc=" + cm_mmc2;
				} else {
					pageViewString = "tid=1&pi=" + pi + "&cg=" + cg + "&se="
							+ se2 + "&sr=" + sr2 + attSep;
				}

				if (cm_logmode)
					Log.w("firePageView", "pageViewString bf CM_makeTag = "
							+ pageViewString);

				// Throw the pv tag
				cm_makeTag(pageViewString);
			}
		}
	}

	/******************************************************************************************
	 * furnish tracking information by generating tag event tid 6 Technical
	 * Properties Tag Event - Pageview Method
	 ******************************************************************************************/
	public void fireTechnicalProperties(String pi, String cg, String se,
			String sr, String attributes, String cm_mmc) {

		// Technical properties (tid 6, pc=Y) built from page-view arguments. In both modes it sets
		// cmTPset to 1 afterwards, which is what ends the first-page-view redirect in
		// firePageview.
		if (cm_tagSetFl == 1) {

			pi = URLUTF8Encoder.encode(pi);
			cg = URLUTF8Encoder.encode(cg);

			String[] cm_exAttr = null;
			String attSep = "";
			String se2 = "";
			String sr2 = "";

			// If attributes are there then encode each one of them
			if (attributes != null) {
				cm_exAttr = attributes.split("-_-");
				for (int i = 0; i < cm_exAttr.length; i++) {
					cm_exAttr[i] = URLUTF8Encoder.encode(cm_exAttr[i]);
				}
				attSep = CM_attributesSep(cm_exAttr, 6);
			}
			if (se != null && sr != null) {
				se2 = URLUTF8Encoder.encode(se);
				sr2 = sr;
			}

			String techPropsString = null;
			if (cm_mmc != null) {
				String cm_mmc2 = null;
				cm_mmc2 = URLUTF8Encoder.encode(cm_mmc);
				// Same layout as the page-view body except for the leading tid=6&pc=Y; attribute
				// names also use the pv prefix, because CM_attributesSep maps tid 6 to pv.
				techPropsString = "tid=6&pc=Y&pi=" + pi + "&cg=" + cg + "&se="
						+ se2 + "&sr=" + sr2 + attSep + "&ul=" + cm_appName
						+ "/?cm_mmc=" + cm_mmc2;
			} else {
				techPropsString = "tid=6&pc=Y&pi=" + pi + "&cg=" + cg + "&se="
						+ se2 + "&sr=" + sr2 + attSep;
			}

			if (cm_logmode)
				Log.w("fireTechnicalProperties",
						"techPropsString bf CM_insertTagSet = "
								+ techPropsString);

			// In tag-set mode only the queue row is written here, yet cmTPset is set straight
			// away, before the batch is sent.
			CM_insertTagSet(techPropsString);

			CM_setCMtpset(); // set cmTPset to 1
		} else {
			pi = URLUTF8Encoder.encode(pi);
			cg = URLUTF8Encoder.encode(cg);

			String[] cm_exAttr = null;
			String attSep = "";
			String se2 = "";
			String sr2 = "";

			// If attributes are there then encode each one of them
			if (attributes != null) {
				cm_exAttr = attributes.split("-_-");
				for (int i = 0; i < cm_exAttr.length; i++) {
					cm_exAttr[i] = URLUTF8Encoder.encode(cm_exAttr[i]);
				}
				attSep = CM_attributesSep(cm_exAttr, 6);
			}
			if (se != null && sr != null) {
				se2 = URLUTF8Encoder.encode(se);
				sr2 = sr;
			}

			String techPropsString = null;

			if (cm_mmc != null) {
				String cm_mmc2 = null;
				cm_mmc2 = URLUTF8Encoder.encode(cm_mmc);
				techPropsString = "tid=6&pc=Y&pi=" + pi + "&cg=" + cg + "&se="
						+ se2 + "&sr=" + sr2 + attSep + "&ul=" + cm_appName
						+ "/?cm_mmc=" + cm_mmc2;
			} else {
				techPropsString = "tid=6&pc=Y&pi=" + pi + "&cg=" + cg + "&se="
						+ se2 + "&sr=" + sr2 + attSep;
			}

			if (cm_logmode)
				Log.w("fireTechnicalProperties",
						"techPropsString bf CM_makeTag = " + techPropsString);

			// Throw the tp tag
			cm_makeTag(techPropsString);

			// Set after cm_makeTag returns, whether the tag was sent or saved offline.
			CM_setCMtpset(); // set cmTPset to 1
		}
	}

	/******************************************************************************************
	 * furnish tracking information by generating tag event tid 5 productview
	 ******************************************************************************************/
	public void fireProductview(String pi, String pr, String pm, String cg,
			String attributes) {

		// Product view (tid 5): page id, product id, product name and category, each encoded, plus
		// "&pr_aN=" attributes; queued in tag-set mode, sent at once otherwise.
		if (cm_tagSetFl == 1) {
			pi = URLUTF8Encoder.encode(pi);
			pr = URLUTF8Encoder.encode(pr);
			pm = URLUTF8Encoder.encode(pm);
			cg = URLUTF8Encoder.encode(cg);

			String[] cm_exAttr = null;
			String attSep = "";

			// If attributes are there then encode each one of them
			if (attributes != null) {
				cm_exAttr = attributes.split("-_-");
				for (int i = 0; i < cm_exAttr.length; i++) {
					cm_exAttr[i] = URLUTF8Encoder.encode(cm_exAttr[i]);
				}
				// tid 5 gives attribute names such as &pr_a1, &pr_a2.
				attSep = CM_attributesSep(cm_exAttr, 5);
			}

			String productViewString = "tid=5&pi=" + pi + "&pr=" + pr + "&pm="
					+ pm + "&cg=" + cg + attSep;

			if (cm_logmode)
				Log.w("fireProductview",
						"productViewString bf CM_insertTagSet = "
								+ productViewString);

			CM_insertTagSet(productViewString);
		} else {
			pi = URLUTF8Encoder.encode(pi);
			pr = URLUTF8Encoder.encode(pr);
			pm = URLUTF8Encoder.encode(pm);
			cg = URLUTF8Encoder.encode(cg);

			String[] cm_exAttr = null;
			String attSep = "";

			// If attributes are there then encode each one of them
			if (attributes != null) {
				cm_exAttr = attributes.split("-_-");
				for (int i = 0; i < cm_exAttr.length; i++) {
					cm_exAttr[i] = URLUTF8Encoder.encode(cm_exAttr[i]);
				}
				attSep = CM_attributesSep(cm_exAttr, 5);
			}

			String productViewString = "tid=5&pi=" + pi + "&pr=" + pr + "&pm="
					+ pm + "&cg=" + cg + attSep;

			if (cm_logmode) {
				Log.w("BOT_PRV", CM_HOST);
				Log.w("BOT_PRV", "BOT_PRV");
			}

			// Throw the tag
			cm_makeTag(productViewString);
		}
	}

	/******************************************************************************************
	 * furnish tracking information by generating tag event TID 4 ShopAction5
	 ******************************************************************************************/
	public void fireShopAction5(String pr, String pm, String qt, String bp,
			String cg, String cc, String attributes) {

		// Shop action 5 (tid 4, at=5). qt and bp are inserted without encoding, so callers must
		// pass plain numeric text.
		if (cm_tagSetFl == 1) {

			pr = URLUTF8Encoder.encode(pr);
			pm = URLUTF8Encoder.encode(pm);
			cg = URLUTF8Encoder.encode(cg);
			cc = URLUTF8Encoder.encode(cc);

			String attSep = null;
			// Always present in the tag: without attributes, or when SHA1 is not available, the
			// ha1 parameter is sent with an empty value.
			String ha1 = "&ha1=";

			if (cm_logmode)
				Log.w("shop5ha1", "shopAction5 ha1 before gen = " + ha1);

			// If attributes are there then encode each one of them
			if (attributes != null) {
				String[] cm_exAttr = attributes.split("-_-");
				for (int i = 0; i < cm_exAttr.length; i++) {
					cm_exAttr[i] = URLUTF8Encoder.encode(cm_exAttr[i]);
				}
				attSep = CM_attributesSep(cm_exAttr, 4);

				try {
					// The hash is over the raw attribute string as passed in, before splitting and
					// encoding, and is 40 lowercase hex digits long.
					ha1 += CM_sha1(attributes);
				} catch (NoSuchAlgorithmException eh) {

				}
				if (cm_logmode)
					Log.w("shop5ha1", "shopAction5 ha1 after gen = " + ha1);
			} else {
				// Set only in this branch because attSep starts as null here; without this line
				// the concatenation below would insert the text "null".
				attSep = "";
			}

			// Parameter order: pr, pm, qt, bp, cg, cc, the "&s_aN=" attributes and then ha1.
			String shopAction5String = "tid=4&at=5&pr=" + pr + "&pm=" + pm
					+ "&qt=" + qt + "&bp=" + bp + "&cg=" + cg + "&cc=" + cc
					+ attSep + ha1;

			if (cm_logmode)
				Log.w("fireShopAction5",
						"shopAction5String bf CM_insertTagSet = "
								+ shopAction5String);

			CM_insertTagSet(shopAction5String);
		} else {

			pr = URLUTF8Encoder.encode(pr);
			pm = URLUTF8Encoder.encode(pm);
			cg = URLUTF8Encoder.encode(cg);
			cc = URLUTF8Encoder.encode(cc);

			String attSep = null;
			String ha1 = "&ha1=";

			if (cm_logmode)
				Log.w("shop5ha1", "shopAction5 ha1 before gen = " + ha1);

			// If attributes are there then encode each one of them
			if (attributes != null) {
				String[] cm_exAttr = attributes.split("-_-");
				for (int i = 0; i < cm_exAttr.length; i++) {
					cm_exAttr[i] = URLUTF8Encoder.encode(cm_exAttr[i]);
				}
				attSep = CM_attributesSep(cm_exAttr, 4);

				try {
					ha1 += CM_sha1(attributes);
				} catch (NoSuchAlgorithmException eh) {

				}

				if (cm_logmode)
					Log.w("shop5ha1", "shopAction5 ha1 after gen = " + ha1);

			} else {
				attSep = "";
			}
			String shopAction5String = "tid=4&at=5&pr=" + pr + "&pm=" + pm
					+ "&qt=" + qt + "&bp=" + bp + "&cg=" + cg + "&cc=" + cc
					+ attSep + ha1;

			if (cm_logmode) {
				Log.w("BOT_SH5", CM_HOST);
				Log.w("BOT_SH5", "BOT_SH5");
			}

			// Throw the tag
			cm_makeTag(shopAction5String);
		}
	}

	/******************************************************************************************
	 * furnish tracking information by generating tag event TID 4 ShopAction9
	 ******************************************************************************************/
	public void fireShopAction9(String pr, String pm, String qt, String bp,
			String cg, String on, String tr, String cd, String cc,
			String attributes) {

		// Shop action 9 (tid 4, at=9) adds order number, order total and customer id to the shop
		// action 5 fields. qt, bp and tr go in unencoded.
		if (cm_tagSetFl == 1) {

			pr = URLUTF8Encoder.encode(pr);
			pm = URLUTF8Encoder.encode(pm);
			cg = URLUTF8Encoder.encode(cg);
			on = URLUTF8Encoder.encode(on);
			cd = URLUTF8Encoder.encode(cd);
			cc = URLUTF8Encoder.encode(cc);

			String attSep = null;
			String ha1 = "&ha1=";

			// If attributes are there then encode each one of them
			if (attributes != null) {
				String[] cm_exAttr = attributes.split("-_-");
				for (int i = 0; i < cm_exAttr.length; i++) {
					cm_exAttr[i] = URLUTF8Encoder.encode(cm_exAttr[i]);
				}
				attSep = CM_attributesSep(cm_exAttr, 4);

				try {
					// Same rule as shop action 5: ha1 is the SHA-1 of the raw attribute string and
					// stays empty when there are no attributes.
					ha1 += CM_sha1(attributes);
				} catch (NoSuchAlgorithmException eh) {

				}
			} else {
				attSep = "";
			}

			// Attributes use the tid 4 prefix, so they appear as &s_a1=... before ha1.
			String shopAction9String = "tid=4&at=9&pr=" + pr + "&pm=" + pm
					+ "&qt=" + qt + "&bp=" + bp + "&cg=" + cg + "&on=" + on
					+ "&tr=" + tr + "&cd=" + cd + "&cc=" + cc + attSep + ha1;

			if (cm_logmode)
				Log.w("fireShopAction9",
						"fireShopAction9 bf CM_insertTagSet = "
								+ shopAction9String);

			CM_insertTagSet(shopAction9String);
		} else {

			pr = URLUTF8Encoder.encode(pr);
			pm = URLUTF8Encoder.encode(pm);
			cg = URLUTF8Encoder.encode(cg);
			on = URLUTF8Encoder.encode(on);
			cd = URLUTF8Encoder.encode(cd);
			cc = URLUTF8Encoder.encode(cc);

			String attSep = null;
			String ha1 = "&ha1=";

			// If attributes are there then encode each one of them
			if (attributes != null) {
				String[] cm_exAttr = attributes.split("-_-");
				for (int i = 0; i < cm_exAttr.length; i++) {
					cm_exAttr[i] = URLUTF8Encoder.encode(cm_exAttr[i]);
				}
				attSep = CM_attributesSep(cm_exAttr, 4);

				try {
					ha1 += CM_sha1(attributes);
				} catch (NoSuchAlgorithmException eh) {

				}
			} else {
				attSep = "";
			}

			String shopAction9String = "tid=4&at=9&pr=" + pr + "&pm=" + pm
					+ "&qt=" + qt + "&bp=" + bp + "&cg=" + cg + "&on=" + on
					+ "&tr=" + tr + "&cd=" + cd + "&cc=" + cc + attSep + ha1;

			if (cm_logmode) {
				Log.w("BOT_SH9", CM_HOST);
				Log.w("BOT_SH9", "BOT_SH9");
			}

			// Throw the tag
			cm_makeTag(shopAction9String);
		}
	}

	/******************************************************************************************
	 * furnish tracking information by generating tag event TID 3 Order
	 ******************************************************************************************/
	public void fireOrder(String on, String tr, String sg, String cd,
			String ct, String sa, String zp, String cc, String attributes) {

		// Order (tid 3): order number, customer id, city, address, postal code and country are
		// encoded, while tr and sg go in as given; attributes become "&o_aN=".
		if (cm_tagSetFl == 1) {

			on = URLUTF8Encoder.encode(on);
			cd = URLUTF8Encoder.encode(cd);
			ct = URLUTF8Encoder.encode(ct);
			sa = URLUTF8Encoder.encode(sa);
			zp = URLUTF8Encoder.encode(zp);
			cc = URLUTF8Encoder.encode(cc);

			String[] cm_exAttr = null;
			String attSep = "";

			// If attributes are there then encode each one of them
			if (attributes != null) {
				cm_exAttr = attributes.split("-_-");
				for (int i = 0; i < cm_exAttr.length; i++) {
					cm_exAttr[i] = URLUTF8Encoder.encode(cm_exAttr[i]);
				}
				attSep = CM_attributesSep(cm_exAttr, 3);
			}

			// A null argument that is not encoded appears as the text "null" in the query string;
			// the encoded ones depend on URLUTF8Encoder for null handling.
			String orderString = "tid=3&on=" + on + "&tr=" + tr + "&sg=" + sg
					+ "&cd=" + cd + "&ct=" + ct + "&sa=" + sa + "&zp=" + zp
					+ "&cc=" + cc + attSep;

			if (cm_logmode)
				Log.w("fireShopAction9", "fireOrder bf CM_insertTagSet = "
						+ orderString);

			CM_insertTagSet(orderString);
		} else {

			on = URLUTF8Encoder.encode(on);
			cd = URLUTF8Encoder.encode(cd);
			ct = URLUTF8Encoder.encode(ct);
			sa = URLUTF8Encoder.encode(sa);
			zp = URLUTF8Encoder.encode(zp);
			cc = URLUTF8Encoder.encode(cc);

			String[] cm_exAttr = null;
			String attSep = "";

			// If attributes are there then encode each one of them
			if (attributes != null) {
				cm_exAttr = attributes.split("-_-");
				for (int i = 0; i < cm_exAttr.length; i++) {
					cm_exAttr[i] = URLUTF8Encoder.encode(cm_exAttr[i]);
				}
				attSep = CM_attributesSep(cm_exAttr, 3);
			}

			String orderString = "tid=3&on=" + on + "&tr=" + tr + "&sg=" + sg
					+ "&cd=" + cd + "&ct=" + ct + "&sa=" + sa + "&zp=" + zp
					+ "&cc=" + cc + attSep;

			if (cm_logmode) {
				Log.w("BOT_ORD", CM_HOST);
				Log.w("BOT_ORD", "BOT_ORD");
			}

			// Throw the tag
			cm_makeTag(orderString);
		}
	}

	/******************************************************************************************
	 * furnish tracking information by generating tag event TID 2 Registration
	 ******************************************************************************************/
	public void fireRegistration(String cd, String em, String ct, String sa,
			String zp, String attributes) {

		// Registration (tid 2); unlike the other tags, its attributes are numbered without "_a",
		// as &rg1=, &rg2=.
		if (cm_tagSetFl == 1) {

			cd = URLUTF8Encoder.encode(cd);
			em = URLUTF8Encoder.encode(em);
			ct = URLUTF8Encoder.encode(ct);
			sa = URLUTF8Encoder.encode(sa);
			zp = URLUTF8Encoder.encode(zp);

			String[] cm_exAttr = null;
			String attSep = "";

			// If attributes are there then encode each one of them
			if (attributes != null) {
				cm_exAttr = attributes.split("-_-");
				for (int i = 0; i < cm_exAttr.length; i++) {
					cm_exAttr[i] = URLUTF8Encoder.encode(cm_exAttr[i]);
				}
				// Example: attributes "x-_-y" give "&rg1=x&rg2=y".
				attSep = CM_attributesSep(cm_exAttr, 2);
			}

			String registrationString = "tid=2&cd=" + cd + "&em=" + em
					+ "&ct=" + ct + "&sa=" + sa + "&zp=" + zp + attSep;
			
			if (cm_logmode)
				Log.w("fireRegistration", "fireRegistration bf CM_insertTagSet = "
						+ registrationString);
			
			CM_insertTagSet(registrationString);
		} else {

			cd = URLUTF8Encoder.encode(cd);
			em = URLUTF8Encoder.encode(em);
			ct = URLUTF8Encoder.encode(ct);
			sa = URLUTF8Encoder.encode(sa);
			zp = URLUTF8Encoder.encode(zp);

			String[] cm_exAttr = null;
			String attSep = "";

			// If attributes are there then encode each one of them
			if (attributes != null) {
				cm_exAttr = attributes.split("-_-");
				for (int i = 0; i < cm_exAttr.length; i++) {
					cm_exAttr[i] = URLUTF8Encoder.encode(cm_exAttr[i]);
				}
				attSep = CM_attributesSep(cm_exAttr, 2);
			}

			String registrationString = "tid=2&cd=" + cd + "&em=" + em
					+ "&ct=" + ct + "&sa=" + sa + "&zp=" + zp + attSep;
			
			if (cm_logmode) {
				Log.w("BOT_REG", CM_HOST);
				Log.w("BOT_REG", "BOT_REG");
			}

			// Throw the tag
			cm_makeTag(registrationString);
		}
	}

	/******************************************************************************************
	 * furnish tracking information by generating tag event TID 15 Element Tag
	 ******************************************************************************************/
	public void fireElement(String eid, String ecat, String attributes) {

		// Element tag (tid 15): element id and category plus "&e_aN=" attributes; queued or sent
		// as chosen by cm_tagSetFl.
		if (cm_tagSetFl == 1) {

			eid = URLUTF8Encoder.encode(eid);
			ecat = URLUTF8Encoder.encode(ecat);

			String[] cm_exAttr = null;
			String attSep = "";

			// If attributes are there then encode each one of them
			if (attributes != null) {
				cm_exAttr = attributes.split("-_-");
				for (int i = 0; i < cm_exAttr.length; i++) {
					cm_exAttr[i] = URLUTF8Encoder.encode(cm_exAttr[i]);
				}
				attSep = CM_attributesSep(cm_exAttr, 15);
			}

			String elementString = "tid=15&eid=" + eid + "&ecat=" + ecat
					+ attSep;
			
			if (cm_logmode)
				Log.w("fireElement", "fireElement bf CM_insertTagSet = "
						+ elementString);
			
			CM_insertTagSet(elementString);
		} else {

			eid = URLUTF8Encoder.encode(eid);
			ecat = URLUTF8Encoder.encode(ecat);

			String[] cm_exAttr = null;
			String attSep = "";

			// If attributes are there then encode each one of them
			if (attributes != null) {
				cm_exAttr = attributes.split("-_-");
				for (int i = 0; i < cm_exAttr.length; i++) {
					cm_exAttr[i] = URLUTF8Encoder.encode(cm_exAttr[i]);
				}
				attSep = CM_attributesSep(cm_exAttr, 15);
			}

			String elementString = "tid=15&eid=" + eid + "&ecat=" + ecat
					+ attSep;
			
			if (cm_logmode) {
				Log.w("BOT_ELE", CM_HOST);
				Log.w("BOT_ELE", "BOT_ELE");
			}

			// Throw the tag
			cm_makeTag(elementString);
		}
	}

	/******************************************************************************************
	 * furnish tracking information by generating tag event TID 14 Conversion
	 ******************************************************************************************/
	public void fireConversionEvent(String cid, String cat, String ccid,
			String cpt, String attributes) {

		// Conversion event (tid 14). cid and ccid are encoded; cat and cpt go in unencoded;
		// attributes become "&c_aN=".
		if (cm_tagSetFl == 1) {

			cid = URLUTF8Encoder.encode(cid);
			ccid = URLUTF8Encoder.encode(ccid);
			String cptt = "";

			String[] cm_exAttr = null;
			String attSep = "";

			// If attributes are there then encode each one of them
			if (attributes != null) {
				cm_exAttr = attributes.split("-_-");
				for (int i = 0; i < cm_exAttr.length; i++) {
					cm_exAttr[i] = URLUTF8Encoder.encode(cm_exAttr[i]);
				}
				attSep = CM_attributesSep(cm_exAttr, 14);
			}

			// A null cpt is sent as an empty value instead of the text "null".
			if (cpt != null)
				cptt = cpt;

			// The cpt parameter is always present, empty when cpt was null.
			String conversionEventString = "tid=14&cid=" + cid + "&cat=" + cat
					+ "&ccid=" + ccid + "&cpt=" + cptt + attSep;
			
			if (cm_logmode)
				Log.w("fireConversionEvent",
						"fireConversionEvent bf CM_insertTagSet = "
								+ conversionEventString);
			
			CM_insertTagSet(conversionEventString);
		} else {

			cid = URLUTF8Encoder.encode(cid);
			ccid = URLUTF8Encoder.encode(ccid);
			String cptt = "";

			String[] cm_exAttr = null;
			String attSep = "";

			// If attributes are there then encode each one of them
			if (attributes != null) {
				cm_exAttr = attributes.split("-_-");
				for (int i = 0; i < cm_exAttr.length; i++) {
					cm_exAttr[i] = URLUTF8Encoder.encode(cm_exAttr[i]);
				}
				attSep = CM_attributesSep(cm_exAttr, 14);
			}

			if (cpt != null)
				cptt = cpt;

			String conversionEventString = "tid=14&cid=" + cid + "&cat=" + cat
					+ "&ccid=" + ccid + "&cpt=" + cptt + attSep;
			
			if (cm_logmode) {
				Log.w("BOT_CVR", CM_HOST);
				Log.w("BOT_CVR", "BOT_CVR");
			}

			// Throw the tag
			cm_makeTag(conversionEventString);
		}
	}

	/******************************************************************************************
	 * 
	 * furnish tracking information by generating tag event TID 8 Link Click
	 * NOTE: there is NO attribute capability with this method
	 ******************************************************************************************/
	public void fireLinkClick(String pi, String nm, String hr) {

		// Link click (tid 8) with page id, name and href, all encoded; the only attributes it
		// carries are these three and a timestamp.
		if (cm_tagSetFl == 1) {
			Calendar cal = Calendar.getInstance();
			// ti is the fire time in Unix seconds. In tag-set mode it keeps that value, while st
			// is set when the batch is sent.
			String ti = Long.toString(cal.getTimeInMillis() / 1000);

			String linkClickString = "tid=8&ti=" + ti + "&pi="
					+ URLUTF8Encoder.encode(pi) + "&nm="
					+ URLUTF8Encoder.encode(nm) + "&hr="
					+ URLUTF8Encoder.encode(hr);

			if (cm_logmode)
				Log.w("fireLinkClick", "fireLinkClick bf CM_insertTagSet = "
						+ linkClickString);

			CM_insertTagSet(linkClickString);
		} else {
			Calendar cal = Calendar.getInstance();
			String ti = Long.toString(cal.getTimeInMillis() / 1000);

			String linkClickString = "tid=8&ti=" + ti + "&pi="
					+ URLUTF8Encoder.encode(pi) + "&nm="
					+ URLUTF8Encoder.encode(nm) + "&hr="
					+ URLUTF8Encoder.encode(hr);

			if (cm_logmode) {
				Log.w("BOT_LCK", CM_HOST);
				Log.w("BOT_LCK", "BOT_LCK");
			}

			// Throw the tag
			cm_makeTag(linkClickString);
		}
	}

	/******************************************************************************************
	 * 
	 * furnish tracking information by generating tag event TID 9 Impression
	 ******************************************************************************************/
	public void fireImpression(String pi, String sp, String re) {

		// Impression (tid 9): page id plus the cm_sp and cm_re values, all encoded, with no
		// attribute support.
		if (cm_tagSetFl == 1) {

			String impressionString = "tid=9&pi=" + URLUTF8Encoder.encode(pi)
					+ "&cm_sp=" + URLUTF8Encoder.encode(sp) + "&cm_re="
					+ URLUTF8Encoder.encode(re);

			if (cm_logmode)
				Log.w("fireImpression", "fireImpression bf CM_insertTagSet = "
						+ impressionString);

			CM_insertTagSet(impressionString);
		} else {

			String impressionString = "tid=9&pi=" + URLUTF8Encoder.encode(pi)
					+ "&cm_sp=" + URLUTF8Encoder.encode(sp) + "&cm_re="
					+ URLUTF8Encoder.encode(re);

			if (cm_logmode) {
				Log.w("BOT_IMP", CM_HOST);
				Log.w("BOT_IMP", "BOT_IMP");
			}

			// Throw the tag
			cm_makeTag(impressionString);
		}
	}

	/***************************************************************************************** 
	 * SQLite database stores tags if there is no network connection, max 10 tags 
	 ******************************************************************************************/
	private void cm_makeTag(String tagString) {
		// Builds the full URL, then either sends it and replays saved tags, or stores it for
		// later. st is the current time in whole seconds since the epoch, for example
		// 1000000000123 ms gives "1000000000".
		Calendar cal = Calendar.getInstance(); 
		String st = Long.toString(cal.getTimeInMillis() / 1000);

		String cjuid = CM_getCjuid();
		String cjsid = CM_getCjsid();

		// A body that already has &ul= (a page view with cm_mmc) gets no second ul; every other
		// body gets &ul=<app name> after the tag parameters.
		if (tagString.indexOf("&ul=") > -1) // check if &ul= exist in string
											// already
		{
			cm_tempHost = CM_HOST + "&vn2=mobile" + "&vn1="
					+ "4.1.1" + "&st=" + st + "&ec=UTF-8&"
					+ tagString + "&cjen=1" + "&cjuid=" + cjuid + "&cjsid="
					+ cjsid + "&cjvf=1";
		} else // &ul= DO NOT exist
		{
			// Fixed fields around the body: vn2, vn1, st and ec before it; ul, cjen, cjuid, cjsid
			// and cjvf after it.
			cm_tempHost = CM_HOST + "&vn2=mobile" + "&vn1="
					+ "4.1.1" + "&st=" + st + "&ec=UTF-8&"
					+ tagString + "&ul=" + cm_appName + "&cjen=1" + "&cjuid="
					+ cjuid + "&cjsid=" + cjsid + "&cjvf=1";
		}

		// Must come before execute, which reads only cm_url.
		setUrl(cm_tempHost);

		// check if the tracking server can be reached
		boolean reachable = CM_checkReachability();

		// The reachability probe blocks for up to one second on the calling thread when the host
		// doesn't answer.
		if (!reachable) {
			if (cm_logmode) {
				Log.w("cm_maketag", "cm_makeTag connection is NOT REACHABLE");
			}

			// only save the tag if your numSavedTags < 10
			if (CM_getNumSavedTags() < 10) {
				// save the tag
				if (cm_logmode) {
					Log.w("cm_maketag", "numSavedTags < 10 save tag string: "
							+ cm_tempHost);
				}

				// The stored value is the finished URL, so a replayed tag keeps its original st,
				// session id and host.
				CM_insertSavedTag(cm_tempHost);
			}

		} else {
			if (cm_logmode) {
				Log.w("cm_maketag", cm_tempHost);
				Log.w("cm_maketag", "cm_makeTag connection is REACHABLE");
			}

			// this will send the current tag in memory
			execute();

			// check the number of saved tags - returns 0 if none
			int numSavedTags = CM_getNumSavedTags();
			// Saved tags are sent only after a tag that finds the host reachable; without new tags
			// they stay in cm_tags.
			if (numSavedTags > 0) {
				int numSqlSeq = CM_getSqliteSequence();

				// Counts down from the highest id ever handed out, once for each saved row: seq 12
				// with 3 rows visits ids 12, 11 and 10, newest first. This relies on the saved
				// rows holding the highest ids in the table.
				for (int i = numSqlSeq; i > numSqlSeq - numSavedTags; i--) {
					String tagBuffer = CM_getAndDeleteSavedTagWithID(i);

					// cm_url is overwritten, so the tag sent before the loop has to be sent first.
					setUrl(tagBuffer);

					if (cm_logmode)
						Log.w("cm_maketag", "tagBuffer_" + i + ": "
								+ tagBuffer);

					execute();
				}
			}
		}
	}

	/*****************************************************************************************
	 * SQLite database methods to interface with tagging
	 ******************************************************************************************/

	private String CM_createRandomCjuid() {

		// Builds the visitor id from two random longs written one after the other; a new Random is
		// seeded on each call.
		Random rnd = new Random();

		// nextLong % 999999999999 lies in -999999999998..999999999998, so after adding
		// 100000000000 the value lies in -899999999998..1099999999998.
		long CM_random_uid_1 = (rnd.nextLong() % 999999999999L) + 100000000000L;
		long CM_random_uid_2 = (rnd.nextLong() % 99999999999L) + 10000000000L;

		// Negative values are made positive, so the decimal text never contains a minus sign and
		// is all digits.
		if (CM_random_uid_1 < 0)
			CM_random_uid_1 = CM_random_uid_1 * -1;

		if (CM_random_uid_2 < 0)
			CM_random_uid_2 = CM_random_uid_2 * -1;

		if (cm_logmode) {
			Log.w("cm_createRandomCjuid", "CM_random_uid_1 = "
					+ CM_random_uid_1);
			Log.w("cm_createRandomCjuid", "CM_random_uid_2 = "
					+ CM_random_uid_2);
		}

		String CM_cjuid_string_1 = String.valueOf(CM_random_uid_1);
		String CM_cjuid_string_2 = String.valueOf(CM_random_uid_2);
		String CM_cjuid_complete = CM_cjuid_string_1 + CM_cjuid_string_2;

		if (cm_logmode) {
			Log.w("cm_createRandomCjuid", "CM_cjuid_complete = "
					+ CM_cjuid_complete);
			Log.w("cm_createRandomCjuid",
					"CM_cjuid_complete has length: "
							+ String.valueOf(CM_cjuid_complete).length());
		}

		// Draws again until both numbers together have exactly 23 digits, for example a 12-digit
		// first part and an 11-digit second part.
		while (String.valueOf(CM_cjuid_complete).length() != 23) {

			if (cm_logmode)
				Log.w("CM_createRandomCjuid",
						"length check fail, creating new random cjuid");

			CM_random_uid_1 = (rnd.nextLong() % 999999999999L) + 100000000000L;
			CM_random_uid_2 = (rnd.nextLong() % 99999999999L) + 10000000000L;

			if (CM_random_uid_1 < 0)
				CM_random_uid_1 = CM_random_uid_1 * -1;

			if (CM_random_uid_2 < 0)
				CM_random_uid_2 = CM_random_uid_2 * -1;

			CM_cjuid_string_1 = String.valueOf(CM_random_uid_1);
			CM_cjuid_string_2 = String.valueOf(CM_random_uid_2);
			CM_cjuid_complete = CM_cjuid_string_1 + CM_cjuid_string_2;
		}

		if (cm_logmode) {
			Log.w("CM_createRandomCjuid", "final uid = " + CM_cjuid_complete);
			Log.w("cm_createRandomCjuid",
					"final CM_cjuid_complete has length: "
							+ String.valueOf(CM_cjuid_complete).length());
		}
		return CM_cjuid_complete;
	}

	/**
	 * Session id: a random decimal number of exactly 10 digits, made the same way as the visitor
	 * id parts and redrawn until String.valueOf gives 10 characters.
	 */
	private String CM_createRandomCjsid() {
		Random rnd = new Random();
		long CM_random_sid = (rnd.nextLong() % 9999999999L) + 1000000000L;

		if (CM_random_sid < 0)
			CM_random_sid = CM_random_sid * -1;

		if (cm_logmode) {
			Log.w("CM_createRandomCjsid", "first sid = " + CM_random_sid);
			Log.w("cm_createRandomCjsid",
					"first CM_cjsid_complete has length: "
							+ String.valueOf(CM_random_sid).length());
		}

		// Before negation the value lies in -8999999998..10999999998, so both too-short and
		// 11-digit results are possible and are redrawn here.
		while (String.valueOf(CM_random_sid).length() != 10) {

			if (cm_logmode)
				Log.w("CM_createRandomCjsid",
						"length check fail, creating new random cjsid");

			CM_random_sid = (rnd.nextLong() % 9999999999L) + 1000000000L;

			if (CM_random_sid < 0)
				CM_random_sid = CM_random_sid * -1;
		}

		if (cm_logmode) {
			Log.w("CM_createRandomCjsid", "final sid = " + CM_random_sid);
			Log.w("cm_createRandomCjsid",
					"final CM_cjsid_complete has length: "
							+ String.valueOf(CM_random_sid).length());
		}

		return String.valueOf(CM_random_sid);
	}

	/**
	 * Reads the visitor id from the single cm_cjuid row with id 1; returns null when that row is
	 * missing, which CM_checkAndCreateCjuidCjsid uses to detect a fresh database.
	 */
	private String CM_getCjuid() {
		if (cm_logmode)
			Log.w("CM_getCjuid", "top of CM_getCjuid");

		String str = null;

		SQLiteDatabase db = this.getReadableDatabase();
		String getQry = "select cjuid_string from cm_cjuid where cjuid_id = 1";

		Cursor c = db.rawQuery(getQry, null);

		if (cm_logmode) {
			Log.w("CM_getCjuid", "getColumnCount(): " + c.getColumnCount());
			Log.w("CM_getCjuid",
					"getColumnIndex('cjuid_string'): "
							+ c.getColumnIndex("cjuid_string"));
			Log.w("CM_getCjuid", "getCount(): " + c.getCount());
		}

		// Only the first row is read; the cursor is closed on both paths.
		if (c.moveToFirst()) {
			if (cm_logmode)
				Log.w("CM_getCjuid", "c.moveToFirst() == true");

			str = c.getString(c.getColumnIndex("cjuid_string"));
			if (cm_logmode) {
				Log.w("CM_getCjuid", "str: " + str);
			}
			c.close();
		} else {
			if (cm_logmode)
				Log.w("CM_getCjuid", "c.moveToFirst FALSE return null");
			c.close();
		}
		return str;
	}

	/**
	 * Reads the session id from the same row as the visitor id; null when the row is missing,
	 * which puts "null" into the cjsid parameter of a tag.
	 */
	private String CM_getCjsid() {
		if (cm_logmode)
			Log.w("CM_getCjsid", "top of CM_getCjsid");

		String str = null;

		SQLiteDatabase db = this.getReadableDatabase();
		String getQry = "select cjsid_string from cm_cjuid where cjuid_id = 1";

		Cursor c = db.rawQuery(getQry, null);

		if (cm_logmode) {
			Log.w("CM_getCjsid", "getColumnCount(): " + c.getColumnCount());
			Log.w("CM_getCjsid",
					"getColumnIndex('cjuid_string'): "
							+ c.getColumnIndex("cjsid_string"));
			Log.w("CM_getCjsid", "getCount(): " + c.getCount());
		}

		if (c.moveToFirst()) {

			str = c.getString(c.getColumnIndex("cjsid_string"));
			if (cm_logmode) {
				Log.w("CM_getCjsid", "str: " + str);
			}

			c.close();
		} else {
			if (cm_logmode)
				Log.w("CM_getCjsid", "return NULL");
			c.close();
		}

		return str;
	}

	/**
	 * Ensures row 1 of cm_cjuid exists: if the visitor id is missing it inserts both ids,
	 * otherwise it keeps the visitor id and replaces only the session id.
	 */
	private void CM_checkAndCreateCjuidCjsid() {
		String CM_cjuid = CM_getCjuid();

		if (cm_logmode)
			Log.w("CM_checkAndCreateCjuidCjsid", "CM_cjuid: " + CM_cjuid);

		// A null visitor id means no row 1 yet, so an INSERT is needed; an UPDATE would change no
		// rows.
		if (CM_cjuid == null) {

			if (cm_logmode)
				Log.w("CM_checkAndCreateCjuidCjsid",
						"CM_cjuid is null, creating cjuid and cjsid");

			String CM_insert_cjuid = CM_createRandomCjuid();
			String CM_insert_cjsid = CM_createRandomCjsid();

			// The ids are inserted into the SQL text between quotes; they are digit strings from
			// the generators above. udid_string gets the four-letter text 'NULL', not an SQL NULL.
			String insertSQLStatement = "INSERT INTO cm_cjuid "
					+ "(cjuid_ID,cjuid_string,cjsid_string,udid_string) "
					+ "VALUES (" + "1,'" + CM_insert_cjuid + "','"
					+ CM_insert_cjsid + "','" + "NULL" + "')";

			if (cm_logmode)
				Log.w("CM_checkAndCreateCjuidCjsid", insertSQLStatement);

			SQLiteDatabase db = this.getReadableDatabase();
			db.execSQL(insertSQLStatement);
		} else {

			if (cm_logmode)
				Log.w("CM_checkAndCreateCjuidCjsid",
						"CM_cjuid is is not null, creating cjsid only");

			// Every call with an existing visitor id starts a new session id, and createCMDatabase
			// runs this once per process.
			String CM_insert_cjsid = CM_createRandomCjsid();

			String updateSQLStatement = "UPDATE cm_cjuid " + "SET cjsid_string"
					+ " = '" + CM_insert_cjsid + "'" + " WHERE cjuid_ID"
					+ " = 1";

			if (cm_logmode)
				Log.w("CM_checkAndCreateCjuidCjsid", updateSQLStatement);

			// store the new cjsid in the sql table
			SQLiteDatabase db = this.getReadableDatabase();
			db.execSQL(updateSQLStatement);
		}
	}

	/**
	 * Returns the number of rows in cm_tags (offline single tags), or 0 if the query returns no
	 * row.
	 */
	private int CM_getNumSavedTags() {
		if (cm_logmode)
			Log.w("CM_getNumSavedTags", "top of CM_getNumSavedTags");

		int i = 0;

		SQLiteDatabase db = this.getReadableDatabase();
		String getQry = "select count(*) from cm_tags";

		Cursor c = db.rawQuery(getQry, null);

		if (c.moveToFirst()) {
			// SQLite names the result column after the expression, so the column is looked up as
			// "count(*)".
			i = c.getInt(c.getColumnIndex("count(*)"));
			if (cm_logmode)
				Log.w("CM_getNumSavedTags", "saved tag count: " + i);
			c.close();
		} else {
			c.close();
		}

		return i;
	}

	/**
	 * Adds one finished URL to cm_tags; the URL is bound as a parameter, so quotes and & inside it
	 * need no escaping.
	 */
	private void CM_insertSavedTag(String tagString) {
		String insertSQLStatement = "insert into cm_tags "
				+ "(tag_string) values " + "(?)";

		if (cm_logmode)
			Log.w("CM_insertSavedTag", insertSQLStatement + " " + tagString);

		// insert the tag into the sql table
		SQLiteDatabase db = this.getReadableDatabase();
		// tag_id is not supplied; SQLite assigns it, which is what makes CM_getSqliteSequence
		// track the newest row.
		db.execSQL(insertSQLStatement, new Object[] { tagString });
	}

	/**
	 * Returns the highest id ever assigned in cm_tags, or 0 when sqlite_sequence has no entry for
	 * it.
	 */
	private int CM_getSqliteSequence() {
		if (cm_logmode)
			Log.w("CM_getSqliteSequence", "top of CM_getSqliteSequence");

		int i = 0;

		SQLiteDatabase db = this.getReadableDatabase();
		// sqlite_sequence holds the largest AUTOINCREMENT id used so far for each table, and it
		// does not go down when rows are deleted.
		String getQry = "select seq from sqlite_sequence where name = 'cm_tags'";

		Cursor c = db.rawQuery(getQry, null);

		if (cm_logmode) {
			Log.w("CM_getSqliteSequence", "getColumnCount(): "
					+ c.getColumnCount());
			Log.w("CM_getSqliteSequence",
					"getColumnIndex('seq'): " + c.getColumnIndex("seq"));
			Log.w("CM_getSqliteSequence", "getCount(): " + c.getCount());
		}

		// Stays 0 when the table never received a row, and then the replay loop in cm_makeTag does
		// not run.
		if (c.moveToFirst()) {
			i = c.getInt(c.getColumnIndex("seq"));
			if (cm_logmode)
				Log.w("CM_getSqliteSequence", "cm_tags seq: " + i);
			c.close();
		} else {
			if (cm_logmode)
				Log.w("CM_getSqliteSequence", "return FAIL");
			c.close();
		}
		return i;
	}

	/**
	 * Reads one saved URL by id and deletes that row right away, so each saved tag is handed out
	 * once even if the send that follows fails.
	 */
	private String CM_getAndDeleteSavedTagWithID(int tag_ID) {

		if (cm_logmode)
			Log.w("CM_getAndDeleteSavedTagWithID",
					"top of CM_getAndDeleteSavedTagWithID");

		String str = null;

		SQLiteDatabase db = this.getReadableDatabase();
		String getQry = "select tag_string from cm_tags where tag_id = "
				+ tag_ID;

		Cursor c = db.rawQuery(getQry, null);

		if (cm_logmode) {
			Log.w("CM_getAndDeleteSavedTagWithID", "getColumnCount(): "
					+ c.getColumnCount());
			Log.w("CM_getAndDeleteSavedTagWithID",
					"getColumnIndex('tag_string'): "
							+ c.getColumnIndex("tag_string"));
			Log.w("CM_getAndDeleteSavedTagWithID", "getCount(): " + c.getCount());
		}

		if (c.moveToFirst()) {
			str = c.getString(c.getColumnIndex("tag_string"));
			if (cm_logmode) {
				Log.w("CM_getAndDeleteSavedTagWithID", "tag_string: " + str);
			}

			// The id is an int, so concatenating it into the SQL gives a plain number.
			String delQry = "delete from cm_tags where tag_id = " + tag_ID;
			db.execSQL(delQry);

			c.close();
		} else {
			if (cm_logmode)
				Log.w("CM_getAndDeleteSavedTagWithID", "return FAIL");
			// With no such row the caller gets the text "FAIL" instead of null.
			str = "FAIL";
			c.close();
			db.close();
		}
		return str;
	}

	/**
	 * True only when row 1 exists and its cmTPset is 0; a missing row counts as not first.
	 */
	private boolean CM_isFirstPageView() {

		if (cm_logmode)
			Log.w("CM_isFirstPageView", "top of CM_isFirstPageView");

		SQLiteDatabase db = this.getReadableDatabase();
		String getQry = "select cmTPset from cm_cjuid where cjuid_id = 1";

		Cursor c = db.rawQuery(getQry, null);

		if (cm_logmode) {
			Log.w("CM_isFirstPageView", "getColumnCount(): "
					+ c.getColumnCount());
			Log.w("CM_isFirstPageView",
					"getColumnIndex('cmTPset'): "
							+ c.getColumnIndex("cmTPset"));
		}

		// Reads an integer flag: 0 after startup, 1 once a technical-properties tag has been
		// fired.
		if (c.moveToFirst()) {
			int cmTPset = c.getInt(c.getColumnIndex("cmTPset"));
			if (cm_logmode) {
				Log.w("CM_isFirstPageView", "isFirstPageView : " + cmTPset);
			}

			c.close();
			if (cmTPset == 0) {
				if (cm_logmode)
					Log.w("CM_isFirstPageView", "isFirstPageView TRUE");
				return true;
			}
		}

		// Reached when the row is missing or cmTPset is non-zero.
		c.close();
		return false;
	}

	/**
	 * Sets cmTPset on every row of cm_cjuid, which in practice is the single row with id 1.
	 */
	private void CM_setCMtpset() {
		String updateSQLStatement = "update cm_cjuid set cmTPset = 1";

		if (cm_logmode)
			Log.w("CM_setCMtpset", updateSQLStatement);

		SQLiteDatabase db = this.getReadableDatabase();
		db.execSQL(updateSQLStatement);
	}

	/**
	 * Clears cmTPset on every row so the next page view becomes the tid 6 tag again.
	 */
	private void CM_unsetCMtpset() {
		String updateSQLStatement = "update cm_cjuid set cmTPset = 0";

		if (cm_logmode)
			Log.w("CM_unsetCMtpset", updateSQLStatement);

		SQLiteDatabase db = this.getReadableDatabase();
		db.execSQL(updateSQLStatement);
	}

	/**
	 * Starts tag-set mode: from now on every fire method stores its body in cm_tagSet and nothing
	 * is sent until CM_sendTagSet.
	 */
	public void CM_startTagSet() {
		cm_tagSetFl = 1;
		if (cm_logmode)
			Log.w("CM_startTagSet", "CM_startTagSet cm_tagSetFl = 1");
	}

	/**
	 * Ends tag-set mode and sends everything queued in cm_tagSet, newest id first. If the host
	 * can't be reached, the rows stay for a later call.
	 */
	public void CM_sendTagSet() {
		// Cleared before the send, so mode returns to immediate sending even when the host is
		// unreachable and the queue stays full.
		cm_tagSetFl = 0;
		if (cm_logmode)
			Log.w("CM_sendTagSet", "CM_sendTagSet cm_tagSetFl = 0");

		Calendar cal = Calendar.getInstance();
		String st = Long.toString(cal.getTimeInMillis() / 1000); // UNIX time in seconds

		String cjuid = CM_getCjuid();
		String cjsid = CM_getCjsid();

		// check if the tracking server can be reached
		boolean reachable = CM_checkReachability();
		// Queued bodies are not counted against any limit and are not moved to cm_tags when
		// offline.
		if (!reachable) {
			if (cm_logmode)
				Log.w("CM_sendTagSet",
						"CM_sendTagSet NOT REACHABLE tags remain saved");
		} else {
			// check the number of saved tags - returns 0 if none
			int numSavedTags = CM_getNumSavedTagSet();
			if (numSavedTags > 0) {
				int numSqlSeq = CM_getTagSetSqliteSequence();

				// Same countdown as in cm_makeTag, over cm_tagSet: seq 20 with 4 queued rows sends
				// ids 20, 19, 18 and 17.
				for (int i = numSqlSeq; i > numSqlSeq - numSavedTags; i--) {
					String tagBuffer = CM_getAndDeleteSavedTagSetWithID(i);
					// Tag set rows hold only the tag body. Host, timestamp, app name and ids are
					// added here at send time, so every tag in the batch gets the same st (the
					// send time, not the fire time) and the current cjsid. As in cm_makeTag, a
					// body that carries its own &ul= (a page view with cm_mmc) keeps it alone.
					cm_tempHost = CM_HOST + "&vn2=mobile" + "&vn1="
							+ "4.1.1" + "&st=" + st
							+ "&ec=UTF-8&" + tagBuffer
							+ (tagBuffer.indexOf("&ul=") > -1 ? "" : "&ul=" + cm_appName)
							+ "&cjen=1" + "&cjuid=" + cjuid
							+ "&cjsid=" + cjsid + "&cjvf=1";

					setUrl(cm_tempHost);

					if (cm_logmode)
						Log.w("CM_sendTagSet", "CM_sendTagSet_" + i + ": "
								+ cm_tempHost);

					execute();
				}
			}
		}
	}

	/**
	 * Queues a tag body, without host, timestamp or ids, in cm_tagSet for the next CM_sendTagSet.
	 */
	private void CM_insertTagSet(String tagString) {
		String insertSQLStatement = "insert into cm_tagSet "
				+ "(tag_string) values " + "(?)";

		if (cm_logmode)
			Log.w("CM_insertTagSet", insertSQLStatement + " " + tagString);

		// insert the tag into the sql table
		SQLiteDatabase db = this.getReadableDatabase();
		db.execSQL(insertSQLStatement, new Object[] { tagString });
	}

	/**
	 * Highest id ever assigned in cm_tagSet, from sqlite_sequence; 0 when there is no entry.
	 */
	private int CM_getTagSetSqliteSequence() {
		if (cm_logmode)
			Log.w("CM_getTagSetSqliteSequence",
					"top of CM_getSqliteSequence");

		int i = 0;

		SQLiteDatabase db = this.getReadableDatabase();
		String getQry = "select seq from sqlite_sequence where name = 'cm_tagSet'";

		Cursor c = db.rawQuery(getQry, null);

		if (cm_logmode) {
			Log.w("CM_getTagSetSqliteSequence", "getColumnCount(): "
					+ c.getColumnCount());
			Log.w("CM_getTagSetSqliteSequence",
					"getColumnIndex('seq'): " + c.getColumnIndex("seq"));
			Log.w("CM_getTagSetSqliteSequence", "getCount(): " + c.getCount());
		}

		if (c.moveToFirst()) {
			i = c.getInt(c.getColumnIndex("seq"));
			if (cm_logmode) {
				Log.w("CM_getTagSetSqliteSequence", "cm_tagSet seq: " + i);
			}

			c.close();
		} else {
			if (cm_logmode)
				Log.w("CM_getTagSetSqliteSequence", "return FAIL");

			c.close();
		}

		return i;
	}

	/**
	 * Number of queued bodies in cm_tagSet; 0 when the count query returns no row.
	 */
	private int CM_getNumSavedTagSet() {
		if (cm_logmode)
			Log.w("CM_getNumSavedTagSet", "top of CM_getNumSavedTags");

		int i = 0;

		SQLiteDatabase db = this.getReadableDatabase();
		String getQry = "select count(*) from cm_tagSet";

		Cursor c = db.rawQuery(getQry, null);

		if (cm_logmode) {
			Log.w("CM_getNumSavedTagSet", "getColumnCount(): "
					+ c.getColumnCount());
			Log.w("CM_getNumSavedTagSet", "getColumnIndex('count(*)'): "
					+ c.getColumnIndex("count(*)"));
			Log.w("CM_getNumSavedTagSet", "getCount(): " + c.getCount());
		}

		if (c.moveToFirst()) {
			i = c.getInt(c.getColumnIndex("count(*)"));
			if (cm_logmode) {
				Log.w("CM_getNumSavedTagSet", "saved cm_tagSet count: " + i);
			}

			c.close();
		} else {
			c.close();
		}

		return i;
	}

	/**
	 * Same read-then-delete as for cm_tags, on cm_tagSet; unlike that method it leaves the
	 * database open when the row is missing.
	 */
	private String CM_getAndDeleteSavedTagSetWithID(int tag_ID) {

		if (cm_logmode)
			Log.w("CM_getAndDeleteSavedTagSetWithID",
					"top of CM_getAndDeleteSavedTagWithID");

		String str = null;

		SQLiteDatabase db = this.getReadableDatabase();
		String getQry = "select tag_string from cm_tagSet where tag_id = "
				+ tag_ID;

		Cursor c = db.rawQuery(getQry, null);

		if (cm_logmode) {
			Log.w("CM_getAndDeleteSavedTagSetWithID", "getColumnCount(): "
					+ c.getColumnCount());
			Log.w("CM_getAndDeleteSavedTagSetWithID",
					"getColumnIndex('tag_string'): "
							+ c.getColumnIndex("tag_string"));
			Log.w("CM_getAndDeleteSavedTagSetWithID", "getCount(): "
					+ c.getCount());
		}

		if (c.moveToFirst()) {
			str = c.getString(c.getColumnIndex("tag_string"));
			if (cm_logmode) {
				Log.w("CM_getAndDeleteSavedTagSetWithID", "tag_string: " + str);
			}

			String delQry = "delete from cm_tagSet where tag_id = " + tag_ID;
			db.execSQL(delQry);

			c.close();
		} else {
			if (cm_logmode)
				Log.w("CM_getAndDeleteSavedTagSetWithID", "return FAIL");
			// On a missing id the caller sends a URL whose body is the text "FAIL".
			str = "FAIL";
			c.close();
		}
		return str;
	}

	/**
	 * Read by execute only; pairs with setUrl.
	 */
	private String getUrl() {
		return cm_url;
	}

	/*******************************************************************************************
	 * CM_checkReachability
	 ******************************************************************************************/
	private boolean CM_checkReachability() {
		// Probes a fixed tracking host with a TCP connect to port 80 and one second timeout; any
		// exception, including name lookup failure, gives false. The host probed is fixed in code
		// and is not taken from the client URL.
		boolean reachability = false;
		String url = "data.coremetrics.com";
		Socket sock;
		int timeout = 1000; // max time in ms to wait before failing
		try {
			SocketAddress address = new InetSocketAddress(url, 80);
			sock = new Socket();
			sock.connect(address, timeout);

			reachability = true; // successful connection == reachability
			sock.close();
		} catch (Exception e) {
			Log.w("cm_maketag", "check exception e: " + e.toString());
			e.printStackTrace();
		}

		return reachability;
	}

	private void setUrl(String url) {
		cm_url = url;
	}

	/*****************************************************************************************
	 * executeGetCMResponse
	 ******************************************************************************************/
	private void execute() {
		// Sends the GET for cm_url and returns nothing; a response status other than 200 is not
		// checked.
		try {
			// submit the http get
			if (cm_logmode)
				Log.w("execute", "TOP EXECUTE GET");

			cm_getRequest = new HttpGet(getUrl());

			if (cm_logmode)
				Log.w("execute", "BEFORE GET REQUEST");

			// The response body is read and dropped, which hands the connection back to the pool.
			// Exceptions are only recorded in cm_result and not rethrown,
			// so to callers a failed send looks the same as a successful one.
			cm_httpClient.execute(cm_getRequest).getEntity().consumeContent();

			if (cm_logmode)
				Log.w("execute", "AFTER GET REQUEST");

		} catch (ClientProtocolException e) {
			cm_result = e.getMessage();
			if (cm_logmode)
				Log.w("execute", "PROTOCOL EXCEPTION");
		} catch (IOException e) {
			if (cm_logmode)
				Log.w("execute", "IO EXCEPTION");
			cm_result = e.toString();
			if (cm_logmode)
				Log.w("execute", cm_result);
		}
	}
	
	/******************************************************************************************

	 * used by the fire methods to build the attribute parameters of a tag

	 ******************************************************************************************/

	private String CM_attributesSep(String[] attributes, int tid) {
		// Turns encoded attribute values into numbered query parameters whose prefix depends on
		// the tag type: tid 1 and 6 give pv, 2 gives rg, 3 o, 4 s, 5 pr, 14 c and 15 e.
		String prefix = "&";
		String Attval = null;
		String returnAttStr = "";

		switch (tid) {
		case 1:
			if (cm_logmode)
				Log.w("CM_attributesSep", "tid=1");
			prefix += "pv";
			break;
		case 2:
			if (cm_logmode)
				Log.w("CM_attributesSep", "tid=2");
			prefix += "rg";
			break;
		case 3:
			if (cm_logmode)
				Log.w("CM_attributesSep", "tid=3");
			prefix += "o";
			break;
		case 4:
			if (cm_logmode)
				Log.w("CM_attributesSep", "tid=4");
			prefix += "s";
			break;
		case 5:
			if (cm_logmode)
				Log.w("CM_attributesSep", "tid=5");
			prefix += "pr";
			break;
		case 6:
			if (cm_logmode)
				Log.w("CM_attributesSep", "tid=6");
			prefix += "pv";
			break;
		case 14:
			if (cm_logmode)
				Log.w("CM_attributesSep", "tid=14");
			prefix += "c";
			break;
		case 15:
			if (cm_logmode)
				Log.w("CM_attributesSep", "tid=15");
			prefix += "e";
			break;
		}

		// At most 50 attributes are sent; values from the 51st on are dropped without notice.
		int attrNum = attributes.length;

		// only attrNum < 51 if over the limit set attrNum to limit of 50
		if (attrNum > 50)
			attrNum = 50;

		for (int i = 0; i < attrNum; i++) {
			Attval = "";

			// Example for tid 5 and ["a","b"]: "&pr_a1=a&pr_a2=b"; for tid 2 the same input gives
			// "&rg1=a&rg2=b".
			if (tid == 2) {

				String prefixStr = prefix + (i + 1) + "=";
				Attval += prefixStr;
				Attval += attributes[i];

			} else {

				String prefixStr = prefix + "_a" + (i + 1) + "=";
				Attval += prefixStr;
				Attval += attributes[i];

			}

			returnAttStr += Attval;

			if (cm_logmode)
				Log.w("CM_attributesSep", returnAttStr);
		}

		return returnAttStr;
	}

	/*******************************************************************************************

	 * shop action ha1 TID 4 tracking element algorithm

	 ******************************************************************************************/

	private String CM_sha1(String input) throws NoSuchAlgorithmException {

		MessageDigest cm_d;
		// "SHA1" names the SHA-1 digest in the Java security providers; when it is not available
		// the exception goes to the caller, which leaves ha1 empty.
		cm_d = MessageDigest.getInstance("SHA1");

		// getBytes uses the platform default charset, so the hash depends on that encoding for
		// non-ASCII text.
		byte[] cm_result = cm_d.digest(input.getBytes());

		StringBuffer cm_sb = new StringBuffer();

		for (int i = 0; i < cm_result.length; i++) {

			// Adding 0x100 makes every byte three hex digits and substring(1) drops the leading 1,
			// so byte 0x0a gives "10a" and then "0a"; 20 bytes give 40 characters.
			cm_sb.append(Integer.toString((cm_result[i] & 0xff) + 0x100, 16)
					.substring(1));

		}

		return cm_sb.toString();

	}
	
	/**
	 * Called only from the constructor, before any copy happens.
	 */
	private void CM_setDBPath(String path)
	{
		CM_DB_PATH = path;
	}
}
