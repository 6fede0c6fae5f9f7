/*
 * Loads and lists the home articles for the selected rubrique. onViewCreated shows a progress
 * dialog, copies the selected entry of App.m_arrayRubrique into App's rubrique ids and positions,
 * then starts RequestCallUnderRubrique. If that succeeds, it starts RequestCallDetailRubrique,
 * which fetches and parses two more feeds. When that task succeeds it calls refresh(), which sends
 * a stats tag, reloads the banner and binds App.m_arrayItemsUnderRubrique to the RecyclerView. The
 * parsers write into App, so the list shown is whatever they left there; failures show a
 * connection popup.
 */
package com.obmetra.magicmaman.fragments;

import android.app.Fragment;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.atinternet.tag.ATParams;
import com.obmetra.magicmaman.R;
import com.obmetra.magicmaman.adapters.ArticlesRecyclerViewAdapter;
import com.obmetra.magicmaman.conf.App;
import com.obmetra.magicmaman.utils.PopUpDialog;
import com.obmetra.magicmaman.utils.ProgressDialogCustom;
import com.brimelia.tools.mng.MNGBanner;

public class FragmentHome extends Fragment
{	
	/*-------------------------------------------------------------
	 * Variables
	 -------------------------------------------------------------*/
	private static final String LOG_TAG = FragmentHome.class.getSimpleName();
	/**
	 * Shown in onViewCreated and closed by refresh(), by the detail request's failure path or by
	 * onDestroy, whichever runs.
	 */
	private ProgressDialogCustom	m_progress;
	private Context					m_context;
	private SharedPreferences		m_prefs;
	private ArticlesRecyclerViewAdapter m_recyclerAdapter;
	private RecyclerView	     	m_recyclerView;
	private	PagerAdapter 			m_pagerAdapter;
	private App						m_app;
	private int						m_positionPage, m_pagerSize;
	private static final int		HANDLER_END				= 0;
	private static final int		HANDLER_LAUNCH			= 1;
    private static final int DISPLAY_TIME = 4000;
    public MNGBanner mBanner;


