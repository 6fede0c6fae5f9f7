/*
 * Builds one list row per Event, choosing between two layouts: events whose type is 10 get a dated
 * cell with theme, title, photo count, up to two thumbnails and a selection overlay, while all
 * others get an article cell filled from the event's article. getView inflates a fresh row on
 * every call and binds its child views into instance fields. For dated rows it then calls
 * setColorTheme and setPhoto, which read those same fields, so both helpers depend on getView
 * having just bound the current row. The colour theme comes from the App's current carnet item and
 * the overlay from the App's list of selected positions.
 */
package com.obmetra.magicmaman.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obmetra.magicmaman.R;
import com.obmetra.magicmaman.conf.App;
import com.obmetra.magicmaman.models.Event;
import com.obmetra.magicmaman.utils.TypefacedTextView;
import com.brimelia.tools.util.image.LoaderView;

import java.util.ArrayList;

public class AdapterCarnetCell extends ArrayAdapter<Event>
{
	private final App					m_app;
	private final Context				context;
	private final ArrayList<Event>		values;
	/**
	 * Holds only the row most recently built by getView; it and the view fields below are
	 * overwritten on every call and are not tied to any position.
	 */
	private View						cellView				= null;

	private TextView					m_tvday					= null;
	private TextView					m_tvmonth				= null;
	private TextView					m_tvyear				= null;
	private ImageView					m_ivNbrPhoto			= null;
	private TextView					m_tvnbrPhoto			= null;
	private TextView					m_tvtheme				= null;
	private TypefacedTextView			m_tvtitle				= null;
	private ImageView					m_ivBorderPhoto2		= null;
	private LoaderView					m_image1				= null;
	private LoaderView					m_image2				= null;
	private TextView					m_blank					= null;
	private RelativeLayout				m_eventSelected			= null;

	public AdapterCarnetCell(final Context context, final App p_app, final ArrayList<Event> values)
	{
		// The same list is given to the superclass, so the item count comes from values.
		super(context, R.layout.empty_cell, values);
		this.m_app = p_app;
		this.context = context;
		this.values = values;
	}

