/*
 * Shows one page image of an article taken from one of the App's shared lists, with a page
 * counter, a close button and a slideshow toggle. onViewCreated reads the itemSrc, positionItem
 * and positionPage arguments, picks the article, binds the views and sizes the image to the screen
 * width once it loads. The full-screen and slideshow flags live on App rather than in the
 * fragment, so each new page fragment starts in the state the previous one left, and onClick flips
 * those same flags. Starting or stopping the slideshow is reported to the host through mCallbacks
 * with HANDLER_LAUNCH or HANDLER_END.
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
import com.obmetra.magicmaman.models.ItemLoad;
import com.obmetra.magicmaman.utils.BaseFragment;
import com.brimelia.tools.util.UITools;
import com.brimelia.tools.util.image.LoaderView;

public class FragmentGallery extends BaseFragment implements View.OnClickListener
{	
	/**
	 * Codes handed to mCallbacks.stateDiapo: 1 when the slideshow starts, 0 when it stops.
	 */
	private static final int	HANDLER_LAUNCH			= 1;
	private static final int	HANDLER_END				= 0;
	
	private int					m_position;
	private int					m_positionPage;
	private int					m_itemSrc;
	private ItemLoad			m_item;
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
		// App is cached before the view exists because onViewCreated and onClick read its shared
		// lists and flags through it.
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
		// itemSrc chooses which App list positionItem indexes: 70, 10, 20, 30, 40 or 60. Any other
		// value, including 0 from a missing key, leaves m_item null, and the first
		// m_item.getPages() call below then throws. Callers must pass one of these codes and an
		// index inside the chosen list.
		if (m_itemSrc == 70)
			m_item = m_app.m_pushArticle.get(m_position);
		else if (m_itemSrc == 10)
			m_item = m_app.m_arrayTop5.get(m_position);
		else if (m_itemSrc == 20)
			m_item = m_app.m_arrayItems.get(m_position);
		else if (m_itemSrc == 30)
			m_item = m_app.m_arrayItemsUnderRubrique.get(m_position);
		else if (m_itemSrc == 40)
			m_item = m_app.m_arrayFavorite.get(m_position);
		else if (m_itemSrc == 60)
			m_item = m_app.m_itemLoadUnique.get(m_position);
		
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

        // Height is screenWidth * bitmapHeight / bitmapWidth in integer math, with the
        // multiplication done first to keep precision. A 1080-pixel-wide screen and an 800x600
        // bitmap give 1080 * 600 / 800 = 810, so the image keeps its aspect ratio at full width.
        m_ivImage.setImageListener(new LoaderView.ImageListener()
   	    {
   		  @Override
   		  public void onImageDisplay(ImageView iv, Bitmap bmp) 
   		  {
   			int width = UITools.getScreenWidth(m_app.getApplicationContext());
   			int ratio = (width * bmp.getHeight()) / bmp.getWidth();
   			iv.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, ratio));
   			iv.setImageBitmap(bmp);
   		  }
   		});
        
        // With a single page there is nothing to cycle through, so the button is removed. Its
        // container goes INVISIBLE and so keeps its space in the layout.
        if (m_item.getPages().size() == 1)
      	{
      		m_bLaunchDiapo.setVisibility(View.GONE);
      		m_rlLaunchDiapo.setVisibility(View.INVISIBLE);
      	}
        m_ivImage.setOnClickListener(this);
        
        // Reads the shared flag, so a page opened while another was full screen also starts with
        // both footers hidden.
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
        if (m_item.getContentIdTDS().equals("19"))
        	m_ivImage.setImage(m_item.getPages().get(m_positionPage).getImgUrl());
        else if (m_item.getContentIdTDS().equals("21") || (m_item.getContentIdTDS().equals("15")))
        	m_ivImage.setImage(m_item.getContentImgUrl());
        else
        	m_ivImage.setImage(m_item.getPages().get(m_positionPage).getImgUrl());
        	
        /* Set Counter*/
        m_tvCounter.setText(Integer.toString(m_positionPage + 1));
    	// The counter is one-based, so positionPage 2 shows "3". The total is fixed at 1 for the
    	// single-image types "21" and "15" and is the page count otherwise.
    	if (m_item.getContentIdTDS().equals("21") || (m_item.getContentIdTDS().equals("15")))
    		m_tvTotal.setText(Integer.toString(1));
    	else
    		m_tvTotal.setText(Integer.toString(m_item.getPages().size()));
    	
        /* Set Click Listener */
    	m_bClose.setOnClickListener(this);
        m_bLaunchDiapo.setOnClickListener(this);
        
    }
	
	@Override
	public void onClick(View v) 
	{
		// Close finishes the whole host activity, not just this fragment.
		if (v.getId() == m_bClose.getId())
		{
			getActivity().finish();
		}
		else if (v.getId() == m_bLaunchDiapo.getId())
		{
			/* State Diapo */
			if (m_app.m_isDiapoRunning	== false)
			{
				m_tvLaunchDiapo.setText(getResources().getString(R.string.stop_diapo));
				m_ivStateDiapo.setBackgroundResource(R.drawable.btn_pause);
		        // Starting the slideshow sets the full-screen flag without hiding this fragment's
		        // footers; page fragments created afterwards read the flag and start with footers
		        // hidden. Stopping clears both flags together.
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
	        	// Tapping the image toggles both footers and the shared flag, so the choice
	        	// carries over to the next page fragment.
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
