package com.obmetra.magicmaman.fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;

import com.atinternet.tag.ATParams;
import com.obmetra.magicmaman.R;
import com.obmetra.magicmaman.adapters.AdapterRubriqueCell;
import com.obmetra.magicmaman.conf.App;
import com.obmetra.magicmaman.models.Rubrique;
import com.obmetra.magicmaman.utils.BaseFragment;
import com.obmetra.magicmaman.utils.ExpendedGridView;
import com.obmetra.magicmaman.utils.PopUpDialog;
import com.obmetra.magicmaman.utils.ProgressDialogCustom;
import com.obmetra.magicmaman.webservices.EventRubriquesReady;

import de.greenrobot.event.EventBus;

/**
 * Fragment letting the user choose the rubrique
 *
 */
public class FragmentRubriques extends BaseFragment implements OnItemClickListener, OnClickListener
{
    private static final String LOG_TAG = FragmentRubriques.class.getSimpleName();

	// UI
	private ExpendedGridView m_gvRubriques;
	private Button m_bValidate;
	private App m_app;
	private Context m_context;
	/**
	 * When true, setCheckedView keeps the current selection instead of resetting it to the first
	 * rubrique.
	 */
	public boolean m_fromSettings;
	private SharedPreferences m_prefs;
	private ProgressDialogCustom m_progress;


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
		// Cancelable so the user can close the dialog while waiting for the rubriques to arrive.
		m_progress.setCancelable(true);

        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_rubriques, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
	{
        super.onViewCreated(view, savedInstanceState);

		// Show progress
		m_progress.show(m_progress);

		// Link to the GridView
		m_gvRubriques = (ExpendedGridView) view.findViewById(R.id.gridView_MM_rubriques);

		// Link to the Button
		m_bValidate = (Button) view.findViewById(R.id.button_MM_validation_rubriques);

		// Set up the listener for the content
		m_gvRubriques.setOnItemClickListener(this);
		m_bValidate.setOnClickListener(this);

		//Force the gridview to show all
		m_gvRubriques.setExpanded(true);

		// Post the first screen in stats
		ATParams atp = new ATParams();
		atp.setPage("Rubriques_accueil");
		atp.xt_sendTag();
        Log.d("MAGIC_DEBUG", "STATS - Rubriques_accueil");

		// Starts to put the correct check
		setCheckedView();
    }

