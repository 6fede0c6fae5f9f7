/*
 * Feeds a pager with detail-article pages for one ItemLoad. getItem first asks the FragmentManager
 * for a fragment already tagged for that page and otherwise creates a FragmentDetailArticle whose
 * arguments carry the source, item position and page index. getCount sizes the pager from the
 * item's page list.
 */
package com.obmetra.magicmaman.adapters;

import android.app.Fragment;
import android.app.FragmentManager;
import android.os.Bundle;
import android.support.v13.app.FragmentStatePagerAdapter;

import com.obmetra.magicmaman.conf.App;
import com.obmetra.magicmaman.fragments.FragmentDetailArticle;
import com.obmetra.magicmaman.models.ItemLoad;

public class AdapterDetailArticle extends FragmentStatePagerAdapter
{
	final private App				m_app;
	final private ItemLoad			m_item;
	final private int				m_itemSrc;
	final private int				m_position;
	final private FragmentManager	f_m;

	public AdapterDetailArticle(final FragmentManager fm, final App p_app, final int p_itemSrc, final int p_position,
			final ItemLoad p_item)
	{
		super(fm);
		this.m_app = p_app;
		this.f_m = fm;
		this.m_itemSrc = p_itemSrc;
		this.m_position = p_position;
		this.m_item = p_item;
	}

	private String getFragmentTag(final int pos)
	{
		// The tag is a fixed prefix followed by the page index, so page 2 gets a tag ending in
		// ":2".
		return "android:switcher:2131296651:" + pos;
	}

	@Override
	public Fragment getItem(final int position)
	{
		Fragment frag = this.f_m.findFragmentByTag(this.getFragmentTag(position));

		if (frag == null)
		{
			Bundle bundle = new Bundle();
			bundle.putInt("itemSrc", this.m_itemSrc);
			bundle.putInt("position", this.m_position);
			bundle.putInt("positionPage", position);
			FragmentDetailArticle fragmentDetail = new FragmentDetailArticle();
			fragmentDetail.setArguments(bundle);

			frag = fragmentDetail;
		}

		return frag;
	}

	@Override
	public int getCount()
	{
		// An item with no pages still yields one page, so the pager is never empty; three pages
		// give 3.
		return (this.m_item.getPages().size() == 0 ? 1 : this.m_item.getPages().size());
	}

}
