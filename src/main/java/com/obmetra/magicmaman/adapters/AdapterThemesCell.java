/*
 * Lists themes by label, picking the view by row position: the first row uses the bold title,
 * later rows use the plain title, and the last row also shows a blank spacer view.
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
import com.obmetra.magicmaman.models.Theme;

import java.util.ArrayList;

public class AdapterThemesCell extends ArrayAdapter<Theme>
{
	private App m_app;
	private final Context context;
	private final ArrayList<Theme> values;

	public AdapterThemesCell(Context context, App app, ArrayList<Theme> values)
	{
		// empty_cell is only the base class's layout; getView inflates adapter_theme_cell itself.
		super(context, R.layout.empty_cell, values);
		this.m_app = app;
		this.context = context;
		this.values = values;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View rowView = inflater.inflate(R.layout.adapter_theme_cell, parent, false);
		final TextView m_title_bold = (TextView) rowView.findViewById(R.id.textView_MM_theme_bold_cell);
		final TextView m_title = (TextView) rowView.findViewById(R.id.textView_MM_theme_cell);
		final TextView m_blank = (TextView) rowView.findViewById(R.id.textView_MM_cell_blank);
		// The last-row test comes first, so with three themes, rows 0, 1 and 2 show bold, plain,
		// and plain plus spacer; with a single theme, its one row is plain with the spacer, not
		// bold.
		if (position == values.size()-1)
		{
			m_title.setText(values.get(position).getThemeLibelle());
			m_title.setVisibility(View.VISIBLE);
			m_blank.setVisibility(View.VISIBLE);
		}
		else if (position != 0)
		{
			m_title.setText(values.get(position).getThemeLibelle());
			m_title.setVisibility(View.VISIBLE);
		}
		else
		{
			m_title_bold.setText(values.get(position).getThemeLibelle());
			m_title_bold.setVisibility(View.VISIBLE);
		}
		return rowView;
	}
}
