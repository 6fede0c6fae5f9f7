/*
 * Lists Social entries for the share picker, one row per network with its upper-cased name and an
 * icon. For Facebook, Twitter and LinkedIn the icon depends on the connection checks of the shared
 * ShareTools instance, so refresh or notifyDataSetChanged must run again to redraw after a login
 * or logout. Rows are recycled through a ViewHolder kept in each view's tag.
 */
package com.brimelia.tools.util.social;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brimelia.tools.util.R;
import com.brimelia.tools.util.UITools;

import java.util.List;
import java.util.Locale;

/**
 * Class which allows implementation of "social networks" adapter
 *
 */

public class SocialAdapter extends ArrayAdapter<Social> {

	// Social library TAG
	public static final String LOG_TAG = SocialAdapter.class.getSimpleName();

    // Selected item
    private int mSelectedItem = 0;

    /**
     * Obtained through getInstance, which also repoints the shared instance at this Activity.
     */
    private ShareTools shareTools;

    // Typeface for font
    private Typeface mTypeface;

	/**
	 * Constructor of the adapter
	 * @param context
	 * @param typeface
	 */
	public SocialAdapter(Activity context, Typeface typeface) {
        // Resource id 0 because getView inflates its own row layout.
        super(context, 0);
        shareTools = ShareTools.getInstance(context);
        mTypeface = typeface;
    }

	/**
	 * Refresh the adapter
	 * @param items
	 */
	public void refresh(List<Social> items) {
		// Replaces the whole list and then notifies once, so the list redraws with the new
		// entries.
		this.clear();
		this.addAll(items);
		this.notifyDataSetChanged();
	}

	/**
	 * Set the selected item
	 *
	 * @param selection The selected item
	 */

    public void setSelectedItem(int selection) {
        mSelectedItem = selection;
    }

	/**
	 * Get the selected item
	 *
	 * @return item The selected item
	 */

	public int getSelectedItem() {
		return mSelectedItem;
	}

	/**
	 * Social item view holder class
	 *
	 */
	class ViewHolder {
		TextView title;
		ImageView image;
	}


	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

		// Views are inflated and looked up only for a new row; recycled rows reuse the holder
		// stored in their tag.
		if (convertView == null) {
			holder = new ViewHolder();

			LayoutInflater inflater = (LayoutInflater) getContext()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			convertView = inflater.inflate(R.layout.social_item, parent, false);
			holder.title = (TextView) convertView.findViewById(R.id.filter_name);
			holder.image = (ImageView) convertView.findViewById(R.id.filter_logo);

            // Set font
            if (mTypeface != null) {
                holder.title.setTypeface(mTypeface);
            }

            // Each row is full width with a height of 72 converted through
            // UITools.getPixelDensity.
            convertView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, UITools.getPixelDensity(getContext(), 72)));
			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		Social item = getItem(position);
		if (item != null) {

            // Names are upper-cased with the default locale, so "Twitter" shows as "TWITTER".
            holder.title.setText(item.getSocialName().toUpperCase(
					Locale.getDefault()));

			// Connected networks show the item's own image and disconnected ones a fixed disabled
			// drawable; every other id shows the item's image. Each bind reads preferences or the
			// adapter profile through ShareTools.
			if (item.getSocialId() == ShareTools.ID_FACEBOOK) {
				holder.image
						.setImageResource(shareTools.isFacebookConnected() ? item
								.getSocialImage() : R.drawable.icon_facebook_disabled);
			} else if (item.getSocialId() == ShareTools.ID_TWITTER) {
				holder.image
						.setImageResource(shareTools.isTwitterConnected() ? item
								.getSocialImage() : R.drawable.icon_twitter_disabled);
			} else if (item.getSocialId() == ShareTools.ID_LINKEDIN) {
				holder.image
						.setImageResource(shareTools.isLinkedInConnected() ? item
								.getSocialImage() : R.drawable.icon_linkedin_disabled);
			} else {
				holder.image.setImageResource(item.getSocialImage());
			}
		}

		return convertView;
	}

}
