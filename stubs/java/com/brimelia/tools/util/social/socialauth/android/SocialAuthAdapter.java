// Stand-in for the SocialAuth Android adapter (SocialAuthAdapter, bundled with this library's
// socialauth.android package), which no registry serves. No social network is reached:
// authorize signs a local user in at once, and status updates and stories are kept in order
// (posts()) instead of being published. Callbacks are posted to the main thread.
package com.brimelia.tools.util.social.socialauth.android;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.brickred.socialauth.Profile;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class SocialAuthAdapter {
	private static final String TAG = "SocialAuthAdapter";
	private static final int STATUS_OK = 200;

	public enum Provider {
		FACEBOOK, TWITTER, LINKEDIN
	}

	/** One status update or story, as it would have been published. */
	public static class Post {
		public final String providerId;
		public final String message;
		public final String name;
		public final String link;

		Post(String providerId, String message, String name, String link) {
			this.providerId = providerId;
			this.message = message;
			this.name = name;
			this.link = link;
		}
	}

	private static final List<Post> sPosts = new ArrayList<Post>();

	private final DialogListener mDialogListener;
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private volatile Profile mProfile;

	public SocialAuthAdapter(DialogListener listener) {
		mDialogListener = listener;
	}

	/** Posts kept so far, oldest first. */
	public static synchronized List<Post> posts() {
		return new ArrayList<Post>(sPosts);
	}

	public static synchronized void clearPosts() {
		sPosts.clear();
	}

	/** Signs the local user in to the provider and reports it through the DialogListener. */
	public void authorize(Context context, Provider provider) {
		final String providerId = provider.name().toLowerCase(Locale.US);
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				Profile profile = new Profile();
				profile.setValidatedId(providerId + "-local");
				profile.setFullName("Local User");
				profile.setProviderId(providerId);
				mProfile = profile;
				Bundle values = new Bundle();
				values.putString("provider", providerId);
				mDialogListener.onComplete(values);
			}
		});
	}

	public boolean signOut(Context context, String providerName) {
		mProfile = null;
		return true;
	}

	/** The profile of the provider signed in last, or null. */
	public Profile getUserProfile() {
		return mProfile;
	}

	public void getUserProfileAsync(final SocialAuthListener<Profile> listener) {
		final Profile profile = mProfile;
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				listener.onExecute(profile.getProviderId(), profile);
			}
		});
	}

	public void updateStatus(String message, SocialAuthListener<Integer> listener, boolean shareAll) {
		publish(listener, message, null, null);
	}

	public void updateStory(String message, String name, String caption, String description, String link,
			String picture, SocialAuthListener<Integer> listener) throws UnsupportedEncodingException {
		publish(listener, message, name, link);
	}

	/** Keeps the post and answers the listener with status 200. */
	private void publish(final SocialAuthListener<Integer> listener, String message, String name, String link) {
		final String providerId = mProfile.getProviderId();
		synchronized (SocialAuthAdapter.class) {
			sPosts.add(new Post(providerId, message, name, link));
		}
		Log.i(TAG, "posted on " + providerId + ": " + message);
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				listener.onExecute(providerId, STATUS_OK);
			}
		});
	}
}