    @Override
    public void onStart()
    {
        super.onStart();
        // onEvent only receives EventRubriquesReady between onStart and onStop, while registered.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop()
    {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }


	/**
	 * An empty "mm_rubriques" preference means no rubrique was ever saved, so the first one
	 * becomes the default. The isEmpty check keeps get(0) from running on an empty list.
	 */
	public void onEvent(EventRubriquesReady event)
	{
		// Verifies if the Preference is set (empty otherwise)
        // When no rubrique is set : FIRST element is the one selected by default.
		if (m_prefs.getString("mm_rubriques", "").equals("") && !m_app.m_arrayRubrique.isEmpty()) {
            m_app.m_arrayRubrique.get(0).setIsSelected(true);
		}

        refresh();
    }


	/**
	 * Selects the first rubrique unless coming from the settings, then shows the rubriques and saves
	 * the selected one
	 * 
	 */
	public void setCheckedView() 
	{
		// If the list is not loaded yet, the progress stays visible until onEvent fills the grid.
		// Outside the settings flow, exactly the first rubrique is selected, for example [true,
		// false, false].
		if(m_app.m_arrayRubrique != null && m_app.m_arrayRubrique.isEmpty() == false)
		{
			if(!m_fromSettings)
			{
				for (int i = 0; i < m_app.m_arrayRubrique.size(); i++)
				{
					// Set the first element to Checked & all the others to Unchecked.
					m_app.m_arrayRubrique.get(i).setIsSelected(i == 0);
				}
			}

			// Dismiss the progress
			m_progress.dismiss();

			// Update the gridView
			m_gvRubriques.setAdapter(new AdapterRubriqueCell(m_context, m_app.m_arrayRubrique));
			updatePreferencesRubrique();
		}
	}


	/**
	 * Updates the gridView and saves the selected rubrique.
	 */
	public void refresh()
	{
		// Does nothing while the list is null or empty, so no preference is written before the
		// data arrives.
		if(m_app.m_arrayRubrique != null && m_app.m_arrayRubrique.isEmpty() == false)
		{
			// Dismiss the progress
			m_progress.dismiss();

			// Update the gridView
			m_gvRubriques.setAdapter(new AdapterRubriqueCell(m_context, m_app.m_arrayRubrique));

			updatePreferencesRubrique();
		}
	}


	/**
	 * All rubriques are cleared first, so after this handler the clicked one is the only selected
	 * rubrique (single selection).
	 */
	@Override
	public void onItemClick(AdapterView<?> adapter, View vue, int position, long id)
	{
		// Desactivate old checked one
		for(int i = 0; i < m_app.m_arrayRubrique.size(); i++)
		{
			Rubrique rubrique = m_app.m_arrayRubrique.get(i);
			if (rubrique.getIsSelected())
			{
                Log.d(LOG_TAG, rubrique.getLibelle() + " was selected");
				rubrique.setIsSelected(false);
			}
		}

        // Get the selected rubrique.
		Rubrique rubrique = m_app.m_arrayRubrique.get(position);

		// Show progress
		m_progress.show(m_progress);

        // Modify the selected rubrique checked status
		if (rubrique.getIsSelected())
		{
            // Was selected switch to deselect this rubrique.
			rubrique.setIsSelected(false);
            Log.d(LOG_TAG, rubrique.getLibelle()+" : Unchecked.");
		}
		else
		{
            // Switch to select this rubrique.
			rubrique.setIsSelected(true);
            Log.d(LOG_TAG, rubrique.getLibelle() + " : Checked.");
		}

        // Update the rubrique list.
		refresh();
	}


	@Override
	public void onClick(View vue)
	{
		// The saved preference, not the grid state, decides whether validation can go on.
		String mm_rubriques = m_prefs.getString("mm_rubriques", "");
		if(vue.getId() == m_bValidate.getId())
		{
			if(!mm_rubriques.equals(""))
			{
				// Set before addToReplace so the host replaces this screen with fragment 1.
				m_app.m_fragToLoad = 1;

				// Replaces the new loaded Fragment
				mCallbacks.addToReplace();
			}
			else
			{
				// Pop up
				errorPopUp();
			}
		}
	}


	/**
	 * Enregistre l'ID de la rubrique active dans les préférences
	 */
	private void updatePreferencesRubrique()
	{
		// Stores only the first selected rubrique's id. When none is selected, the previously
		// saved value stays.
		for (int idx = 0; idx < m_app.m_arrayRubrique.size(); idx++) {
			Rubrique rubrique = m_app.m_arrayRubrique.get(idx);
			if (rubrique.getIsSelected()) {
				// Save the selected rubrique ID in preferences.
				m_prefs.edit().putString("mm_rubriques", String.valueOf(rubrique.getIdRubrique())).apply();
				Log.d(LOG_TAG, rubrique.getLibelle() + " : saved.");
                break;
			}
		}
	}


	/**
	 * Creates the custom Pop Up indicating that no rubrique was chosen
	 */
	private void errorPopUp() 
	{
		Bundle bundle = new Bundle();
		
		// Builds the custom String
		PopUpDialog m_popUp = new PopUpDialog();
		// PopUpDialog gets its message and close-button label through the "text" and "close_popUp"
		// argument keys.
		bundle.putString("text", getResources().getString(R.string.PopupRubriqueErrorText));
		bundle.putString("close_popUp", getResources().getString(R.string.PopupYes));
		m_popUp.setArguments(bundle);
		m_popUp.show(getChildFragmentManager(), null);
	}

}
