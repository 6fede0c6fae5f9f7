/*
 * Shows a list of menu entries chosen by the shared application object's m_positionMenu and reacts
 * to taps on them. When the view is created, the progress dialog is shown, the list is bound and
 * refresh picks an adapter: value 2 lists m_arrayRubrique through AdapterMenuActus, value 3 lists
 * the ForumSectionsList string array through AdapterMenuForum, and other values leave the list
 * without one. Each refresh also sends an analytics page tag for that position. A tap in position
 * 2 stores the chosen rubrique in App fields and finishes the host activity, while a tap in
 * position 3 tags the forum section and opens its web page.
 */
package com.obmetra.magicmaman.fragments;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;

import com.atinternet.tag.ATParams;
import com.obmetra.magicmaman.R;
import com.obmetra.magicmaman.adapters.AdapterMenuActus;
import com.obmetra.magicmaman.adapters.AdapterMenuForum;
import com.obmetra.magicmaman.conf.App;
import com.obmetra.magicmaman.utils.BaseFragment;
import com.obmetra.magicmaman.utils.ProgressDialogCustom;

/**
 * Menu fragment listing the news sections or the forum sections
 *
 */
public class FragmentMenu extends BaseFragment implements OnItemClickListener, OnClickListener {

	// UI
	private ListView m_lvContent;
	/**
	 * Created in onCreateView, shown in onViewCreated and dismissed by refresh once the list is
	 * bound.
	 */
	private ProgressDialogCustom m_progress;
	/**
	 * Shared application object: m_positionMenu selects the menu content, and onItemClick writes
	 * the chosen rubrique back into it.
	 */
	private App m_app;
	/**
	 * Application context rather than the activity, handed to both adapters.
	 */
	private Context m_context;


	/**
	 * Sets m_app and m_progress before onViewCreated runs, which uses both of them.
	 */
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Get the app
        m_app = (App) getActivity().getApplication();

        // Get the context
        m_context = getActivity().getApplicationContext();

		// Progress
		m_progress = new ProgressDialogCustom(getActivity());

        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_menu, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

		// Show progress
		m_progress.show(m_progress);

        m_lvContent = (ListView) view.findViewById(R.id.listView_MM_content_menu);
		// The fragment handles taps itself and dispatches on the menu position, not on the adapter
		// type.
		m_lvContent.setOnItemClickListener(this);

