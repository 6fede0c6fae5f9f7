/*
 * Lists ItemLoad entries with two row layouts, one for the first row and a shared one for all
 * others, each showing image, subcategory and content name. A row is inflated and its child views
 * looked up once, the holder is stored as the view's tag, and recycled views reuse that holder.
 * Declaring two view types lets the list hand back a convertView only of the same type as the
 * requested position.
 */
package com.obmetra.magicmaman.adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.obmetra.magicmaman.R;
import com.obmetra.magicmaman.models.ItemLoad;
import com.brimelia.tools.util.image.LoaderView;

import java.util.ArrayList;

public class AdapterDetailsRubriquesCell extends ArrayAdapter<ItemLoad>
{
	private final static int		FORMAT_FIRST		= 0;
	private final static int		FORMAT_OTHER		= 1;
	private final static int		MAX_FORMAT			= 2;

	private final static String		LOG_TAG				= AdapterDetailsRubriquesCell.class.getSimpleName();

	/**
	 * Caches the three child views of one inflated row so recycled rows skip findViewById.
	 */
	class ViewHolder
	{
		LoaderView	m_image		= null;
		TextView	m_section	= null;
		TextView	m_title		= null;
	}

	private final Context				context;
	private final ArrayList<ItemLoad>	values;

	public AdapterDetailsRubriquesCell(final Context context, final ArrayList<ItemLoad> values)
	{
		super(context, R.layout.empty_cell, values);
		this.context = context;
		this.values = values;

		// Logs each entry's index and content name at debug level when the adapter is built.
		for (int i = 0; i < this.values.size(); ++i)
		{
			Log.d(LOG_TAG, i + " : " + this.values.get(i).getContentName());
		}
	}

	@Override
	public int getItemViewType(final int position)
	{
		if (position == 0)
			return (FORMAT_FIRST);
		else
			return (FORMAT_OTHER);
	}

	@Override
	public int getViewTypeCount()
	{
		// Must match the number of distinct values getItemViewType returns (0 and 1); otherwise
		// the list could pass a row of the other layout as convertView.
		return (MAX_FORMAT);
	}

	@Override
	public View getView(final int position, View convertView, final ViewGroup parent)
	{
		final int type = this.getItemViewType(position);
		ViewHolder holder;
		// Both layouts fill the same three holder fields, so the binding below runs the same way
		// for either type.
		if (convertView == null)
		{
			holder = new ViewHolder();

			LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			switch (type)
			{
				case FORMAT_FIRST:
					convertView = inflater.inflate(R.layout.adapter_detail_rubrique_first_cell, parent, false);
					holder.m_image = (LoaderView) convertView.findViewById(R.id.imageView_MM_detail_rubrique_first_cell);
					holder.m_section = (TextView) convertView.findViewById(R.id.textView_MM_detail_rubrique_first_cell_section);
					holder.m_title = (TextView) convertView.findViewById(R.id.textView_MM_detail_rubrique_first_cell_title);
					convertView.setTag(holder);
					break;
				case FORMAT_OTHER:
					convertView = inflater.inflate(R.layout.adapter_detail_rubrique_cell, parent, false);
					holder.m_image = (LoaderView) convertView.findViewById(R.id.imageView_MM_detail_rubrique_cell);
					holder.m_section = (TextView) convertView.findViewById(R.id.textView_MM_detail_rubrique_cell_section);
					holder.m_title = (TextView) convertView.findViewById(R.id.textView_MM_detail_rubrique_cell_title);
					convertView.setTag(holder);
					break;
			}
		}
		else
			holder = (ViewHolder) convertView.getTag();

		// Every bind overwrites all three views, so nothing from a recycled row's previous item
		// remains.
		holder.m_image.setImage(this.values.get(position).getContentImgUrl());
		holder.m_section.setText(this.values.get(position).getSubcategoryName());
		holder.m_title.setText(this.values.get(position).getContentName());

		return convertView;
	}
}
