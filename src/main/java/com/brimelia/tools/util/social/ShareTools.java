/*
 * Shares a content bundle to social networks from the current Activity. displayShareDialog shows a
 * picker, and a click routes to a post method that either starts a plain-text send intent or
 * stores the bundle and starts SocialAuthAdapter authorization. ResponseListener receives the
 * result, re-fetches and saves the profile in SharedPreferences, and tells any ConnectionListener.
 * For Facebook or Twitter it then opens a compose dialog over the stored bundle, while other
 * providers get a status update at once. MessageListener turns the publish status into a toast.
 * The single instance, its Activity, the bundle and the progress dialog are state shared across
 * these asynchronous steps.
 */
package com.brimelia.tools.util.social;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.ShareCompat;
import android.util.Log;
import android.widget.Toast;

import com.brimelia.tools.util.R;
import com.brimelia.tools.util.social.DialogFacebook.DismissListener;
import com.brimelia.tools.util.social.SocialLibFragment.SocialDialogListener;
import com.brimelia.tools.util.social.socialauth.android.DialogListener;
import com.brimelia.tools.util.social.socialauth.android.SocialAuthAdapter;
import com.brimelia.tools.util.social.socialauth.android.SocialAuthAdapter.Provider;
import com.brimelia.tools.util.social.socialauth.android.SocialAuthError;
import com.brimelia.tools.util.social.socialauth.android.SocialAuthListener;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.Locale;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHeader;
import org.brickred.socialauth.Profile;
import org.json.JSONException;
import org.json.JSONObject;

public class ShareTools {

	public static final String LOG_TAG = ShareTools.class.getSimpleName();

	/**
	 * Name of the private SharedPreferences file that saveProfil, getProfilId and removeProfil all
	 * open.
	 */
	public static final String PREF_NAME = "toolslib_prefs";

	/**
	 * Suffixes appended to the lower-cased provider name to form preference keys, so provider
	 * "facebook" is stored under "facebook_id" and "facebook_name".
	 */
	public static final String PREF_PROFILE_ID = "_id";
	public static final String PREF_PROFILE_NAME = "_name";

	/**
	 * Keys of the content bundle passed to the post methods; the last two are not supplied by
	 * callers but filled in from the fetched profile before a compose dialog opens.
	 */
	public static final String BUNDLE_TITLE = "bundle_title";
	public static final String BUNDLE_CAPTION = "bundle_caption";
	public static final String BUNDLE_COMMENT = "bundle_comment";
	public static final String BUNDLE_CONTENT = "bundle_content";
	public static final String BUNDLE_URL = "bundle_url";
	public static final String BUNDLE_IMAGE_URL = "bundle_image_url";
	public static final String BUNDLE_PROVIDER_NAME = "bundle_provider_name";
	public static final String BUNDLE_PROVIDER_IMAGE = "bundle_provider_image";

	/**
	 * Bit flags for the options argument of displayShareDialog, handed on to
	 * SocialLibFragment.display; OPTION_ALL sets all five bits, 1+2+4+8+16 = 31.
	 */
	public static final int OPTION_FACEBOOK = 1 << 0;
	public static final int OPTION_TWITTER = 1 << 1;
	public static final int OPTION_GOOGLE_PLUS = 1 << 2;
	public static final int OPTION_LINKEDIN = 1 << 3;
	public static final int OPTION_OTHERS = 1 << 4;
	public static final int OPTION_ALL = OPTION_FACEBOOK | OPTION_TWITTER | OPTION_GOOGLE_PLUS | OPTION_LINKEDIN | OPTION_OTHERS;

	/**
	 * Ids reported by the picker in onDialogClick; they are sequence numbers, not the bit flags
	 * above, so ID_LINKEDIN is 4 while OPTION_LINKEDIN is 8.
	 */
	public static final int ID_FACEBOOK = 1;
	public static final int ID_TWITTER = 2;
	public static final int ID_GOOGLE_PLUS = 3;
	public static final int ID_LINKEDIN = 4;
	public static final int ID_OTHERS = 5;

	/**
	 * Shared instance created lazily by getInstance.
	 */
	private static ShareTools mInstance;

