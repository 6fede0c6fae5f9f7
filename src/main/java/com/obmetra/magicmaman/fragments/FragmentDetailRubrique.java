/*
 * Shows the article list of one master rubrique, lets the user switch to one of its sub-rubriques,
 * and loads more rows when the list is scrolled to its end. onViewCreated starts
 * RequestCallDetailRubrique, which fills lists held in App and then calls refresh();
 * RequestCallUnderRubrique ends in refreshUnderRubrique() on success or refresh() on failure. Two
 * App flags, m_underRubriqueIsClic and m_underRubriqueIsActive, choose the visible ListView, the
 * source list, the feed that paging uses and the itemSrc sent on a tap. m_currentPage is shared by
 * the scroll listener and both tasks, which read it to tell a first page from a later one.
 */
package com.obmetra.magicmaman.fragments;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.atinternet.tag.ATParams;
import com.obmetra.magicmaman.DetailArticleActivity;
import com.obmetra.magicmaman.R;
import com.obmetra.magicmaman.adapters.AdapterDetailsRubriquesCell;
import com.obmetra.magicmaman.adapters.AdapterUnderRubriquesCell;
import com.obmetra.magicmaman.conf.App;
import com.obmetra.magicmaman.utils.PopUpDialog;
import com.obmetra.magicmaman.utils.ProgressDialogCustom;
import com.obmetra.magicmaman.webservices.HttpRequest;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.brimelia.tools.mng.MNGBanner;
import com.brimelia.tools.util.image.LoaderView;

public class FragmentDetailRubrique extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener
{
	// ---- Public
	public MNGBanner mBanner;
	
