// Stand-in for the SocialAuth Android adapter (SocialAuthAdapter, bundled with this library's
// socialauth.android package), which no registry serves. No social network is reached:
// authorize signs a local user in at once, and status updates and stories are kept in order
// (posts()) instead of being published. Every callback is posted to the main thread, as the
// real adapter answers from its background tasks there, so callers may call it from any thread.
package com.brimelia.tools.util.social.socialauth.android;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.brickred.socialauth.Profile;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

public class SocialAuthAdapter {
	private static final String TAG = "SocialAuthAdapter";
	private static final int STATUS_OK = 200;

	public enum Provider {
		FACEBOOK, TWITTER, LINKEDIN;

		String id() {
			return name().toLowerCase(Locale.US);
		}
	}

	/** One status update or story, as it would have been published. */
	public static class Post {
		public final String providerId;
		public final String message;
		public final String name;
		public final String caption;
		public final String description;
		public final String link;
		public final String picture;

		Post(String providerId, String message, String name, String caption, String description, String link,
				String picture) {
			this.providerId = providerId;
			this.message = message;
			this.name = name;
			this.caption = caption;
			this.description = description;
			this.link = link;
			this.picture = picture;
		}
	}

	private static final List<Post> sPosts = new ArrayList<Post>();

	private final DialogListener mDialogListener;
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final Map<Provider, Profile> mProfiles = new EnumMap<Provider, Profile>(Provider.class);
	private Provider mCurrentProvider;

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
	public void authorize(Context context, final Provider provider) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				synchronized (SocialAuthAdapter.this) {
					if (!mProfiles.containsKey(provider)) {
						mProfiles.put(provider, newProfile(provider));
					}
					mCurrentProvider = provider;
				}
				Log.d(TAG, "signed in to " + provider.id());
				if (mDialogListener != null) {
					Bundle values = new Bundle();
					values.putString("provider", provider.id());
					mDialogListener.onComplete(values);
				}
			}
		});
	}

	/** providerName is matched ignoring case; false when it names no known provider. */
	public synchronized boolean signOut(Context context, String providerName) {
		Provider provider = find(providerName);
		if (provider == null) {
			return false;
		}
		mProfiles.remove(provider);
		if (mCurrentProvider == provider) {
			mCurrentProvider = null;
		}
		Log.d(TAG, "signed out of " + provider.id());
		return true;
	}

	/** The profile of the provider signed in last, or null when none is signed in. */
	public synchronized Profile getUserProfile() {
		return mCurrentProvider == null ? null : mProfiles.get(mCurrentProvider);
	}

	public void getUserProfileAsync(final SocialAuthListener<Profile> listener) {
		final Provider provider = currentProvider();
		final Profile profile = getUserProfile();
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (provider == null) {
					listener.onError(notSignedIn());
				} else {
					listener.onExecute(provider.id(), profile);
				}
			}
		});
	}

	public void updateStatus(String message, SocialAuthListener<Integer> listener, boolean shareAll) {
		publish(listener, message, null, null, null, null, null);
	}

	public void updateStory(String message, String name, String caption, String description, String link,
			String picture, SocialAuthListener<Integer> listener) throws UnsupportedEncodingException {
		publish(listener, message, name, caption, description, link, picture);
	}

	/** Keeps the post when a provider is signed in and answers the listener with status 200. */
	private void publish(final SocialAuthListener<Integer> listener, String message, String name, String caption,
			String description, String link, String picture) {
		final Provider provider = currentProvider();
		if (provider != null) {
			synchronized (SocialAuthAdapter.class) {
				sPosts.add(new Post(provider.id(), message, name, caption, description, link, picture));
			}
			Log.i(TAG, "posted on " + provider.id() + ": " + message);
		}
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (listener == null) {
					return;
				}
				if (provider == null) {
					listener.onError(notSignedIn());
				} else {
					listener.onExecute(provider.id(), STATUS_OK);
				}
			}
		});
	}

	private synchronized Provider currentProvider() {
		return mCurrentProvider;
	}

	private static Provider find(String providerName) {
		for (Provider provider : Provider.values()) {
			if (provider.name().equalsIgnoreCase(providerName)) {
				return provider;
			}
		}
		return null;
	}

	private static SocialAuthError notSignedIn() {
		return new SocialAuthError("Not signed in", new IllegalStateException("authorize was not called"));
	}

	private static Profile newProfile(Provider provider) {
		Profile profile = new Profile();
		profile.setValidatedId(provider.id() + "-" + UUID.randomUUID());
		profile.setFirstName("Local");
		profile.setLastName("User");
		profile.setFullName("Local User");
		profile.setDisplayName("Local User");
		profile.setProviderId(provider.id());
		return profile;
	}
}