	public interface ConnectionListener {
		public void onLogin(String network);
	}

	private ProgressDialogFragment mProgressDialog;
	private SocialAuthAdapter mSocialAuthAdapter;
	private Activity mContext;
	/**
	 * Copy of the bundle from the latest post call; the authorization callbacks read it after the
	 * post method has returned, and facebookLogin and twitterLogin leave it unchanged.
	 */
	private Bundle mContentBundle = new Bundle();
	/**
	 * Set only by facebookLogin and twitterLogin and never cleared, so terminate keeps calling it
	 * after any later Facebook or Twitter authorization, including ones started by a post method.
	 */
	private ConnectionListener mConnectionListener;
	/**
	 * Latest picker, kept so compose-dialog dismissals can call repaint on it; null until
	 * displayShareDialog runs.
	 */
	private SocialLibFragment mSocialFrag;

	/**
	 * The adapter gets one ResponseListener for its lifetime, so every authorization made through
	 * this instance reports to it.
	 */
	public ShareTools(Activity context) {
		mContext = context;
		mSocialAuthAdapter = new SocialAuthAdapter(new ResponseListener());
	}

	/**
	 * Reuses the first instance and only swaps in the newer Activity, so later dialogs, toasts and
	 * preference reads go through the Activity passed last, while the adapter and content bundle
	 * carry over.
	 */
	public static synchronized ShareTools getInstance(Activity context) {
		if (mInstance == null) {
			mInstance = new ShareTools(context);
		} else {
			mInstance.mContext = context;
		}
		return mInstance;
	}

	/**
	 * Each call shows a new fragment with the text of resId; hideProgress dismisses the last one.
	 */
	private void displayProgress(int resId) {
		mProgressDialog = ProgressDialogFragment.newInstance(mContext.getString(resId));
		mProgressDialog.show(mContext.getFragmentManager(), "dialogFrag");

	}