	// --- Private
	private App m_app;
	/**
	 * Pages requested so far for the list now shown. A value of 1 means the next fetch is a first
	 * page, and onScroll raises it before starting each get-more request.
	 */
	private int m_currentPage;
	private SharedPreferences m_prefs;
	private Context m_context;
	private RelativeLayout m_rlMiniHeader;
	private Button m_bSousRubrique;
	private TextView m_tvSousRubrique;
	private TextView m_tvRubriqueTitle;
	private ListView m_lvContentArticles;
	private ListView m_lvContentUnderRubriques;
	private ListView m_lvContentUnderRubriquesWithBack;
	private ProgressDialogCustom m_progress;
	/**
	 * One instance is reused for every adapter swap, so paging keeps working after the list
	 * changes source.
	 */
	private EndLessScrollListener m_endLessScrollListener;

	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			                 Bundle savedInstanceState)
	{
		m_app = (App) getActivity().getApplication();
		m_context = getActivity().getApplicationContext();
		m_prefs = m_context.getSharedPreferences("preferences_generales", Context.MODE_PRIVATE);
		m_progress = new ProgressDialogCustom(getActivity());
		// The threshold of 15 must match the page size the feeds return, because onScroll uses it
		// both to build the next offset and to spot a short, final page.
		m_endLessScrollListener = new EndLessScrollListener(15);
		m_currentPage = 1;
		// Both flags live in App and outlast this fragment, so they are cleared here to start each
		// new page on the master article list.
		m_app.m_underRubriqueIsClic = m_app.m_underRubriqueIsActive = false;
		
		return inflater.inflate(R.layout.fragment_detail_rubrique, container, false);
	}

	@Override
	public void onViewCreated(View view,
			                  Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);

		// Dismissed by refresh() or refreshUnderRubrique(), which every outcome of the request
		// tasks reaches while the page is shown, or by onDestroy.
		m_progress.show(m_progress);
		
		mBanner = (MNGBanner) view.findViewById(R.id.detail_banner);		
		m_rlMiniHeader = (RelativeLayout) view.findViewById(R.id.relativeLayout_MM_miniheader_detail_rubrique);
		m_tvRubriqueTitle = (TextView) view.findViewById(R.id.textView_MM_miniheader_detail_rubrqiue_title);
		m_bSousRubrique = (Button) view.findViewById(R.id.button_MM_miniheader_detail_rubrqiue_sous_rubrique);
		m_tvSousRubrique = (TextView) view.findViewById(R.id.textView_MM_miniheader_detail_rubrqiue_sous_rubrique);
		m_lvContentArticles = (ListView) view.findViewById(R.id.listView_MM_detail_rubrique);
		m_lvContentUnderRubriques = (ListView) view.findViewById(R.id.listView_MM_under_rubrique);
		m_lvContentUnderRubriquesWithBack = (ListView) view.findViewById(R.id.listView_MM_under_rubrique_with_back);

		// All three lists share one item listener. onItemClick tells them apart by the two App
		// flags, not by the parent view.
		m_lvContentArticles.setOnItemClickListener(this);
		m_lvContentUnderRubriques.setOnItemClickListener(this);
		m_lvContentUnderRubriquesWithBack.setOnItemClickListener(this);

		m_bSousRubrique.setOnClickListener(this);
		
		// The color is stored without a leading '#'. Color.parseColor throws
		// IllegalArgumentException if the joined string is not a color it accepts.
		String color = m_app.m_arrayRubrique.get(m_app.m_positionMasterRubrique).getDiversColor();
		m_rlMiniHeader.setBackgroundColor(Color.parseColor("#" + color));
		m_tvRubriqueTitle.setText(m_app.m_arrayRubrique.get(m_app.m_positionMasterRubrique).getLibelle());
		
        //³³³³³³³³³³³³³³³³³³³³³³³³³³³³³³³³³³³³³³
        //³									   ³
        //³			FIRST REQUESTS   		   ³
        //³									   ³
        //³³³³³³³³³³³³³³³³³³³³³³³³³³³³³³³³³³³³³³
        new RequestCallDetailRubrique().execute("http://www.news-feed.example/flux/J/actus/" + m_app.m_idMasterRubrique + "/no-15",
        									    "http://www.news-feed.example/flux/J/categ/" + m_app.m_idMasterRubrique);
	}
	
	//³³³³³³³³³³³³³³³³³³³³³³³³³³³³³³³³³³³³³³
    //³									   ³
    //³			REFRESH PUBLICITY		   ³
    //³									   ³
    //³³³³³³³³³³³³³³³³³³³³³³³³³³³³³³³³³³³³³³³
	public void refreshAd()
	{
	  // Reached from refresh() and refreshUnderRubrique(), so every loaded page, get-more pages
	  // included, asks the banner for a new ad.
	  if (mBanner != null)
        mBanner.loadAd();
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		
		mBanner.destroy();
		// A request still running when the page goes ends without it (see onPostExecute), so its
		// progress closes here.
		m_progress.dismiss();
	}

	//³³³³³³³³³³³³³³³³³³³³³³³³³³³³³³³³³³³³³³
    //³									   ³
    //³			FUNCTIONS   		   	   ³
    //³									   ³
    //³³³³³³³³³³³³³³³³³³³³³³³³³³³³³³³³³³³³³³³
	public void refresh()
	{
	  // If there is still only one Item for the Fragment, we open its detail article
	  if (m_app.m_arrayItems.size() == 1)
	  {
		// The flags are tested before m_underRubriqueIsActive is cleared further down. A call made
		// while a sub-rubrique was active, such as the failure path of RequestCallUnderRubrique,
		// therefore takes the itemSrc 30 branch.
		if (m_app.m_underRubriqueIsClic == false && m_app.m_underRubriqueIsActive == false)
		{
		  // A lone article is opened at once, but only while the picker is closed. The list below
		  // is still built behind it, with position 0 as its only row.
		  Intent m_iDetailArticle = new Intent(getActivity(), DetailArticleActivity.class);
		  
		  m_iDetailArticle.putExtra("itemSrc", 20);
		  m_iDetailArticle.putExtra("position", 0);
		  getActivity().startActivity(m_iDetailArticle);
		}  
		else if (m_app.m_underRubriqueIsClic == false && m_app.m_underRubriqueIsActive == true)
		{
		  Intent m_iDetailArticle = new Intent(getActivity(), DetailArticleActivity.class);

		  m_iDetailArticle.putExtra("itemSrc", 30);
		  m_iDetailArticle.putExtra("position", 0);
		  getActivity().startActivity(m_iDetailArticle);
		}

	  }
		
	  /*** FOR STATS ***/
	  makeAHit(m_app.m_arrayRubrique.get(m_app.m_positionMasterRubrique).getLibelle());
	  /*****************/
		
	  refreshAd();
	  // Clearing the flag points EndLessScrollListener at the master feed and makes onItemClick
	  // send itemSrc 20.
	  m_app.m_underRubriqueIsActive = false;
		  
	  m_tvSousRubrique.setText(getResources().getString(R.string.sous_rubriques));
	  m_tvRubriqueTitle.setText(m_app.m_arrayRubrique.get(m_app.m_positionMasterRubrique).getLibelle());
		  
	  // The adapter is rebuilt over the whole App list on each call, so a get-more page appears
	  // through a new adapter rather than through an append.
	  m_lvContentArticles.setAdapter(new AdapterDetailsRubriquesCell(m_context, m_app.m_arrayItems));
	  m_lvContentArticles.setOnScrollListener(new PauseOnScrollListener(LoaderView.getImageLoader(getActivity()), true, true, m_endLessScrollListener));
	  // Places the view near where the previous page ended. With 30 rows loaded this selects row
	  // 14, the last row of the first page of 15.
	  m_lvContentArticles.setSelection(m_app.m_arrayItems.size() - 16);
	  m_lvContentArticles.setVisibility(View.VISIBLE);
	  m_lvContentUnderRubriques.setVisibility(View.GONE);
	  m_lvContentUnderRubriquesWithBack.setVisibility(View.GONE);

	  m_progress.dismiss();
	}
		
	/**
	 * Mirrors refresh() for a sub-rubrique. It reads m_arrayItemsUnderRubrique and the
	 * m_positionUnderRubrique entry of m_arrayUnderRubrique, and sets m_underRubriqueIsActive so
	 * that later scrolling pages the sub-rubrique feed.
	 */
	public void refreshUnderRubrique()
	{
	  // If there is still only one Item for the Fragment, we open its detail article
	  if (m_app.m_arrayItemsUnderRubrique.size() == 1)
	  {
		if (m_app.m_underRubriqueIsClic == false && m_app.m_underRubriqueIsActive == false)
		{
		  Intent m_iDetailArticle = new Intent(getActivity(), DetailArticleActivity.class);
		  
		  m_iDetailArticle.putExtra("itemSrc", 20);
		  m_iDetailArticle.putExtra("position", 0);
		  getActivity().startActivity(m_iDetailArticle);
		}  
		else if (m_app.m_underRubriqueIsClic == false && m_app.m_underRubriqueIsActive == true)
		{
		  Intent m_iDetailArticle = new Intent(getActivity(), DetailArticleActivity.class);

		  m_iDetailArticle.putExtra("itemSrc", 30);
		  m_iDetailArticle.putExtra("position", 0);
		  getActivity().startActivity(m_iDetailArticle);
		}
	  }
		
	  /*** FOR STATS ***/
	  makeAHit(m_app.m_arrayUnderRubrique.get(m_app.m_positionUnderRubrique).getLibelle());
	  /*****************/
		
	  refreshAd();
	  m_app.m_underRubriqueIsActive = true;
	  m_tvSousRubrique.setText(getResources().getString(R.string.sous_rubriques));
	  // Only the title changes to the sub-rubrique label; the mini-header keeps the master color
	  // set in onViewCreated.
	  m_tvRubriqueTitle.setText(m_app.m_arrayUnderRubrique.get(m_app.m_positionUnderRubrique).getLibelle());
	  
	  m_lvContentArticles.setAdapter(new AdapterDetailsRubriquesCell(m_context, m_app.m_arrayItemsUnderRubrique));
	  m_lvContentArticles.setOnScrollListener(new PauseOnScrollListener(LoaderView.getImageLoader(getActivity()), true, true, m_endLessScrollListener));
	  m_lvContentArticles.setSelection(m_app.m_arrayItemsUnderRubrique.size() - 16);
	  m_lvContentArticles.setVisibility(View.VISIBLE);
	  m_lvContentUnderRubriques.setVisibility(View.GONE);
	  m_lvContentUnderRubriquesWithBack.setVisibility(View.GONE);
	  	  
	  m_progress.dismiss();
	}
	
	/**
	 * Sends one page tag, Actus::<selection>::liste, and logs the same label. refresh() calls it
	 * on every run, so each page load and each failure fallback counts as one view.
	 */
	public void makeAHit(String selection)
	{	      
      ATParams atp = new ATParams();
      atp.setPage("Actus::" + selection
    		      + "::liste");
      atp.xt_sendTag();
      Log.d("MAGIC_DEBUG", "STATS - " + "Actus::"
    		  						+ selection
    		  						+ "::liste");
	 }
	
	/**
	 * Only a successful RequestCallUnderRubrique sends this tag, for a first or a later page, just
	 * before refreshUnderRubrique() sends the ::liste tag for the same label.
	 */
	public void makeAHitSubRubriqueSelected(String selection)
	{	      
      ATParams atp = new ATParams();
      atp.setPage("Actus::" + selection
    		      + "::choixsousrubriques");
      atp.xt_sendTag();
      Log.d("MAGIC_DEBUG", "STATS - " + "Actus::"
    		  						+ selection
    		  						+ "::choixsousrubriques");
	 }
	
    //³³³³³³³³³³³³³³³³³³³³³³³³³³³³³³³³³³³³³³
    //³									   ³
    //³			LISTENER   		   		   ³
    //³									   ³
    //³³³³³³³³³³³³³³³³³³³³³³³³³³³³³³³³³³³³³³³
	@Override
	public void onClick(View v)
	{
	  // The button toggles the sub-rubrique picker. The four branches below cover every pair of
	  // flag values, so each click either opens or closes it.
	  if (v.getId() == m_bSousRubrique.getId())
	  {
		if (m_app.m_underRubriqueIsClic == false && m_app.m_underRubriqueIsActive == false)
		{
		  m_app.m_underRubriqueIsClic = true;
		  m_tvSousRubrique.setText(getResources().getString(R.string.sous_rubriques_close));
		  m_lvContentUnderRubriques.setAdapter(new AdapterUnderRubriquesCell(m_context, m_app.m_arrayUnderRubrique));
		  m_lvContentArticles.setVisibility(View.GONE);
		  m_lvContentUnderRubriques.setVisibility(View.VISIBLE);
		  m_lvContentUnderRubriquesWithBack.setVisibility(View.GONE);
		}
		else if (m_app.m_underRubriqueIsClic == false && m_app.m_underRubriqueIsActive == true)
		{
		  m_app.m_underRubriqueIsClic = true;
		  m_tvSousRubrique.setText(getResources().getString(R.string.sous_rubriques_close));
		  // With a sub-rubrique already active, the picker uses the list that has a leading back
		  // row, which onItemClick handles at position 0.
		  m_lvContentUnderRubriquesWithBack.setAdapter(new AdapterUnderRubriquesCell(m_context, m_app.m_arrayUnderRubriqueWithBack));
		  m_lvContentArticles.setVisibility(View.GONE);
		  m_lvContentUnderRubriques.setVisibility(View.GONE);
		  m_lvContentUnderRubriquesWithBack.setVisibility(View.VISIBLE);
	    }
	    else if (m_app.m_underRubriqueIsClic == true && m_app.m_underRubriqueIsActive == false)
	    {
		  m_app.m_underRubriqueIsClic = false;
		  m_tvSousRubrique.setText(getResources().getString(R.string.sous_rubriques));
		  // Closing rebuilds the article adapter from the master list. The page counter is left
		  // untouched, so paging resumes where it stopped.
		  m_lvContentArticles.setAdapter(new AdapterDetailsRubriquesCell(m_context, m_app.m_arrayItems));
		  m_lvContentArticles.setOnScrollListener(new PauseOnScrollListener(LoaderView.getImageLoader(getActivity()), true, true, m_endLessScrollListener));
	      m_lvContentArticles.setSelection(m_app.m_arrayItems.size() - 16);
		  m_lvContentArticles.setVisibility(View.VISIBLE);
		  m_lvContentUnderRubriques.setVisibility(View.GONE);
		  m_lvContentUnderRubriquesWithBack.setVisibility(View.GONE);
	    }
	    else if (m_app.m_underRubriqueIsClic == true && m_app.m_underRubriqueIsActive == true)
	    {
		  m_app.m_underRubriqueIsClic = false;
		  m_tvSousRubrique.setText(getResources().getString(R.string.sous_rubriques));
		  // Closing over an active sub-rubrique restores that sub-rubrique's own list, not the
		  // master one.
		  m_lvContentArticles.setAdapter(new AdapterDetailsRubriquesCell(m_context, m_app.m_arrayItemsUnderRubrique));
		  m_lvContentArticles.setOnScrollListener(new PauseOnScrollListener(LoaderView.getImageLoader(getActivity()), true, true, m_endLessScrollListener));
	      m_lvContentArticles.setSelection(m_app.m_arrayItemsUnderRubrique.size() - 16);
		  m_lvContentArticles.setVisibility(View.VISIBLE);
		  m_lvContentUnderRubriques.setVisibility(View.GONE);
		  m_lvContentUnderRubriquesWithBack.setVisibility(View.GONE);
		}
      }
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view,
			                int position, long id)
	{
	  // With both flags false, the tap came from the master article list, and the row position is
	  // passed with itemSrc 20.
	  if (m_app.m_underRubriqueIsClic == false && m_app.m_underRubriqueIsActive == false)
	  {
		Intent m_iDetailArticle = new Intent(getActivity(), DetailArticleActivity.class);
		
		m_iDetailArticle.putExtra("itemSrc", 20);
		m_iDetailArticle.putExtra("position", position);
		getActivity().startActivity(m_iDetailArticle);
	  }
	  else if (m_app.m_underRubriqueIsClic == false && m_app.m_underRubriqueIsActive == true)
	  {
		Intent m_iDetailArticle = new Intent(getActivity(), DetailArticleActivity.class);
		
		m_iDetailArticle.putExtra("itemSrc", 30);
		m_iDetailArticle.putExtra("position", position);
		getActivity().startActivity(m_iDetailArticle);
	  }
	  else if (m_app.m_underRubriqueIsClic == true)
	  {
		if (m_app.m_underRubriqueIsActive == true)
		{
		  // Position 0 is the back row. Both flags clear, and refresh() shows the master list
		  // already in memory without a new request.
		  if (position == 0)
		  {
			m_app.m_underRubriqueIsClic = false;
			m_app.m_underRubriqueIsActive = false;
			// The page counter goes back to the pages of 15 rows that the master list holds.
			m_currentPage = (m_app.m_arrayItems.size() + 14) / 15;
			refresh();
		  }
		  else
		  {
			m_app.m_underRubriqueIsClic = false;
			m_app.m_underRubriqueIsActive = true;
			// The counter restarts at 1 before the request, so RequestCallUnderRubrique parses the
			// response as a first page.
			m_currentPage = 1;
		    // Rows after the back row sit one below their sub-rubrique index. A tap on row 3
		    // stores index 2, while the id is read from row 3 of the with-back list.
		    m_app.m_positionUnderRubrique = position - 1;
		    m_app.m_idUnderRubrique = m_app.m_arrayUnderRubriqueWithBack.get(m_app.m_positionUnderRubrique + 1).getIdRubrique();
		    m_progress.show(m_progress);
		    new RequestCallUnderRubrique().execute("http://www.news-feed.example/flux/J/actus/" + m_app.m_idUnderRubrique + "/no-15");
	      }
		}
		else
		{
		  // The plain picker has no back row, so position maps straight to an index of
		  // m_arrayUnderRubrique.
		  m_app.m_underRubriqueIsClic = false;
		  m_app.m_underRubriqueIsActive = true;
		  m_currentPage = 1;
		  m_app.m_positionUnderRubrique = position;
		  m_app.m_idUnderRubrique = m_app.m_arrayUnderRubrique.get(m_app.m_positionUnderRubrique).getIdRubrique();
		  m_progress.show(m_progress);
		  new RequestCallUnderRubrique().execute("http://www.news-feed.example/flux/J/actus/" + m_app.m_idUnderRubrique + "/no-15");
		}
	  }
	}
	
    //³³³³³³³³³³³³³³³³³³³³³³³³³³³³³³³³³³³³³³
    //³									   ³
    //³			EXTENDED LISTENER   	   ³
    //³									   ³
    //³³³³³³³³³³³³³³³³³³³³³³³³³³³³³³³³³³³³³³³
	public class EndLessScrollListener implements AbsListView.OnScrollListener
	{
	  /**
	   * The page size. onScroll multiplies it by the page counter both to test whether the last
	   * page was full and to build the row offset.
	   */
	  private int visibleThreshold = 15;
		
	   public EndLessScrollListener()
	   {
	   }
	   
	   public EndLessScrollListener(int visibleThreshold)
	   {
	      this.visibleThreshold = visibleThreshold;
	   }
	   
	   /**
	    * Writes the fragment's counter, since the listener keeps no page state of its own.
	    */
	   public void reset()
	   {
		  m_currentPage = 1;
	   }

	   @Override
	   public void onScroll(AbsListView view,
			 				int firstVisibleItem,
			                int visibleItemCount,
			                int totalItemCount)
	   {
		  // 1 - If the list is not empty
		  // 2 - If is connected
		  // 3 - If every page loaded so far was full
		  // 4 - If this is the last element of the list
		  if (totalItemCount != 0 && m_app.m_isConnected == true && (m_currentPage * visibleThreshold) <= totalItemCount && (firstVisibleItem + visibleItemCount) >= totalItemCount)
		  {
			//³³³³³³³³³³³³³³³³³³³³³³³³³³³³³³³³³³³³³³³³
		  	//³											³
		  	//³		GET MORE ITEMS FROM FLUX			³
		    //³											³
		  	//³³³³³³³³³³³³³³³³³³³³³³³³³³³³³³³³³³³³³³³³³
		  	Log.d("MAGIC_DEBUG", "***** DO GET MORE");
		  	m_progress.show(m_progress);
		  	// The offset is taken before the page counter moves. With 15 rows per page, the first
		  	// get-more asks for .../no-15/15 and the second for .../no-15/30. The counter moves
		  	// when the request starts, not when the response arrives. Until the new rows are
		  	// appended, the full-page test above then fails, so repeated onScroll calls during the
		  	// fetch start no second request. A failed fetch sets it back.
		  	String m_getMore = "/" + Integer.toString(m_currentPage * visibleThreshold);
		  	m_currentPage++;
		  	// The Active flag picks the feed. The matching task then rebuilds the list from the
		  	// whole, now longer, App list.
		  	if (m_app.m_underRubriqueIsActive == false)
		  	  new RequestCallDetailRubrique().execute("http://www.news-feed.example/flux/J/actus/" + m_app.m_idMasterRubrique + "/no-15" + m_getMore);
		  	else
		  	  new RequestCallUnderRubrique().execute("http://www.news-feed.example/flux/J/actus/" + m_app.m_idUnderRubrique + "/no-15" + m_getMore);
		  	
		    //³³³³³³³³³³³³³³³³³³³³³³³³³³³³³³³³³³³³³³³³
		  	//³											³
		  	//³				END GET MORE			³
		    //³											³
		  	//³³³³³³³³³³³³³³³³³³³³³³³³³³³³³³³³³³³³³³³³
		  }
	   }
		
	   @Override
	   public void onScrollStateChanged(AbsListView view,
			                            int scrollState)
	   {
	   }
	}
	
    //³³³³³³³³³³³³³³³³³³³³³³³³³³³³³³³³³³³³³³³³
    //³										  ³
    //³		ASYNCTASK REQUEST		   		  ³
    //³										  ³
    //³³³³³³³³³³³³³³³³³³³³³³³³³³³³³³³³³³³³³³³³
	public class RequestCallDetailRubrique extends AsyncTask<String, Void, Boolean>
	{
	  /**
	   * params[0] is the article feed and params[1] the category feed. Only the call from
	   * onViewCreated passes both. Get-more calls pass one, and onScroll has already raised
	   * m_currentPage past 1 before it starts them.
	   */
	  @Override
	  protected Boolean doInBackground(String... params)
	  {
		Boolean m_success = false;
		
		// --- Call to Fetch the Flux
		String m_flux = HttpRequest.RequestGET(params[0]);
		
		// A null body from RequestGET fails the task without parsing anything.
		if (m_flux != null)
		{
		  if (m_currentPage == 1)
		  {
			// The first page is parsed with true, later pages with false. The category feed is
			// fetched only when the first page parsed, and success then needs both parses.
			boolean res = HttpRequest.ParsePage(m_flux, m_app, true);
			
			if (res == true)
			{
			  m_flux = HttpRequest.RequestGET(params[1]);
			  if (m_flux != null)
				  m_success = HttpRequest.ParseUnderRubrique(m_flux, m_app, true);
			}
		  }
		  else
		    m_success = HttpRequest.ParsePage(m_flux, m_app, false);
	    } 
		
		return m_success;
	  }

	  @Override
	  protected void onPostExecute(Boolean result)
	  {
		// The page was left while the request ran: it has no activity to show the result in.
		if (!isAdded())
		  return;
		if (result == true)
		  refresh();
		else
	    {
		  m_app.ReachabilityState();
		  Bundle bundle = new Bundle();
		  PopUpDialog m_popUp = new PopUpDialog();
			  
		  bundle.putString("text",
				           getResources().getString(R.string.PopupErrorConnexion));
			  
		  bundle.putString("close_popUp",
		                   getResources().getString(R.string.PopupYes));
		  
		  m_popUp.setArguments(bundle);
		  m_popUp.show(getActivity().getFragmentManager(), null);
		  // refresh() also runs after a failure. The list then shows whatever m_app already holds,
		  // and the progress dialog opened before the request is dismissed. The page counter goes
		  // back to the pages of 15 rows that it holds.
		  m_currentPage = (m_app.m_arrayItems.size() + 14) / 15;
		  refresh();
		}

	    super.onPostExecute(result);
	  }
	}

	public class RequestCallUnderRubrique extends AsyncTask<String, Void, Boolean>
	{
	  @Override
	  protected Boolean doInBackground(String... params)
	  {
		Boolean m_success = false;
		
		// --- Call to Fetch the Flux
		String m_flux = HttpRequest.RequestGET(params[0]);
		
		if (m_flux != null)
		{
		  // As in the master task, a first page is parsed with true and later pages with false. No
		  // category feed is fetched here.
		  if (m_currentPage == 1)
			m_success = HttpRequest.ParseUnderRubriquePage(m_flux, m_app, true);
		  else
		    m_success = HttpRequest.ParseUnderRubriquePage(m_flux, m_app, false);
	    }
		
		return m_success;
	  }

	  @Override
	  protected void onPostExecute(Boolean result)
	  {
		// As in RequestCallDetailRubrique, a result that arrives after the page has gone is
		// dropped.
		if (!isAdded())
		  return;
		if (result == true)
		{
		  /*** FOR STATS ***/
		  makeAHitSubRubriqueSelected(m_app.m_arrayUnderRubrique.get(m_app.m_positionUnderRubrique).getLibelle());
		  /*****************/

		  refreshUnderRubrique();
		}
		else
	    {
		  m_app.ReachabilityState();
		  Bundle bundle = new Bundle();
		  PopUpDialog m_popUp = new PopUpDialog();
			  
		  bundle.putString("text",
				           getResources().getString(R.string.PopupErrorConnexion));
			  
		  bundle.putString("close_popUp",
		                   getResources().getString(R.string.PopupYes));
		  
		  m_popUp.setArguments(bundle);
		  m_popUp.show(getActivity().getFragmentManager(), null);
		  // A failed sub-rubrique fetch falls back to the master list. The counter is sized from
		  // m_arrayItems, rounding up: 31 rows give 45 / 15 = 3 and 30 rows give 44 / 15 = 2.
		  // refresh() then clears m_underRubriqueIsActive.
		  m_currentPage = (m_app.m_arrayItems.size() + 14) / 15;
		  refresh();
		}

	    super.onPostExecute(result);
	  }
	}
			
}