	@Override
	public View getView(final int position, View convertView, final ViewGroup parent)
	{
		LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// Type 10 selects the dated event layout; any other type takes the article layout, which
		// dereferences getArticle() and so needs it to return an article.
		if (this.values.get(position).gettype() == 10)
		{
			this.cellView = inflater.inflate(R.layout.adapter_carnet_cell, parent, false);

			this.m_tvday = (TextView) this.cellView.findViewById(R.id.textView_MM_carnet_cell_date_number);
			this.m_tvmonth = (TextView) this.cellView.findViewById(R.id.textView_MM_carnet_cell_date_month);
			this.m_tvyear = (TextView) this.cellView.findViewById(R.id.textView_MM_carnet_cell_date_year);
			
			this.m_ivNbrPhoto = (ImageView) this.cellView.findViewById(R.id.imageView_MM_carnet_cell_nbr_photo);
			this.m_tvnbrPhoto = (TextView) this.cellView.findViewById(R.id.textView_MM_carnet_cell_nbr_photo);
			this.m_tvtheme = (TextView) this.cellView.findViewById(R.id.textView_MM_carnet_cell_theme);
			this.m_tvtitle = (TypefacedTextView) this.cellView.findViewById(R.id.textView_MM_carnet_cell_title);
			this.m_ivBorderPhoto2 = (ImageView) this.cellView.findViewById(R.id.imageViewBorderhoto2);
			this.m_image1 = (LoaderView) this.cellView.findViewById(R.id.imageView_MM_carnet_cell_photo1);
			this.m_image2 = (LoaderView) this.cellView.findViewById(R.id.imageView_MM_carnet_cell_photo2);
			this.m_blank = (TextView) this.cellView.findViewById(R.id.textView_MM_cell_blank);
			this.m_eventSelected = (RelativeLayout) this.cellView.findViewById(R.id.textView_MM_cell_selected);
			
			m_tvtitle.setMinTextSize(this.context.getResources().getDimension(R.dimen.TEXTSIZE15));

			// Must run after the date and photo-count views are bound, since setColorTheme colours
			// them through the fields.
			this.setColorTheme(position);

			// The date string is read at fixed offsets: characters 0-1 are the day, 3-4 the month
			// and 6-9 the year, so a value shaped like "14/03/2015" gives "14", month 3 and
			// "2015"; a shorter string throws StringIndexOutOfBoundsException.
			this.m_tvday.setText(this.values.get(position).getDateEventGGN().subSequence(0, 2));
			// The parsed month number is used directly as an index into the CarnetDeBordMonthsList
			// array, so "03" picks element 3 and the array needs an entry at every month number
			// the data can hold.
			this.m_tvmonth.setText(this.context.getResources().getStringArray(R.array.CarnetDeBordMonthsList)[Integer.parseInt(this.values
					.get(position).getDateEventGGN().substring(3, 5))]);
			this.m_tvyear.setText(this.values.get(position).getDateEventGGN().subSequence(6, 10));
			this.m_tvtheme.setText(this.values.get(position).getLibelleRubrqiueGGN());
			this.m_tvtitle.setText(this.values.get(position).getTitleGGN());
			// A video counts as one extra item: two photos and a video show "3", two photos
			// without a video show "2".
			if (this.values.get(position).getUrlVideoGNR() != null)
				this.m_tvnbrPhoto.setText(Integer.toString(this.values.get(position).getArrayPhoto().size() + 1));
			else
				this.m_tvnbrPhoto.setText(Integer.toString(this.values.get(position).getArrayPhoto().size()));

			// Must follow the binding of m_image1, m_image2 and m_ivBorderPhoto2, which setPhoto
			// writes to.
			this.setPhoto(position);
			
			// Only the final position reveals the blank view; other rows keep the layout's own
			// visibility for it.
			if (position == this.values.size() - 1)
				this.m_blank.setVisibility(View.VISIBLE);
			
			// Scans every entry of the App's selected-position list; the overlay turns visible if
			// any entry equals this position, and duplicate entries change nothing.
			for (int i = 0; i != m_app.m_arrayEventSelected.size(); ++i)
			{
				if (m_app.m_arrayEventSelected.get(i) == position)
				{
					this.m_eventSelected.setVisibility(View.VISIBLE);
				}
			}
		}
		else
		{
			// Article rows rebind only the theme, title, image and blank fields and call neither
			// setColorTheme nor setPhoto.
			this.cellView = inflater.inflate(R.layout.adapter_detail_carnet_article_cell, parent, false);

			this.m_tvtheme = (TextView) this.cellView.findViewById(R.id.textView_MM_detail_rubrique_first_cell_section);
			this.m_tvtitle = (TypefacedTextView) this.cellView.findViewById(R.id.textView_MM_detail_rubrique_first_cell_title);
			this.m_image1 = (LoaderView) this.cellView.findViewById(R.id.imageView_MM_detail_rubrique_first_cell);
			this.m_blank = (TextView) this.cellView.findViewById(R.id.textView_MM_cell_blank);
			
			m_tvtitle.setMinTextSize(this.context.getResources().getDimension(R.dimen.TEXTSIZE15));

			this.m_tvtheme.setText(this.values.get(position).getArticle().getCategName());
			this.m_tvtitle.setText(this.values.get(position).getArticle().getTitle());
			this.m_image1.setImage(this.values.get(position).getArticle().getImageUrl());
			
			if (position == this.values.size() - 1)
				this.m_blank.setVisibility(View.VISIBLE);
		}

		return this.cellView;
	}
	