		// Add the donnees to the listView
		refresh();
    }


	/**
	 * Rebinds the list from the current m_app.m_positionMenu, building a fresh adapter each call,
	 * so it can run again after that value changes; it needs m_lvContent, so it must follow
	 * onViewCreated.
	 */
	public void refresh() {
		// Make a hit for the menu
		makeAHit(m_app.m_positionMenu);

		// Here we start adding the datas from the indicated array
		switch (m_app.m_positionMenu) {
			case 2:
				m_lvContent.setVisibility(View.VISIBLE);
				// The adapter reads m_arrayRubrique as it stands when this line runs, so that list
				// must already be filled.
				m_lvContent.setAdapter(new AdapterMenuActus(m_app, m_context, m_app.m_arrayRubrique));
				break;
			case 3:
				// The section menu is related to a array-ressource
				// The logotypes are build from the section's name
				m_lvContent.setVisibility(View.VISIBLE);
				// The row order of this array must match launchForumPage, which maps row indexes 0
				// to 20 to a section label and a URL.
				m_lvContent.setAdapter(new AdapterMenuForum(m_app, m_context, getResources().getStringArray(R.array.ForumSectionsList)));
				break;
			// Other positions leave the list as it was, though a tag was still sent above.
			default:
				break;
		}

		// Dismiss the progress
		m_progress.dismiss();
	}


	/**
	 * Sends a tag
	 * @param m_fragPosition
	 */
	public void makeAHit(int m_fragPosition) {
		// Stats
		ATParams atp = new ATParams();
		// Maps 1, 2 and 3 to the Carnet, Actus and Forum page names; values 2 and 3 are the same
		// ones refresh and onItemClick switch on.
		switch (m_fragPosition) {
			case 1:
				atp.setPage("Menu::Carnet");
                Log.d("MAGIC_DEBUG", "STATS - Menu::Carnet");
				break;
			case 2:
				atp.setPage("Menu::Actus");
                Log.d("MAGIC_DEBUG", "STATS - Menu::Actus");
				break;
			case 3:
				atp.setPage("Menu::Forum");
                Log.d("MAGIC_DEBUG", "STATS - Menu::Forum");
				break;
			default:
				break;
		}
		atp.xt_sendTag();
	}


	/**
	 * Perform a hit for the one position carnet
	 * @param m_isAlreadyCreated -> boolean determine if memo is create or not
	 */
	public void makeAHitCarnet(boolean m_isAlreadyCreated){
		// Stats
		ATParams atp = new ATParams();
		// True gives the list-of-carnets page name and false the no-carnet one.
		if(m_isAlreadyCreated) {
			atp.setPage("Carnet::liste_carnets");
            Log.d("MAGIC_DEBUG", "STATS - Carnet::liste_carnets");
		} else {
			atp.setPage("Carnet::aucun_carnets");
            Log.d("MAGIC_DEBUG", "STATS - Carnet::aucun_carnets");
		}
		atp.xt_sendTag();
	}


	/**
	 * Perform a hit for the one position forum
	 */
	public void makeAHitForum (String m_section) {
		// Stats
		ATParams atp = new ATParams();
		// The page name is the prefix plus the label exactly as passed, accents and spaces
		// included; for example, row 14 gives "Forum::salon".
		atp.setPage("Forum::" + m_section);
		atp.xt_sendTag();
        Log.d("MAGIC_DEBUG", "STATS - Forum::" + m_section);
	}


	@Override
	public void onItemClick(AdapterView<?> adapter, View vue, int position, long id) {
		// The menu position, not the tapped row, decides what the row stands for.
		switch (m_app.m_positionMenu) {
			case 2 :
				// These fields carry the choice through App after the activity ends: m_fragToLoad
				// 2 and m_fragRefreshNeeded ask for a reload, and the row plus its id name the
				// rubrique. Tapping row 3 stores 3 and the id of m_arrayRubrique.get(3), which
				// works because the adapter was built from that same list.
				m_app.m_fragRefreshNeeded = true;
				m_app.m_positionMasterRubrique = position;
				m_app.m_idMasterRubrique = m_app.m_arrayRubrique.get(position).getIdRubrique();
				m_app.m_fragToLoad = 2;
				// All fields above must be written before finishing, since nothing else in this
				// fragment passes the choice on.
				getActivity().finish();
				break;
			case 3 :
				// Launches the forum
				launchForumPage(position);
				break;
			default:
                Log.i("MAGIC_DEBUG", "**** DEFAULT ****");
				break;
		}
	}


	@Override
	public void onClick(View vue) {
	}


	/**
	 * Maps the tapped row index to a tag label and a forum address, sends the tag, then opens the
	 * address.
	 */
	private void launchForumPage(int position) {
		String m_url = null;
		switch (position) {
			case 0 :
				// Concepion
				makeAHitForum("conception");
				m_url = "http://mforum.parenting-forum.example/conception/liste_categorie.htm";
				break;
			case 1 :
				// Grossesse
				makeAHitForum("grossesse");
				m_url = "http://mforum.parenting-forum.example/forum-grossesse/liste_categorie.htm";
				break;
			case 2 :
				// Nouvelle Aventure
				makeAHitForum("l'aventure de la grossesse");
				m_url = "http://mforum.parenting-forum.example/lanouvelleaventuredelagrossesse/liste_categorie.htm";
				break;
			case 3 :
				// Bébé 0-3 ans
				makeAHitForum("Bébé 0-3 ans");
				m_url = "http://mforum.parenting-forum.example/magic03ans/liste_categorie.htm";
				break;
			case 4 :
				// Grands et Petits Copains
				makeAHitForum("les aventures des copains");
				m_url = "http://mforum.parenting-forum.example/lesaventuresdesgrandsetptitscopains/liste_categorie.htm";
				break;
			case 5 :
				// 3-7 ans
				makeAHitForum("enfant 3-7 ans");
				m_url = "http://mforum.parenting-forum.example/magic37ans/liste_categorie.htm";
				break;
			case 6 :
				// 7-11 ans
				makeAHitForum("préadolescent 7-11 ans");
				m_url = "http://mforum.parenting-forum.example/magic711ans/liste_categorie.htm";
				break;
			case 7 :
				// Ados
				makeAHitForum("adolescent 11-18 ans");
				m_url = "http://mforum.parenting-forum.example/magic1118ans/liste_categorie.htm";
				break;
			case 8 :
				// Près de chez vous
				makeAHitForum("près de chez vous");
				m_url = "http://mforum.parenting-forum.example/presdechezvous/liste_categorie.htm";
				break;
			case 9 :
				// Votre vie
				makeAHitForum("votre vie");
				m_url = "http://mforum.parenting-forum.example/votrevie/liste_categorie.htm";
				break;
			case 10 :
				// Vie Pratique
				makeAHitForum("vie pratique");
				m_url = "http://mforum.parenting-forum.example/viepratique/liste_categorie.htm";
				break;
			case 11 :
				// Femme
				makeAHitForum("femme");
				m_url = "http://mforum.parenting-forum.example/femme/liste_categorie.htm";
				break;
			case 12 :
				// Famille
				makeAHitForum("famille");
				m_url = "http://mforum.parenting-forum.example/famille/liste_categorie.htm";
				break;
			case 13 :
				// Bio Famille
				makeAHitForum("bio famille");
				m_url = "http://mforum.parenting-forum.example/bio-famille/liste_categorie.htm";
				break;
			case 14 :
				// Salon
				makeAHitForum("salon");
				m_url = "http://mforum.parenting-forum.example/salon/liste_categorie.htm";
				break;
			case 15 :
				// Loisirs
				makeAHitForum("loisirs voyages");
				m_url = "http://mforum.parenting-forum.example/loisirs/liste_categorie.htm";
				break;
			case 16 :
				// Maison
				makeAHitForum("maison");
				m_url = "http://mforum.parenting-forum.example/maison/liste_categorie.htm";
				break;
			case 17 :
				// Cuisine
				makeAHitForum("recettes de cuisine");
				m_url = "http://mforum.parenting-forum.example/recettedecuisine/liste_categorie.htm";
				break;
			case 18 :
				// Enfants
				makeAHitForum("activités pour enfants");
				m_url = "http://mforum.parenting-forum.example/enfant/liste_categorie.htm";
				break;
			case 19 :
				// Autour du monde
				makeAHitForum("autour du monde");
				m_url = "http://mforum.parenting-forum.example/autourdumonde/liste_categorie.htm";
				break;
			case 20 :
				// Questions Réponses
				makeAHitForum("questions réponses");
				m_url = "http://mforum.parenting-forum.example/questionsreponses/liste_categorie.htm";
				break;
			default:
				break;
		}

		// The ACTION_VIEW intent lets the system pick whatever app handles the web address, so the
		// page opens outside this app.
		Intent m_iForumPage = new Intent(Intent.ACTION_VIEW, Uri.parse(m_url));
		startActivity(m_iForumPage);
	}

}