	/**
	 * Does nothing when no progress dialog has been shown yet.
	 */
	private void hideProgress() {
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
		}
	}

	/**
	 * Told which network id was picked, before the post for that id starts.
	 */
	public static interface ShareListener {
		public void onShareClick(int id);
	}

	public void displayShareDialog(final Bundle b, Typeface typeface, final ShareListener listener) {
		displayShareDialog(b, OPTION_ALL, typeface, listener);
	}

	/**
	 * Creates a fresh picker on each call; the click handler notifies listener first and then
	 * dispatches on the id, so an id outside 1 to 5 reaches only the listener.
	 */
	public void displayShareDialog(final Bundle b, int options, Typeface typeface, final ShareListener listener) {
		mSocialFrag = new SocialLibFragment();
		mSocialFrag.setDialogListener(new SocialDialogListener() {

			@Override
			public void onDialogClick(DialogFragment dialog, int which) {

				if (listener != null) {
					listener.onShareClick(which);
				}

				if (which == ID_FACEBOOK) {
					postOnFacebook(b);
				} else if (which == ID_TWITTER) {
					postOnTwitter(b);
				} else if (which == ID_GOOGLE_PLUS) {
					postOnGooglePlus(b);
				} else if (which == ID_LINKEDIN) {
					postOnLinkedIn(b);
				} else if (which == ID_OTHERS) {
					postOnOthers(b);
				}

			}
		});
		mSocialFrag.display(mContext, options, typeface);
	}

	/**
	 * Clearing before copying keeps keys from an earlier post out of this one, while the field
	 * keeps its own Bundle object for the callbacks to read.
	 */
	private void setContent(Bundle contentBundle) {
		mContentBundle.clear();
		mContentBundle.putAll(contentBundle);
	}

	/**
	 * Connected means an id is stored under the facebook keys in preferences; no network call is
	 * made.
	 */
	public boolean isFacebookConnected() {
		String profilId = getProfilId(Provider.FACEBOOK.name());
		if (profilId != null) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * ResponseListener.onComplete later saves the profile and calls listener.onLogin with the
	 * provider name.
	 */
	public void facebookLogin(ConnectionListener listener) {
		mConnectionListener = listener;
		displayProgress(R.string.loading);
		mSocialAuthAdapter.authorize(mContext, Provider.FACEBOOK);
	}

	/**
	 * The stored profile is removed before signing out, so isFacebookConnected turns false
	 * whatever signOut returns.
	 */
	public boolean facebookLogout() {
		removeProfil(Provider.FACEBOOK.name());
		return mSocialAuthAdapter.signOut(mContext, Provider.FACEBOOK.name());
	}

	/**
	 * Only stores b and authorizes; posting happens later, after ResponseListener fetches the
	 * profile and the user confirms in DialogFacebook.
	 */
	public void postOnFacebook(Bundle b) {
		setContent(b);

		displayProgress(R.string.loading);
		mSocialAuthAdapter.authorize(mContext, Provider.FACEBOOK);
	}

	public boolean isTwitterConnected() {
		String profilId = getProfilId(Provider.TWITTER.name());
		if (profilId != null) {
			return true;
		} else {
			return false;
		}
	}

	public void twitterLogin(ConnectionListener listener) {
		mConnectionListener = listener;
		displayProgress(R.string.loading);
		mSocialAuthAdapter.authorize(mContext, Provider.TWITTER);

	}

	public boolean twitterLogout() {
		removeProfil(Provider.TWITTER.name());
		return mSocialAuthAdapter.signOut(mContext, Provider.TWITTER.name());
	}

	/**
	 * Same flow as postOnFacebook, but it ends in DialogTwitter and a status with a shortened
	 * link.
	 */
	public void postOnTwitter(Bundle b) {

		setContent(b);

		displayProgress(R.string.loading);
		mSocialAuthAdapter.authorize(mContext, Provider.TWITTER);

	}

	/**
	 * Needs no authorization: the title becomes the subject and the URL the text of a send intent
	 * limited to the Google+ app package; unlike postOnOthers, absent keys give null rather than
	 * an empty string.
	 */
	public void postOnGooglePlus(Bundle b) {
		setContent(b);
		Intent shareIntent = ShareCompat.IntentBuilder.from(mContext).setType("text/plain").setSubject(mContentBundle.getString(BUNDLE_TITLE))
					.setText(mContentBundle.getString(BUNDLE_URL)).getIntent().setPackage("com.google.android.apps.plus");
		mContext.startActivity(shareIntent);

	}

	/**
	 * Unlike the Facebook and Twitter checks, this reads the adapter's current profile rather than
	 * saved preferences and compares its provider id case-insensitively with LINKEDIN.
	 */
	public boolean isLinkedInConnected() {
		Profile currentProfil = mSocialAuthAdapter.getUserProfile();
		if (currentProfil != null) {
			String provider = currentProfil.getProviderId();
			if (provider.equalsIgnoreCase(Provider.LINKEDIN.name())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * After authorization LinkedIn falls into the last branch of onComplete, which posts title and
	 * URL as a status with no compose dialog.
	 */
	public void postOnLinkedIn(Bundle b) {

		setContent(b);

		displayProgress(R.string.loading);
		mSocialAuthAdapter.authorize(mContext, Provider.LINKEDIN);

	}

	/**
	 * Lets the user pick any app that handles a plain-text send; absent keys become empty strings.
	 */
	public void postOnOthers(Bundle b) {
		setContent(b);

		Intent sendIntent = new Intent();
		sendIntent.setAction(Intent.ACTION_SEND);
		sendIntent.putExtra(Intent.EXTRA_SUBJECT, mContentBundle.getString(BUNDLE_TITLE, ""));
		sendIntent.putExtra(Intent.EXTRA_TEXT, mContentBundle.getString(BUNDLE_URL, ""));
		sendIntent.setType("text/plain");
		mContext.startActivity(sendIntent);
	}

	/**
	 * Both keys are built from the lower-cased provider name; commit writes synchronously on the
	 * calling thread.
	 */
	public void saveProfil(String provider, Profile profil) {
		SharedPreferences prefs = mContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
		Editor editor = prefs.edit();
		editor.putString(provider.toLowerCase(Locale.getDefault()) + PREF_PROFILE_ID, profil.getValidatedId());
		editor.putString(provider.toLowerCase(Locale.getDefault()) + PREF_PROFILE_NAME, profil.getFullName());
		editor.commit();
	}

	/**
	 * Returns null when nothing is stored, which the connection checks read as not connected.
	 */
	public String getProfilId(String provider) {
		SharedPreferences prefs = mContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
		return prefs.getString(provider.toLowerCase(Locale.getDefault()) + PREF_PROFILE_ID, null);
	}

	/**
	 * onComplete calls this before re-fetching the profile, so a failed fetch leaves the provider
	 * disconnected.
	 */
	public void removeProfil(String provider) {
		SharedPreferences prefs = mContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
		Editor editor = prefs.edit();
		editor.remove(provider.toLowerCase(Locale.getDefault()) + PREF_PROFILE_ID);
		editor.remove(provider.toLowerCase(Locale.getDefault()) + PREF_PROFILE_NAME);
		editor.commit();
	}

	// Class MessageListener

	private final class MessageListener implements SocialAuthListener<Integer> {

		/**
		 * Only 200, 201 and 204 count as success; the success toast capitalizes the provider, so
		 * "twitter" shows as "Twitter", while the failure toast uses it as given.
		 */
		@Override
		public void onExecute(String provider, Integer status) {
			hideProgress();

			if (status == 200 || status == 201 || status == 204) {
				Toast.makeText(mContext,
							mContext.getString(R.string.post_published) + " " + mContext.getString(R.string.on) + " " + capitalize(provider),
							Toast.LENGTH_LONG).show();
			} else {
				Toast.makeText(mContext, mContext.getString(R.string.post_publishing_failed) + " " + mContext.getString(R.string.on) + " " + provider,
						Toast.LENGTH_LONG).show();
			}
		}

		/**
		 * Publish errors only hide the progress dialog; no toast is shown.
		 */
		@Override
		public void onError(SocialAuthError e) {
			hideProgress();
		}
	}

	// Class ResponseListener

	private final class ResponseListener implements DialogListener {

		/**
		 * Dispatches on the "provider" entry of values, compared case-insensitively with
		 * "facebook" and "twitter".
		 */
		@Override
		public void onComplete(Bundle values) {
			hideProgress();
			final String providerName = values.getString("provider");

			Log.i(LOG_TAG, "onComplete providerName: " + providerName);

			removeProfil(providerName);

			if (providerName.equalsIgnoreCase("facebook")) {

				// A second progress dialog covers the asynchronous profile fetch.
				displayProgress(R.string.loading);
				mSocialAuthAdapter.getUserProfileAsync(new SocialAuthListener<Profile>() {

					@Override
					public void onExecute(String provider, Profile profil) {

						hideProgress();
						Log.d(LOG_TAG, "Receiving Data: " + provider);

						Log.d(LOG_TAG, "Validate ID        = " + profil.getValidatedId());
						Log.d(LOG_TAG, "Full name\t       = " + profil.getFullName());
						Log.d(LOG_TAG, "First Name         = " + profil.getFirstName());
						Log.d(LOG_TAG, "Last Name          = " + profil.getLastName());
						Log.d(LOG_TAG, "Email              = " + profil.getEmail());
						Log.d(LOG_TAG, "Country            = " + profil.getCountry());
						Log.d(LOG_TAG, "Language           = " + profil.getLanguage());
						Log.d(LOG_TAG, "Location           = " + profil.getLocation());
						Log.d(LOG_TAG, "Profile Image URL  = " + profil.getProfileImageURL());

						// Saves under the provider string the fetch reports, which saveProfil
						// lower-cases.
						saveProfil(provider, profil);

						// The login listener is notified before the compose step, whether or not
						// there is content to post.
						terminate(providerName);

						// The compose dialog opens only when the content bundle holds something,
						// as it does after postOnFacebook.
						if (mContentBundle != null && !mContentBundle.isEmpty()) {
							// Profile name and image go into the same bundle the dialog then
							// receives as its arguments.
							mContentBundle.putString(BUNDLE_PROVIDER_NAME, profil.getFullName());
							mContentBundle.putString(BUNDLE_PROVIDER_IMAGE, profil.getProfileImageURL());

							DialogFacebook dialog = new DialogFacebook();
							dialog.setArguments(mContentBundle);
							dialog.setOnDimissListener(new DismissListener() {

								@Override
								public void onDismiss(String comment) {
									Log.d(LOG_TAG, "onDismiss: " + comment);

									// Redraws the picker so its icons match the new connection
									// state.
									if (mSocialFrag != null) {
										mSocialFrag.repaint();
									}

									// A null comment means the dialog was closed without posting.
									if (comment == null) {
										hideProgress();
									} else {
										try {
											displayProgress(R.string.publishing);

											// Publishes the comment with title, caption, content,
											// URL and image URL, using empty strings for absent
											// keys; MessageListener reports the result.
											mSocialAuthAdapter.updateStory(comment, mContentBundle.getString(BUNDLE_TITLE, ""),
														mContentBundle.getString(BUNDLE_CAPTION, ""), mContentBundle.getString(BUNDLE_CONTENT, ""),
														mContentBundle.getString(BUNDLE_URL, ""),
														mContentBundle.getString(BUNDLE_IMAGE_URL, ""), new MessageListener());
										} catch (UnsupportedEncodingException e) {
											e.printStackTrace();
										}
									}

								}
							});
							dialog.show(mContext.getFragmentManager(), "menu_left");
						}
					}

					@Override
					public void onError(SocialAuthError error) {
						// displayError hides progress and shows a failure toast on the UI thread.
						displayError();
					}
				});

			} else if (providerName.equalsIgnoreCase("twitter")) {

				displayProgress(R.string.loading);
				mSocialAuthAdapter.getUserProfileAsync(new SocialAuthListener<Profile>() {

					@Override
					public void onExecute(String provider, Profile profil) {
						hideProgress();
						Log.d(LOG_TAG, "Receiving Data: " + provider);

						Log.d(LOG_TAG, "Validate ID        = " + profil.getValidatedId());
						Log.d(LOG_TAG, "Full name\t       = " + profil.getFullName());
						Log.d(LOG_TAG, "First Name         = " + profil.getFirstName());
						Log.d(LOG_TAG, "Last Name          = " + profil.getLastName());
						Log.d(LOG_TAG, "Email              = " + profil.getEmail());
						Log.d(LOG_TAG, "Country            = " + profil.getCountry());
						Log.d(LOG_TAG, "Language           = " + profil.getLanguage());
						Log.d(LOG_TAG, "Location           = " + profil.getLocation());
						Log.d(LOG_TAG, "Profile Image URL  = " + profil.getProfileImageURL());

						saveProfil(provider, profil);

						terminate(provider);

						if (mContentBundle != null && !mContentBundle.isEmpty()) {
							mContentBundle.putString(BUNDLE_PROVIDER_NAME, profil.getFullName());
							mContentBundle.putString(BUNDLE_PROVIDER_IMAGE, profil.getProfileImageURL());

							DialogTwitter dialog = new DialogTwitter();
							dialog.setArguments(mContentBundle);
							dialog.setOnDimissListener(new DismissListener() {

								@Override
								public void onDismiss(String comment) {
									// Progress is shown before the null check, so a closed dialog
									// shows it and then hides it at once.
									displayProgress(R.string.publishing);
									if (mSocialFrag != null) {
										mSocialFrag.repaint();
									}

									Log.d(LOG_TAG, "onDismiss: " + comment);
									if (comment == null) {
										hideProgress();
									} else {
										// The URL is shortened on a background thread before the
										// status is sent.
										getShortUrl(mContentBundle.getString(BUNDLE_URL, ""), comment);
									}
								}
							});
							dialog.show(mContext.getFragmentManager(), "dialog_twitter");
						}
					}

					@Override
					public void onError(SocialAuthError error) {
						displayError();
					}
				});
			} else {

				// Any other provider, such as LinkedIn, gets title and URL on two lines as a
				// status without a compose dialog.
				mSocialAuthAdapter.updateStatus(mContentBundle.getString(BUNDLE_TITLE, "") + "\n" + mContentBundle.getString(BUNDLE_URL, ""),
							new MessageListener(), true);

			}

		}

		/**
		 * Authorization failures, cancels and Back presses only hide progress and log; the
		 * ConnectionListener is not told.
		 */
		@Override
		public void onError(SocialAuthError error) {
			hideProgress();
			Log.d(LOG_TAG, "Authentication Error: " + error.getMessage());
		}

		@Override
		public void onCancel() {
			hideProgress();
			Log.d(LOG_TAG, "Authentication Cancelled");
		}

		@Override
		public void onBack() {
			hideProgress();
			Log.d(LOG_TAG, "Dialog Closed by pressing Back Key");
		}

	}

	// Shortner call to have a shorter url (for posts on twitter) using
	// google-shortener API
	private void getShortUrl(final String longUrl, final String comment) {
		Log.d(LOG_TAG, "longUrl: " + longUrl);
		// The HTTP call runs on a new thread so the request stays off the UI thread.
		Thread shortner = new Thread(new Runnable() {

			@Override
			public void run() {
				HttpClient httpclient = new DefaultHttpClient();
				// Prepare a request object
				HttpPost httppost = new HttpPost("https://www.googleapis.com/urlshortener/v1/url");
				httppost.setHeader(new BasicHeader("Content-Type", "application/json"));
				// Each exception below, from building the request to parsing the reply, ends in
				// displayError and a stack trace.
				try {
					JSONObject json = new JSONObject();
					json.put("longUrl", longUrl);
					// The request body is the JSON object {"longUrl": longUrl}; the same JSON is
					// also sent in a header named json.
					httppost.setHeader("json", json.toString());
					StringEntity se = new StringEntity(json.toString());
					se.setContentEncoding(new BasicHeader("Content-Type", "application/json"));
					httppost.setEntity(se);

					HttpResponse response = httpclient.execute(httppost);
					InputStream in = response.getEntity().getContent(); // Get
					// the
					// data
					// in
					// the
					// entity

					BufferedReader br = new BufferedReader(new InputStreamReader(in));
					StringBuilder resultString = new StringBuilder();
					String lineGet = null;
					while ((lineGet = br.readLine()) != null) {
						resultString.append(lineGet);
					}

					// The short link is the "id" field of the reply; optString gives an empty
					// string when it is missing, which takes the error branch.
					String shortUrl = new JSONObject(resultString.toString()).optString("id");
					if (shortUrl != null && !shortUrl.equals("")) {
						// The status is the comment, a newline, then the short link, sent from
						// this background thread.
						mSocialAuthAdapter.updateStatus(comment + "\n" + shortUrl, new MessageListener(), true);
					} else {
						displayError();
					}

				} catch (UnsupportedEncodingException e) {
					displayError();
					e.printStackTrace();
				} catch (ClientProtocolException e) {
					displayError();
					e.printStackTrace();
				} catch (IllegalStateException e) {
					displayError();
					e.printStackTrace();
				} catch (JSONException e) {
					displayError();
					e.printStackTrace();
				} catch (IOException e) {
					displayError();
					e.printStackTrace();
				}
			}
		});
		shortner.start();
	}

	private void displayError() {
		hideProgress();

		// The toast goes through runOnUiThread because getShortUrl calls this from its background
		// thread.
		mContext.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				Toast.makeText(mContext, mContext.getString(R.string.post_publishing_failed) + " " + mContext.getString(R.string.on) + " " + "Twitter",
							Toast.LENGTH_LONG).show();
			}
		});
	}

	/**
	 * Passes the provider name to the ConnectionListener set by the last login call, if any.
	 */
	private void terminate(String providerName) {
		if (mConnectionListener != null) {
			mConnectionListener.onLogin(providerName);
		}
	}

	/**
	 * Lower-cases the whole text and then upper-cases the first character, so "TWITTER" becomes
	 * "Twitter"; an empty string makes setCharAt throw.
	 */
	public static String capitalize(String text) {
		StringBuilder buffer = new StringBuilder(text.toLowerCase(Locale.getDefault()));
		buffer.setCharAt(0, Character.toUpperCase(buffer.charAt(0)));
		return buffer.toString();
	}
}