	/**
	 * With a video, image1 shows the play-button drawable and image2 the first photo; without one,
	 * image1 and image2 show the first two photos. Whenever no second picture is available, the
	 * second border is hidden and image2 is cleared with null.
	 */
	private void setPhoto(final int position)
	{
		boolean vid = false;
		
		if (this.values.get(position).getUrlVideoGNR() != null)
		{
			this.m_image1.setImage(this.context, R.drawable.btn_play_vid);
			vid = true;
		}
		
		// Example: a video with zero photos, or whose first photo has a null URL, leaves only the
		// play button visible.
		if (vid == true)
		{
			if (this.values.get(position).getArrayPhoto().size() >= 1)
			{
				if (this.values.get(position).getArrayPhotoAtIdx(0).getUrlPhotoGNR() != null)
					this.m_image2.setImage(this.values.get(position).getArrayPhotoAtIdx(0).getUrlPhotoGNR());
				else
				{
					this.m_ivBorderPhoto2.setVisibility(View.INVISIBLE);
					this.m_image2.setImage(null);
				}
			}
			else
			{
				this.m_ivBorderPhoto2.setVisibility(View.INVISIBLE);
				this.m_image2.setImage(null);
			}
		}
		else if (vid == false)
		{
			// With two or more photos, a null URL at index 0 or 1 leaves that image untouched
			// rather than clearing it.
			if (this.values.get(position).getArrayPhoto().size() >= 2)
			{
				if (this.values.get(position).getArrayPhotoAtIdx(0).getUrlPhotoGNR() != null)
					this.m_image1.setImage(this.values.get(position).getArrayPhotoAtIdx(0).getUrlPhotoGNR());
					
				if (this.values.get(position).getArrayPhotoAtIdx(1).getUrlPhotoGNR() != null)
					this.m_image2.setImage(this.values.get(position).getArrayPhotoAtIdx(1).getUrlPhotoGNR());
			}
			else if (this.values.get(position).getArrayPhoto().size() == 1)
			{
				if (this.values.get(position).getArrayPhotoAtIdx(0).getUrlPhotoGNR() != null)
					this.m_image1.setImage(this.values.get(position).getArrayPhotoAtIdx(0).getUrlPhotoGNR());
					
				this.m_ivBorderPhoto2.setVisibility(View.INVISIBLE);
				this.m_image2.setImage(null);
			}
			else
			{
				// With no photos at all both images are cleared and the second border hidden.
				this.m_image1.setImage(null);
					
				this.m_ivBorderPhoto2.setVisibility(View.INVISIBLE);
				this.m_image2.setImage(null);
			}
		}
	}

	/**
	 * Colours the date, photo-count icon and count text from the gender of the carnet item at the
	 * App's m_tagListCarnet index: 0 uses the grey resources, 2 the pink and 1 the blue; any other
	 * value leaves the layout's own colours.
	 */
	private void setColorTheme(final int position)
	{
		if (this.m_app.m_carnetDeBord.getCarnetItemAt(this.m_app.m_tagListCarnet).getGender() == 0)
		{
			this.m_tvday.setTextColor(this.context.getResources().getColor(R.color.GREY_MM_FOOTER));
			this.m_tvmonth.setTextColor(this.context.getResources().getColor(R.color.GREY_MM_FOOTER));
			this.m_tvyear.setTextColor(this.context.getResources().getColor(R.color.GREY_MM_FOOTER));
			this.m_ivNbrPhoto.setImageResource(com.obmetra.magicmaman.R.drawable.nbr_photos_grey);
			this.m_tvnbrPhoto.setTextColor(this.context.getResources().getColor(R.color.GREY_MM_FOOTER));
		} 
		else if (this.m_app.m_carnetDeBord.getCarnetItemAt(this.m_app.m_tagListCarnet).getGender() == 2)
		{
			this.m_tvday.setTextColor(this.context.getResources().getColor(R.color.PINK_MM_CARNET_DE_BORD));
			this.m_tvmonth.setTextColor(this.context.getResources().getColor(R.color.PINK_MM_CARNET_DE_BORD));
			this.m_tvyear.setTextColor(this.context.getResources().getColor(R.color.PINK_MM_CARNET_DE_BORD));
			this.m_ivNbrPhoto.setImageResource(com.obmetra.magicmaman.R.drawable.nbr_photos);
			this.m_tvnbrPhoto.setTextColor(this.context.getResources().getColor(R.color.PINK_MM_CARNET_DE_BORD));
		}
		else if (this.m_app.m_carnetDeBord.getCarnetItemAt(this.m_app.m_tagListCarnet).getGender() == 1)
		{
			this.m_tvday.setTextColor(this.context.getResources().getColor(R.color.BLUE_MM_CARNET_DE_BORD));
			this.m_tvmonth.setTextColor(this.context.getResources().getColor(R.color.BLUE_MM_CARNET_DE_BORD));
			this.m_tvyear.setTextColor(this.context.getResources().getColor(R.color.BLUE_MM_CARNET_DE_BORD));
			this.m_ivNbrPhoto.setImageResource(com.obmetra.magicmaman.R.drawable.nbr_photos_blue);
			this.m_tvnbrPhoto.setTextColor(this.context.getResources().getColor(R.color.BLUE_MM_CARNET_DE_BORD));
		}
	}
}
