/*
 * Supplies one pager page per photo of an Event, creating a new fragment on every getItem call
 * with the source, event position and page index as arguments. The source value picks the fragment
 * class.
 */
package com.obmetra.magicmaman.adapters;

import android.app.Fragment;
import android.app.FragmentManager;
import android.os.Bundle;
import android.support.v13.app.FragmentStatePagerAdapter;

import com.obmetra.magicmaman.conf.App;
import com.obmetra.magicmaman.fragments.FragmentGallery;
import com.obmetra.magicmaman.fragments.FragmentGalleryCarnet;
import com.obmetra.magicmaman.models.Event;

public class AdapterGalleryCarnet extends FragmentStatePagerAdapter
{
	final private Event				m_item;
	final private int				m_itemSrc;
	final private int				m_positionItem;

	public AdapterGalleryCarnet(final FragmentManager fm, final App m_app, final int p_itemSrc, final int p_positionItem, final Event p_item)
	{
		super(fm);
		this.m_item = p_item;
		this.m_itemSrc = p_itemSrc;
		this.m_positionItem = p_positionItem;
	}

	@Override
	public Fragment getItem(final int position)
	{
		final Bundle bundle = new Bundle();
		bundle.putInt("itemSrc", this.m_itemSrc);
		bundle.putInt("positionItem", this.m_positionItem);
		bundle.putInt("positionPage", position);
		
		final Fragment fragmentGallery;
		// Source 50 selects FragmentGalleryCarnet; every other source gets a FragmentGallery with
		// identical arguments.
		if (this.m_itemSrc == 50)
			fragmentGallery = new FragmentGalleryCarnet();
		else
			fragmentGallery = new FragmentGallery();
		fragmentGallery.setArguments(bundle);
		
		return(fragmentGallery);
	}

	@Override
	public int getCount()
	{
		// An event with no photos gives an empty pager.
		return (this.m_item.getArrayPhoto().size());
	}
}
