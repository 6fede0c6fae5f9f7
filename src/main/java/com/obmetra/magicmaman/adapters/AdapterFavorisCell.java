/*
 * Shows ItemLoad entries in a list, each row using the rubrique cell layout filled with the item's
 * image URL, subcategory name and content name.
 */
package com.obmetra.magicmaman.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.obmetra.magicmaman.R;
import com.obmetra.magicmaman.models.ItemLoad;
import com.brimelia.tools.util.image.LoaderView;

import java.util.ArrayList;

public class AdapterFavorisCell extends ArrayAdapter<ItemLoad>
{
	private final Context				context;
	private final ArrayList<ItemLoad>	values;

	public AdapterFavorisCell(final Context context, final ArrayList<ItemLoad> values)
	{
		super(context, R.layout.empty_cell, values);
		this.context = context;
		this.values = values;
	}

	@Override
	public View getView(final int position, final View convertView, final ViewGroup parent)
	{
		LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// A new row is inflated on every call and convertView is ignored, so each call builds
		// fresh views and looks up its three children again.
		View cellView = inflater.inflate(R.layout.adapter_detail_rubrique_cell, parent, false);

		LoaderView m_image = (LoaderView) cellView.findViewById(R.id.imageView_MM_detail_rubrique_cell);
		TextView m_section = (TextView) cellView.findViewById(R.id.textView_MM_detail_rubrique_cell_section);
		TextView m_title = (TextView) cellView.findViewById(R.id.textView_MM_detail_rubrique_cell_title);
		
		m_image.setImage(this.values.get(position).getContentImgUrl());
		m_section.setText(this.values.get(position).getSubcategoryName());
		m_title.setText(this.values.get(position).getContentName());

		return cellView;
	}
}
