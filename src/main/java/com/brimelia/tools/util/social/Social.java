/*
 * Plain data holder for one picker entry: a network id compared against the ShareTools ID_
 * constants, a display name, and two image resource ids for the normal and disabled icons.
 */
package com.brimelia.tools.util.social;

public class Social {

	public static final String LOG_TAG = Social.class.getSimpleName();

	private int mSocialId;
	private String mSocialName;
	private int mSocialImage;
	private int mSocialImageDisabled;

	/**
	 * Defaults are zero ids and an empty name, so an unset entry matches none of the ShareTools
	 * ids, which start at 1.
	 */
	public Social() {
		mSocialId = 0;
		mSocialName = "";
		mSocialImage = 0;
		mSocialImageDisabled = 0;
	}

	public int getSocialId() {
		return mSocialId;
	}

	public void setSocialId(int socialId) {
		mSocialId = socialId;
	}

	public String getSocialName() {
		return mSocialName;
	}

	public void setSocialName(String socialName) {
		mSocialName = socialName;
	}

	public int getSocialImage() {
		return mSocialImage;
	}

	public void setSocialImage(int socialImage) {
		mSocialImage = socialImage;
	}

	public int getSocialImageDisabled() {
		return mSocialImageDisabled;
	}

	public void setSocialImageDisabled(int socialImage) {
		mSocialImageDisabled = socialImage;
	}
}
