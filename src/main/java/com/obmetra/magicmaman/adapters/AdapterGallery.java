/*
 * Supplies gallery pages for one ItemLoad to a pager, reusing a fragment the FragmentManager
 * already holds under the page's tag and otherwise creating a FragmentGallery with source, item
 * position and page index as arguments. The page count depends on the item's content id.
 */
package com.obmetra.magicmaman.adapters;

import android.app.Fragment;
import android.app.FragmentManager;
import android.os.Bundle;
import android.support.v13.app.FragmentStatePagerAdapter;

import com.obmetra.magicmaman.conf.App;
import com.obmetra.magicmaman.fragments.FragmentGallery;
import com.obmetra.magicmaman.models.ItemLoad;

public class AdapterGallery extends FragmentStatePagerAdapter
{
	final private ItemLoad			m_item;
	final private int				m_itemSrc;
	final private int				m_positionItem;
	final private FragmentManager	f_m;

	public AdapterGallery(final FragmentManager fm, final App m_app, final int p_itemSrc, final int p_positionItem, final ItemLoad p_item)
	{
		super(fm);
		this.f_m = fm;
		this.m_item = p_item;
		this.m_itemSrc = p_itemSrc;
		this.m_positionItem = p_positionItem;
	}

	private String getFragmentTag(final int pos)
	{
		// The lookup tag is a fixed prefix plus the page index.
		return "android:switcher:2131296652:" + pos;
	}

	@Override
	public Fragment getItem(final int position)
	{
		Fragment frag = this.f_m.findFragmentByTag(this.getFragmentTag(position));

		if (frag == null)
		{
			final Bundle bundle = new Bundle();
			bundle.putInt("itemSrc", this.m_itemSrc);
			bundle.putInt("positionItem", this.m_positionItem);
			bundle.putInt("positionPage", position);

			final Fragment fragmentGallery = new FragmentGallery();
			fragmentGallery.setArguments(bundle);

			frag = fragmentGallery;
		}

		return frag;
	}

	@Override
	public int getCount()
	{
		// Content ids "21" and "15" give a single page however many pages the item holds; any
		// other id uses the page-list size, which can be 0. getContentIdTDS must be non-null,
		// since equals is called on it.
		if (this.m_item.getContentIdTDS().equals("21") || this.m_item.getContentIdTDS().equals("15"))
			return 1;
		else
			return (this.m_item.getPages().size());
	}
}
