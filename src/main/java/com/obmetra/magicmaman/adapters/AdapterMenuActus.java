/*
 * Lists Rubrique entries as menu rows, each with a colour swatch from the rubrique's colour string
 * and a label from its libelle. Every row is inflated fresh and convertView is not reused. The
 * constructor logs each label at debug level.
 */
package com.obmetra.magicmaman.adapters;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.obmetra.magicmaman.R;
import com.obmetra.magicmaman.conf.App;
import com.obmetra.magicmaman.models.Rubrique;

import java.util.ArrayList;

public class AdapterMenuActus extends ArrayAdapter<Rubrique>
{
	@SuppressWarnings("unused")
	private final App					m_app;
	private final Context				context;
	private final ArrayList<Rubrique>	values;

	private final static String			LOG_TAG				= AdapterMenuActus.class.getSimpleName();

	public AdapterMenuActus(final App p_app, final Context context, final ArrayList<Rubrique> values)
	{
		super(context, R.layout.adapter_menu_actus_cell, values);
		this.m_app = p_app;
		this.context = context;
		this.values = values;

		for (int i = 0; i < this.values.size(); ++i)
		{
			Log.d(LOG_TAG, i + " : " + this.values.get(i).getLibelle());
		}
	}

	@Override
	public View getView(final int position, final View convertView, final ViewGroup parent)
	{
		LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		View cellView = inflater.inflate(R.layout.adapter_menu_actus_cell, parent, false);

		TextView m_color = (TextView) cellView.findViewById(R.id.textView_MM_color_actus_cell);
		TextView m_name = (TextView) cellView.findViewById(R.id.textView_MM_menu_actus_cell);

		final Rubrique item = this.values.get(position);
		// The stored colour lacks the leading "#", so "FF8800" becomes "#FF8800"; Color.parseColor
		// throws IllegalArgumentException if the result is not a colour it recognises.
		m_color.setBackgroundColor(Color.parseColor("#" + item.getDiversColor()));
		m_name.setText(item.getLibelle());

		return cellView;
	}

	/**
	 * Public position constants for other code to refer to; nothing in this adapter reads them.
	 */
	public static final int	POSITION_BIBERON	= 0;
	public static final int	POSITION_MODE_EMPLOI	= 3;

	@Override
	public int getCount()
	{
		// Counts the entries of the same list passed to the constructor.
		return (this.values.size());
	}

}