	/*-------------------------------------------------------------
	 * Overrides
	 -------------------------------------------------------------*/
	@Override

	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		m_app = (App) getActivity().getApplication();
		m_context = getActivity().getApplicationContext();
		m_prefs = m_context.getSharedPreferences("preferences_generales", Context.MODE_PRIVATE);
		m_progress = new ProgressDialogCustom(getActivity());
		return inflater.inflate(R.layout.fragment_home, container, false);
	}

	@Override
    public void onViewCreated(View view, Bundle savedInstanceState) 
	{
	    super.onViewCreated(view, savedInstanceState);

		/* Progress Dialog */
		m_progress.show(m_progress);

        // Get the home banner
        mBanner = (MNGBanner) view.findViewById(R.id.home_banner);

		/* Set Position Carousel */
		m_positionPage = 0;
		
	    /* Get ID RecyclerView */
	    m_recyclerView = (RecyclerView) view.findViewById(R.id.recyclerview_MM_home);

        // get the right category
        for(int i = 0; i < m_app.m_arrayRubrique.size(); i++) {
            // The loop doesn't stop at a match, so if several rubriques are selected the last one
            // wins. If none is selected, App's ids keep their previous values and the request
            // below uses them. The selected id is stored as both the under and the master rubrique
            // id, and the under-rubrique position is reset to 0.
            if(m_app.m_arrayRubrique.get(i).getIsSelected()) {
                m_app.m_idUnderRubrique = m_app.m_arrayRubrique.get(i).getIdRubrique();
                m_app.m_positionMasterRubrique = i;
                m_app.m_idMasterRubrique = m_app.m_arrayRubrique.get(i).getIdRubrique();
                Log.e("MAGIC_DEBUG", "categ home pick :: " + m_app.m_arrayRubrique.get(i).getLibelle());
                m_app.m_positionUnderRubrique = 0;
            }
        }
		
       /* Call WS */
        Log.d(LOG_TAG, "url : http://www.site.example/flux/J/actus/" + m_app.m_idUnderRubrique + "/no-15");
       // Only the first request of the chain is started here; each task's onPostExecute decides
       // whether the next one runs.
       new RequestCallUnderRubrique().execute("http://www.site.example/flux/J/actus/" + m_app.m_idUnderRubrique + "/no-15");
	}

    /**
     * Called from refresh(), so the banner reloads each time the list is rebound.
     */
    public void refreshAd() {
        mBanner.loadAd();
    }


    @Override
    public void onDestroy()
    {
        super.onDestroy();
        mBanner.destroy();
        // A request still running when the screen goes ends without it (see onPostExecute), so
        // its progress closes here.
        m_progress.dismiss();
    }

	/**
	 * Refresh fragment views
	 */
	public void refresh()
	{
        //STATS
        ATParams atp = new ATParams();
        // The "Accueil" page tag is sent on every refresh, including the one the first request's
        // failure path triggers.
        atp.setPage("Accueil");
        atp.xt_sendTag();
        Log.d("MAGIC_DEBUG","STATS - Accueil");

        refreshAd();

		// A new adapter is built on each refresh over App's list, which the parse calls fill from
		// the background tasks.
		m_recyclerAdapter = new ArticlesRecyclerViewAdapter(getActivity(), m_app.m_arrayItemsUnderRubrique, m_app);
		m_recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
	    m_recyclerView.setAdapter(m_recyclerAdapter);

		// Closes the progress dialog shown in onViewCreated; the second request's failure path,
		// which doesn't reach refresh(), closes it itself.
		m_progress.dismiss();
	}

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Takes two URLs. params[0] is fetched and parsed by ParsePage, and params[1] is fetched and
     * parsed by ParseUnderRubrique only if that first parse succeeds. A null response or a false
     * parse at either step returns false.
     */
    public class RequestCallDetailRubrique extends AsyncTask<String, Void, Boolean> 
	{
		int position;
		
		@Override
		protected Boolean doInBackground(String... params) 
		{
			Boolean b;
			String m_flux = null;

			m_flux = com.obmetra.magicmaman.webservices.HttpRequest.RequestGET(params[0]);
			if (m_flux != null)
			{
				boolean res = com.obmetra.magicmaman.webservices.HttpRequest.ParsePage(m_flux, m_app, true);
				{
					if (res) {
						m_flux = com.obmetra.magicmaman.webservices.HttpRequest.RequestGET(params[1]);
						if (m_flux != null) {
							b = com.obmetra.magicmaman.webservices.HttpRequest.ParseUnderRubrique(m_flux, m_app, true);
						} else{
							b = false;
						}

					}
					else{
						b = false;
					}
				}

			} else {
				b = false;
			}
			

			return b;
		}

		@Override
		protected void onPostExecute(Boolean result) 
		{
			// The screen was left while the request ran: it has no activity to show the result in.
			if (!isAdded())
				return;
			if (result)
			{
				refresh();
			}
			else
			{
				// On failure this path shows the connection error popup and closes the progress
				// without calling refresh().
				m_app.ReachabilityState();

				Bundle bundle = new Bundle();
				PopUpDialog m_popUp = new PopUpDialog();
				bundle.putString("text", getResources().getString(R.string.PopupErrorConnexion));
				bundle.putString("close_popUp", getResources().getString(R.string.PopupYes));
				m_popUp.setArguments(bundle);
				m_popUp.show(getFragmentManager(), null);
				m_progress.dismiss();
			}

			super.onPostExecute(result);
		}
	}
	/**
	 * Fetches the single URL it is given and parses it with ParseUnderRubriquePage; a null
	 * response returns false without parsing.
	 */
	public class RequestCallUnderRubrique extends AsyncTask<String, Void, Boolean>
	{
		@Override
		protected Boolean doInBackground(String... params) 
		{
			String m_flux;

			m_flux = com.obmetra.magicmaman.webservices.HttpRequest.RequestGET(params[0]);
            Log.d(LOG_TAG, "url - RequestCallUnderRubrique : " + params[0]);
            Log.d(LOG_TAG, "m_flux : " + m_flux);
			return (m_flux != null) ? com.obmetra.magicmaman.webservices.HttpRequest.ParseUnderRubriquePage(m_flux, m_app, true) : false;
		}

		@Override
		protected void onPostExecute(Boolean result) 
		{
			// Same guard as the detail request: a result that arrives after the fragment has left
			// its activity is dropped.
			if (!isAdded())
				return;
			if (result)
			{
				// Both feeds of the second step use the master rubrique id, which onViewCreated
				// set to the selected rubrique.
				new RequestCallDetailRubrique().execute("http://www.site.example/flux/J/actus/" + m_app.m_idMasterRubrique + "/no-15",
						"http://www.site.example/flux/J/categ/" + m_app.m_idMasterRubrique);
			}
			else
			{
				m_app.ReachabilityState();

				Bundle bundle = new Bundle();
				PopUpDialog m_popUp = new PopUpDialog();
				bundle.putString(
						"text",
						getResources().getString(
								R.string.PopupErrorConnexion));
				bundle.putString("close_popUp", getResources()
						.getString(R.string.PopupYes));
				m_popUp.setArguments(bundle);
				m_popUp.show(getActivity().getFragmentManager(), null);
				// On failure the second request is not started. After the popup, refresh() still
				// binds whatever list App already holds and closes the progress.
				refresh();
			}
		}
	}
}
