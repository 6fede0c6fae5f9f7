/*
 * Shows a title-less dialog that lists the sharing services picked by a bit mask, and reports the
 * chosen service's id to a listener. display stores the activity, builds the adapter, fills the
 * list and shows the fragment, so it has to run before the framework calls onCreateView, which
 * binds that adapter. The adapter is refreshed from the same list, so a tapped position indexes
 * mSocialList directly. The listener has to be set before any entry is tapped, because the click
 * handler calls it without a check.
 */
package com.brimelia.tools.util.social;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;

import com.brimelia.tools.util.R;

import java.util.ArrayList;

public class SocialLibFragment extends DialogFragment {
	public static final String LOG_TAG = SocialLibFragment.class
			.getSimpleName();

	/**
	 * Set by both display and onAttach, and read when the dialog and the service entries are
	 * built.
	 */
	private Activity mActivity;
	private ArrayList<Social> mSocialList = new ArrayList<Social>();
	private SocialAdapter mSocialAdapter;
	private SocialDialogListener mListener;

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {

		Dialog dialog = new Dialog(mActivity);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

		return dialog;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mActivity = activity;
		Log.i(LOG_TAG, "onAttach mActivity: "+mActivity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		Log.i(LOG_TAG, "onCreateView mActivity: "+mActivity);
		// The layout's root view must be a ListView, because it is cast and used directly as the
		// list.
		View rootView = inflater.inflate(R.layout.dialog, container, false);

		ListView lv = (ListView) rootView;
		lv.setAdapter(mSocialAdapter);

		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				Social s = mSocialList.get(position);
				mListener.onDialogClick(SocialLibFragment.this,
						s.getSocialId());

			}
		});
		return rootView;
	}

	/**
	 * Call this after changing the list so the adapter redraws from it; display must already have
	 * created the adapter.
	 */
	public void repaint() {
		mSocialAdapter.notifyDataSetInvalidated();
	}

	public void setDialogListener(SocialDialogListener listener) {
		this.mListener = listener;
	}

	private boolean isTelephonyExist() {
		return mActivity.getPackageManager().hasSystemFeature(
				PackageManager.FEATURE_TELEPHONY);
	}

	/**
	 * Rebuilds the list from scratch in a fixed order, adding a service only when every bit of its
	 * option is set in options. For example, with only the Twitter and LinkedIn bits set, Twitter
	 * lands at position 0 and LinkedIn at position 1.
	 */
	public void initSocialList(int options) {
		mSocialList.clear();
		if ((options & ShareTools.OPTION_FACEBOOK) == ShareTools.OPTION_FACEBOOK) {
			Social social = new Social();
			social.setSocialId(ShareTools.ID_FACEBOOK);
			social.setSocialName("Facebook");
			social.setSocialImage(R.drawable.icon_facebook);

			mSocialList.add(social);
		}
		if ((options & ShareTools.OPTION_TWITTER) == ShareTools.OPTION_TWITTER) {
			Social social = new Social();
			social.setSocialId(ShareTools.ID_TWITTER);
			social.setSocialName("Twitter");
			social.setSocialImage(R.drawable.icon_twitter);

			mSocialList.add(social);
		}
		if ((options & ShareTools.OPTION_GOOGLE_PLUS) == ShareTools.OPTION_GOOGLE_PLUS) {
			Social social = new Social();
			social.setSocialId(ShareTools.ID_GOOGLE_PLUS);
			social.setSocialName(mActivity.getString(R.string.googleplus));
			social.setSocialImage(R.drawable.icon_gplus_disabled);

			mSocialList.add(social);
		}
		if ((options & ShareTools.OPTION_LINKEDIN) == ShareTools.OPTION_LINKEDIN) {
			Social social = new Social();
			social.setSocialId(ShareTools.ID_LINKEDIN);
			social.setSocialName(mActivity.getString(R.string.linkedin));
			social.setSocialImage(R.drawable.icon_linkedin);

			mSocialList.add(social);
		}

		// the generic share entry is only offered on devices with telephony
		if ((options & ShareTools.OPTION_OTHERS) == ShareTools.OPTION_OTHERS) {
			if (isTelephonyExist()) {
				Social social = new Social();
				social.setSocialId(ShareTools.ID_OTHERS);
				social.setSocialName(mActivity.getString(R.string.others));
				social.setSocialImage(R.drawable.icon_share);

				mSocialList.add(social);
			}
		}
	}

	public void display(Activity context, Typeface typeface) {
		display(context, ShareTools.OPTION_ALL, typeface);
	}

	public void display(Activity context, int options, Typeface typeface) {
		this.mActivity = context;
		mSocialAdapter = new SocialAdapter(mActivity, typeface);
		Log.i(LOG_TAG, "display mActivity: "+mActivity);
		initSocialList(options);
		// The adapter gets the list only after it is filled, which keeps its positions aligned
		// with mSocialList.
		mSocialAdapter.refresh(mSocialList);

		show(mActivity.getFragmentManager(), "socialDialog");
	}

	public interface SocialDialogListener {

		public void onDialogClick(DialogFragment dialog, int socialId);
	}

}
