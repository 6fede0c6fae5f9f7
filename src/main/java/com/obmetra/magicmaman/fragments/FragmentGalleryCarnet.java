/*
 * Same page viewer as FragmentGallery, but it shows the photos that getArrayPhoto() returns for
 * one event of App.m_carnetDeBord instead of an article's pages. onViewCreated reads the
 * arguments, takes that photo list, binds the views, sizes the image to the screen width when it
 * loads, and shows photo positionPage with its counter. It uses the same App full-screen and
 * slideshow flags as FragmentGallery, so both viewers share one state. onClick toggles those flags
 * and reports slideshow changes through mCallbacks.
 */
package com.obmetra.magicmaman.fragments;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obmetra.magicmaman.R;
import com.obmetra.magicmaman.conf.App;
import com.obmetra.magicmaman.models.PhotoGNR;
import com.obmetra.magicmaman.utils.BaseFragment;
import com.brimelia.tools.util.UITools;
import com.brimelia.tools.util.image.LoaderView;

import java.util.ArrayList;

public class FragmentGalleryCarnet extends BaseFragment implements View.OnClickListener
{	
	private static final int	HANDLER_LAUNCH			= 1;
	private static final int	HANDLER_END				= 0;
	
	private int					m_position;
	private int					m_positionPage;
	private int					m_itemSrc;
	/**
	 * The photo list of the selected event; positionPage indexes it.
	 */
	private ArrayList<PhotoGNR>	m_item;
	private App 				m_app;
	private Button				m_bClose, m_bLaunchDiapo;
	private TextView			m_tvTotal, m_tvCounter, m_tvLaunchDiapo;
	private ImageView			m_ivStateDiapo;
	private RelativeLayout		m_rlLaunchDiapo;
	private LinearLayout		m_llFooterContent, m_llFooterButton;
	private LoaderView			m_ivImage;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
	{
		m_app = (App) getActivity().getApplication();
		return inflater.inflate(R.layout.fragment_gallery, container, false);
	}
	
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) 
    {
        super.onViewCreated(view, savedInstanceState);
        
        /* Get Position ItemLoad */
        Bundle bundle = getArguments();
		m_itemSrc = bundle.getInt("itemSrc");
		m_position = bundle.getInt("positionItem");
    	m_positionPage = bundle.getInt("positionPage");
		// Only itemSrc 50 loads the list. The event is chosen by App's m_tagListCarnet and
		// m_tagArticleCarnet rather than by the positionItem argument, so those must be set before
		// this fragment is created. Any other itemSrc leaves m_item null, and the m_item.size()
		// call below then throws.
		if (m_itemSrc == 50)
			m_item = m_app.m_carnetDeBord.getCarnetItemAt(m_app.m_tagListCarnet).getEventAtIdx(m_app.m_tagArticleCarnet).getArrayPhoto();
		
        m_bLaunchDiapo = (Button) view.findViewById(R.id.button_MM_gallery_launch_diapo);

        m_bClose = (Button) view.findViewById(R.id.button_MM_gallery_close);

        m_llFooterContent = (LinearLayout) view.findViewById(R.id.relativeLayoutFootervisual);

        m_llFooterButton = (LinearLayout) view.findViewById(R.id.relativeLayoutFooterButton);

        m_rlLaunchDiapo = (RelativeLayout) view.findViewById(R.id.relativeLayoutLaunchDiapo);

        m_tvLaunchDiapo = (TextView) view.findViewById(R.id.textViewLaunchDiapo);

        m_ivStateDiapo = (ImageView) view.findViewById(R.id.imageViewPlayDiapo);

        m_ivImage = (LoaderView) view.findViewById(R.id.imageViewPage);

        m_tvCounter = (TextView) view.findViewById(R.id.textViewCounter);

        m_tvTotal = (TextView) view.findViewById(R.id.textViewCounterTotal);

        m_ivImage.setImageListener(new LoaderView.ImageListener()
   	    {
   		  @Override
   		  public void onImageDisplay(ImageView iv, Bitmap bmp) 
   		  {
   			int width = UITools.getScreenWidth(m_app.getApplicationContext());
   			// Same sizing as the gallery: a 720-pixel screen and a 1200x1600 bitmap give 720 *
   			// 1600 / 1200 = 960 pixels of height.
   			int ratio = (width * bmp.getHeight()) / bmp.getWidth();
   			iv.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, ratio));
   			iv.setImageBitmap(bmp);
   		  }
   		});

        // A single photo hides the slideshow button; its container goes INVISIBLE so it keeps its
        // layout space.
        if (m_item.size() == 1)
      	{
      		m_bLaunchDiapo.setVisibility(View.GONE);
      		m_rlLaunchDiapo.setVisibility(View.INVISIBLE);
      	}
        m_ivImage.setOnClickListener(this);
        
        // Shared flag: a photo opened while full screen starts with its footers hidden.
        if (m_app.m_isFullScreen	== true)
        {
        	m_llFooterContent.setVisibility(View.GONE);
        	m_llFooterButton.setVisibility(View.GONE);
        }
        else
        {
        	m_llFooterContent.setVisibility(View.VISIBLE);
        	m_llFooterButton.setVisibility(View.VISIBLE);
        }
        
        /*Diapo State */
		if (m_app.m_isDiapoRunning	== false)
		{
			m_tvLaunchDiapo.setText(getResources().getString(R.string.launch_diapo));
			m_ivStateDiapo.setBackgroundResource(R.drawable.btn_play);
        }
		else
		{
			m_tvLaunchDiapo.setText(getResources().getString(R.string.stop_diapo));
			m_ivStateDiapo.setBackgroundResource(R.drawable.btn_pause);
		}
		
		/* Set Image */
       	m_ivImage.setImage(m_item.get(m_positionPage).getUrlPhotoGNR());
        	
        /* Set Counter*/
        m_tvCounter.setText(Integer.toString(m_positionPage + 1));
    	// Together with the one-based counter above, the footer reads "1" and "5" for the first of
    	// five photos.
    	m_tvTotal.setText(Integer.toString(m_item.size()));
    	
        /* Set Click Listener */
    	m_bClose.setOnClickListener(this);
        m_bLaunchDiapo.setOnClickListener(this);
        
    }
	
	@Override
	public void onClick(View v) 
	{
		if (v.getId() == m_bClose.getId())
		{
			// Close ends the whole host activity.
			getActivity().finish();
		}
		else if (v.getId() == m_bLaunchDiapo.getId())
		{
			/* State Diapo */
			if (m_app.m_isDiapoRunning	== false)
			{
				m_tvLaunchDiapo.setText(getResources().getString(R.string.stop_diapo));
				m_ivStateDiapo.setBackgroundResource(R.drawable.btn_pause);
		        // Launch sets the full-screen and running flags together without hiding the
		        // footers here. Stop clears both flags, and the host is told 1 or 0 through
		        // mCallbacks.
		        m_app.m_isFullScreen = true;
				m_app.m_isDiapoRunning = true;
				mCallbacks.stateDiapo(HANDLER_LAUNCH);
	        }
			else
			{
				m_tvLaunchDiapo.setText(getResources().getString(R.string.launch_diapo));
				m_ivStateDiapo.setBackgroundResource(R.drawable.btn_play);
		        m_app.m_isFullScreen = false;
				m_app.m_isDiapoRunning = false;
				mCallbacks.stateDiapo(HANDLER_END);
			}
		}
		else if (v.getId() == m_ivImage.getId())
		{
			/* Full Screen*/
			if (m_app.m_isFullScreen == false)
			{
	        	// Image taps toggle both footers and the shared full-screen flag.
	        	m_llFooterContent.setVisibility(View.GONE);
	        	m_llFooterButton.setVisibility(View.GONE);
		        m_app.m_isFullScreen = true;
			}
			else 
			{
	        	m_llFooterContent.setVisibility(View.VISIBLE);
	        	m_llFooterButton.setVisibility(View.VISIBLE);
		        m_app.m_isFullScreen = false;
			}
		}
	}
	
}
