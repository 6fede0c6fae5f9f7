/*
 * Lists the favorite articles held in App, or shows an empty-state text when there are none, next
 * to an ad banner. onViewCreated opens the progress dialog and calls refresh() at once. refresh()
 * sends the Favoris page tag, reloads the ad, fills or hides the list and closes the dialog, all
 * on the UI thread. A tap passes the row position with itemSrc 40 to DetailArticleActivity.
 */
package com.obmetra.magicmaman.fragments;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.atinternet.tag.ATParams;
import com.obmetra.magicmaman.DetailArticleActivity;
import com.obmetra.magicmaman.R;
import com.obmetra.magicmaman.adapters.AdapterFavorisCell;
import com.obmetra.magicmaman.conf.App;
import com.obmetra.magicmaman.utils.ProgressDialogCustom;
import com.brimelia.tools.mng.MNGBanner;

public class FragmentFavoris extends Fragment implements AdapterView.OnItemClickListener 
{
	// --- Public
	public MNGBanner mBanner;
	
	// --- Private
	private App m_app;
	private SharedPreferences m_prefs;
	private Context m_context;
	private ListView m_lvContent;
	private TextView m_tvFavorisEmpty;
	private ProgressDialogCustom m_progress;
		
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			                 Bundle savedInstanceState)
	{
		m_app = (App) getActivity().getApplication();
		m_context = getActivity().getApplicationContext();
		m_prefs = m_context.getSharedPreferences("preferences_generales", Context.MODE_PRIVATE);
		m_progress = new ProgressDialogCustom(getActivity());
		
		return inflater.inflate(R.layout.fragment_favoris, container, false);
	}
	
	@Override
	public void onViewCreated(View view,
			                  Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);

		// refresh() runs synchronously a few lines later and dismisses the dialog, so it only
		// spans the view setup.
		m_progress.show(m_progress);
		
		mBanner = (MNGBanner) view.findViewById(R.id.favoris_banner);
		m_tvFavorisEmpty = (TextView) view.findViewById(R.id.textView_MM_favoris_empty);
		m_lvContent = (ListView) view.findViewById(R.id.listView_MM_content_favoris);
		
		m_lvContent.setOnItemClickListener(this);
		
		refresh();
	}
	  
	//³³³³³³³³³³³³³³³³³³³³³³³³³³³³³³³³³³³³³³
    //³									   ³
    //³	  			DESTROY    			   ³
    //³									   ³
    //³³³³³³³³³³³³³³³³³³³³³³³³³³³³³³³³³³³³³³³
	@Override
	public void onDestroy() 
	{	
	  super.onDestroy();
		  		  
	  mBanner.destroy();
	}

    public void refreshAd()
	{
      mBanner.loadAd();
	}
    
	/**
	 * Each call sends one Favoris page tag and asks for a new ad, whether or not the list changed.
	 * The adapter is rebuilt from m_arrayFavorite every time it is non-empty.
	 */
	public void refresh()
	{
	  /*** FOR STATS ***/
	  ATParams atp = new ATParams();
      atp.setPage("Favoris");
      atp.xt_sendTag();
      Log.d("MAGIC_DEBUG", "STATS - " + "Favoris");
      /*****************/
	  
	  refreshAd();
		  
	  // With no favorites, any earlier adapter is left in place and only hidden behind the
	  // empty-state text.
	  if (m_app.m_arrayFavorite.size() != 0)
	  {
	    m_lvContent.setAdapter(new AdapterFavorisCell(m_context, m_app.m_arrayFavorite));
	    m_tvFavorisEmpty.setVisibility(View.GONE);
	    m_lvContent.setVisibility(View.VISIBLE);
	  }
	  else
	  {
	    m_lvContent.setVisibility(View.GONE);
	    m_tvFavorisEmpty.setVisibility(View.VISIBLE);
	  }

	  m_progress.dismiss();
	}
		
    //³³³³³³³³³³³³³³³³³³³³³³³³³³³³³³³³³³³³³³
    //³									   ³
    //³			LISTENER   		   		   ³
    //³									   ³
    //³³³³³³³³³³³³³³³³³³³³³³³³³³³³³³³³³³³³³³³
	@Override
	public void onItemClick(AdapterView<?> parent, View view,
			                int position, long id) 
	{
	  Intent m_iDetailArticle = new Intent(getActivity(), DetailArticleActivity.class);
		
	  // itemSrc 40 sets favorites apart from the 20 and 30 used by the rubrique page. The tapped
	  // row position is passed unchanged.
	  m_iDetailArticle.putExtra("itemSrc", 40);
	  m_iDetailArticle.putExtra("position", position);
	  getActivity().startActivity(m_iDetailArticle);
	}
				
}
