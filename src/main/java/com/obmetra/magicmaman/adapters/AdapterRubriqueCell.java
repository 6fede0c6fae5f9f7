/*
 * Fills a list of Rubrique entries: each row shows the label, an optional background colour from
 * the item, and a mask picture and text colour that depend on whether the item is selected.
 */
package com.obmetra.magicmaman.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obmetra.magicmaman.R;
import com.obmetra.magicmaman.models.Rubrique;

import java.util.ArrayList;

public class AdapterRubriqueCell extends ArrayAdapter<Rubrique>
{
	private final Context context;
	private final ArrayList<Rubrique> values;

	public AdapterRubriqueCell( Context context, ArrayList<Rubrique> values)
	{
		super(context, R.layout.adapter_rubrique_cell, values);
		this.context = context;
		this.values = values;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View rowView = inflater.inflate(R.layout.adapter_rubrique_cell, parent, false);
		final ImageView bg = (ImageView) rowView.findViewById(R.id.imageView_MM_rubrique_cell_bg);
		final ImageView picto = (ImageView) rowView.findViewById(R.id.imageView_MM_rubrique_cell_logo);
		final TextView title = (TextView) rowView.findViewById(R.id.textView_MM_rubrique_cell_title);
		
		// An empty list leaves the freshly inflated row unfilled instead of reading an item.
		if (!values.isEmpty())
		{
			Rubrique item = values.get(position);
			title.setText(item.getLibelle());
			// The stored colour is hex without "#", so "FF8800" becomes "#FF8800"; a null or empty
			// value keeps the layout's background, and a malformed one makes parseColor throw
			// IllegalArgumentException.
			if (item.getDiversColor() != null && item.getDiversColor().length() != 0)
				bg.setBackgroundColor(Color.parseColor("#"+item.getDiversColor()));
			// Selected items get mask_selected with dark grey text, and the others get mask with
			// light grey text.
			if(values.get(position).getIsSelected())
			{
				picto.setBackgroundResource(R.drawable.mask_selected);
				title.setTextColor(context.getResources().getColor(R.color.GREY_MM_DARK));
			}
			else
			{
				picto.setBackgroundResource(R.drawable.mask);
				title.setTextColor(context.getResources().getColor(R.color.GREY_MM_LIGHT));
			}
		}
		return rowView;
	}
}
