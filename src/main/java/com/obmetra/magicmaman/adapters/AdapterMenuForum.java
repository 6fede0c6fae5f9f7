/*
 * Shows an array of strings as a menu list, inflating adapter_menu_forum_cell for each row and
 * putting the string at that position into its text view.
 */
package com.obmetra.magicmaman.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.obmetra.magicmaman.R;
import com.obmetra.magicmaman.conf.App;

public class AdapterMenuForum extends ArrayAdapter<String>
{
	private App m_app;
	private final Context context;
	private final String[] values;
	
	public AdapterMenuForum(App app, Context context, String[] values)
	{
		super(context, R.layout.adapter_menu_forum_cell, values);
		this.m_app = app;
		this.context = context;
		this.values = values;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View rowView = inflater.inflate(R.layout.adapter_menu_forum_cell, parent, false);
		TextView m_name = (TextView) rowView.findViewById(R.id.textView_MM_menu_forum_cell);
		// The position indexes the array passed to the constructor, so it must be below that
		// array's length.
		m_name.setText(values[position]);
		return rowView;
	}
}
