/*
 * Shows the app version, legal mentions read from an HTML asset, a button that leads to rubrique
 * selection and, while the memo account is connected, a disconnect block. onCreateView gets the
 * App, the preferences and the progress dialog, and onViewCreated binds the views and calls
 * refresh. refresh sends a page tag, shows or hides the disconnect block, fills in the version and
 * sets the mentions text. The parsed mentions sit in a static field, so once they are non-null the
 * asset is not read again. Clicks either request fragment 14 through the host callbacks or mark
 * the memo account disconnected.
 */
package com.obmetra.magicmaman.fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.atinternet.tag.ATParams;
import com.obmetra.magicmaman.R;
import com.obmetra.magicmaman.conf.App;
import com.obmetra.magicmaman.utils.BaseFragment;
import com.obmetra.magicmaman.utils.ProgressDialogCustom;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * Settings fragment showing the version, the legal mentions and the disconnection
 *
 */
public class FragmentSettings extends BaseFragment implements OnClickListener
{
	// UI
	private Context m_context;
	private App m_app;
	private TextView m_tvVersion;
	private Button m_bChoseRubriques;
	private SharedPreferences m_prefs;
	private Button m_bDisconnect;
	private TextView m_tvCGU;
	/**
	 * Holds the disconnect button; its visibility follows the connected flag of m_carnetDeBord.
	 */
	private RelativeLayout m_rlDisconnect;
	private ProgressDialogCustom m_progress;
	/**
	 * Static, so every instance and later refreshes reuse the first parsed mentions instead of
	 * reading the asset again.
	 */
	private static Spanned m_cguText = null;

	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
        // Get the app
        m_app = (App) getActivity().getApplication();

        // Get the context
        m_context = getActivity().getApplicationContext();

        // Creates a Shared Preferences to save datas devices side
        m_prefs = m_context.getSharedPreferences("preferences_generales", Context.MODE_PRIVATE);

		// Progress
		m_progress = new ProgressDialogCustom(getActivity());

        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_settings, container, false);
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
	{
        super.onViewCreated(view, savedInstanceState);

		// Show progress
		m_progress.show(m_progress);

		m_tvVersion = (TextView) view.findViewById(R.id.textView_MM_settings_version);
		m_bChoseRubriques = (Button) view.findViewById(R.id.button_MM_settings_chose_rubriques);
		m_rlDisconnect = (RelativeLayout) view.findViewById(R.id.relativeLayout_MM_settings_disconect);
		m_bDisconnect = (Button) view.findViewById(R.id.button_MM_settings_disconect);
		m_tvCGU = (TextView) view.findViewById(R.id.textView_MM_settings_ML);
		// Adds 5 pixels between lines, while the multiplier of 1 keeps the normal line height.
		m_tvCGU.setLineSpacing(5, 1);

		// Registers the observers
		m_bChoseRubriques.setOnClickListener(this);
		m_bDisconnect.setOnClickListener(this);

		//Add the donnees to all the holder
		refresh();
    }


	public void refresh() 
	{
		// Stats
		ATParams atp = new ATParams();
		atp.setPage("Reglages");
		atp.xt_sendTag();
        Log.d("MAGIC_DEBUG", "STATS - Reglages");

		// The connected flag is read each time refresh runs, so the block matches the state at
		// that moment.
		if(m_app.m_carnetDeBord.getIsConnected())
			m_rlDisconnect.setVisibility(View.VISIBLE);
		else
			m_rlDisconnect.setVisibility(View.GONE);

		// Retrieves the number Version
        try
        {
			// Looks the package up by its literal name; a versionName of 2.1, for example, shows
			// "Version 2.1".
			PackageInfo pi = getActivity().getPackageManager().getPackageInfo("com.obmetra.magicmaman", PackageManager.GET_CONFIGURATIONS);
			m_tvVersion.setText("Version "+pi.versionName);
        } 
        catch (NameNotFoundException e)
        {
        	// On failure, the version text keeps its layout value and the method goes on.
        	e.printStackTrace();
        }

		// Dismiss the progress
		m_progress.dismiss();
	      
		// The legal mentions are parsed only once
		if(m_cguText == null)
			m_cguText = Html.fromHtml(this.getData());
		m_tvCGU.setText(m_cguText);
	}

	/**
	 * Reads the mentions.html asset, or returns null on a reading error
	 */
	private String getData()
	{
		// Lines are joined with a newline between them but none after the last one, because
		// readLine strips line ends; lines a and b give "a\nb".
		StringBuilder buf = new StringBuilder();
	    BufferedReader in = null;
	    try
	    {
	    	AssetManager am = getActivity().getAssets();
	    	in = new BufferedReader(new InputStreamReader(am.open("mentions.html")));
	    	String line;
			boolean isFirst = true;
			while ((line = in.readLine()) != null)
			{
			    if (isFirst)
			    {
			        isFirst = false;
			    }
			    else
			    {
			        buf.append('\n');
			    }
			    buf.append(line);
			}
			// Returning inside the try still runs the finally block, which closes the reader.
			return buf.toString();
	    }
	    catch (IOException e) {
	        Log.e("FragmentSettings", "Error opening asset mentions.html");
	    } finally {
	        if (in != null) {
	            try {
	                in.close();
	            } catch (IOException e) {
	                Log.e("FragmentSettings", "Error closing asset mentions.html");
	            }
	        }
	    }
	    // Reached only after an IOException, so the caller gets null instead of text.
	    return null;
	}
	

	@Override
	public void onClick(View vue) 
	{
		// The two buttons are told apart by view id.
		if(vue.getId() == m_bChoseRubriques.getId())
        {
			// m_fragToLoad 14 names the fragment that addToReplace should bring in, and
			// m_fragRefreshNeeded marks that it should reload.
			m_app.m_fragRefreshNeeded = true;
            m_app.m_fragToLoad = 14;
			
            mCallbacks.addToReplace();
        }
		else if(vue.getId() == m_bDisconnect.getId())
		{
			// Stats
			ATParams atp = new ATParams();
			atp.setPage("Reglages::deconnexion");
			atp.xt_sendTag();
            Log.d("MAGIC_DEBUG", "STATS - Reglages::deconnexion");

			// Disconnect from the memos
			m_app.m_carnetDeBord.setIsConnected(false);

			// Update UI
			m_rlDisconnect.setVisibility(View.GONE);
		}
	}
}
