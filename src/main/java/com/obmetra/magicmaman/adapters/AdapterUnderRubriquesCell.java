/*
 * Lists Rubrique entries by label alone, inflating adapter_under_rubrique_cell for each row rather
 * than the empty_cell layout given to the base class.
 */
package com.obmetra.magicmaman.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.obmetra.magicmaman.R;
import com.obmetra.magicmaman.models.Rubrique;

import java.util.ArrayList;

public class AdapterUnderRubriquesCell extends ArrayAdapter<Rubrique>
{
	private final Context context;
	private final ArrayList<Rubrique> values;
	
	public AdapterUnderRubriquesCell(Context context, ArrayList<Rubrique> values)
	{
		super(context, R.layout.empty_cell, values);
		this.context = context;
		this.values = values;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View rowView = inflater.inflate(R.layout.adapter_under_rubrique_cell, parent, false);
		final TextView m_title = (TextView) rowView.findViewById(R.id.textView_MM_under_rubrique_cell);
		// Only getLibelle is shown, and the position must be a valid index into the list passed
		// in.
		m_title.setText(values.get(position).getLibelle());
		return rowView;
	}
}
