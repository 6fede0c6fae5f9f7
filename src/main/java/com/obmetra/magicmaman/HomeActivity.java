/*
 * Hosts the main screens in the detail_fragment container and chooses which one to show from App's
 * m_fragToLoad code. onCreate restarts the app from SplashScreenActivity when the system recreates
 * the activity. It also counts launches in the preferences_generales store, offers a rating prompt
 * on the fifth counted launch, and sends users with no saved rubriques to the rubrique picker by
 * setting code 0. onResume reads the code and swaps the fragment and the header styling, and
 * addToReplace re-runs that choice after the code changes. The header's left button and the Back
 * key share the same routing for codes 11, 12 and 13.
 */
package com.obmetra.magicmaman;

import android.app.AlarmManager;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.atinternet.tag.ATTag;
import com.obmetra.magicmaman.conf.App;
import com.obmetra.magicmaman.fragments.FragmentDetailRubrique;
import com.obmetra.magicmaman.fragments.FragmentFavoris;
import com.obmetra.magicmaman.fragments.FragmentHome;
import com.obmetra.magicmaman.fragments.FragmentRubriques;
import com.obmetra.magicmaman.fragments.FragmentSettings;
import com.obmetra.magicmaman.utils.BaseFragment;
import com.obmetra.magicmaman.utils.PopUpDialog;

public class HomeActivity extends BaseActivity implements View.OnClickListener, BaseFragment.Callbacks{

    private App m_app;

    private SharedPreferences m_prefs;

    private FragmentManager m_fragmentManager;
    private Fragment        m_currentFrag;

    //Header
    private View m_header;
    private Button m_bHeaderLeft;
    private ImageView         m_imHeaderLeft;
    private ImageView         m_imHeaderLeftBis;
    private ImageView         m_imHeaderCenter;
    private TextView          m_tvHeaderCenter;

    /**
     * Saved rubrique choice; an empty string is treated as no choice saved yet.
     */
    private String      mm_rubriques;


    @Override
    protected void onCreate(Bundle savedInstanceState){
        // A non-null bundle means the process is being restored. An alarm relaunches
        // SplashScreenActivity 100 ms later by wall clock (RTC), then this activity finishes and
        // the process exits, so the app restarts from the splash screen instead of restoring
        // state.
        if(savedInstanceState == null)
           Log.e("MAGIC_DEBUG", "****Home Activity :: savedInstanceState == null****");
        else
        {
            Log.e("MAGIC_DEBUG", "****Home Activity :: savedInstanceState == NOT null****");
            Intent mStartActivity = new Intent(getApplicationContext(), SplashScreenActivity.class);
            int mPendingIntentId = 123456;
            // FLAG_CANCEL_CURRENT drops any earlier pending intent with request code 123456, so
            // only this new one is scheduled.
            PendingIntent mPendingIntent = PendingIntent.getActivity(getApplicationContext(), mPendingIntentId, mStartActivity, PendingIntent.FLAG_CANCEL_CURRENT);
            AlarmManager mgr = (AlarmManager) getApplicationContext().getSystemService(Context.ALARM_SERVICE);
            mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 100, mPendingIntent);
            this.finish();
            System.exit(0);
        }
        super.onCreate(savedInstanceState);

        m_app = (App)getApplication();
        getActionBar().hide();
        setContentView(R.layout.home_activity);
        // Keeps the AT Internet tag object on App.
        m_app.attag = ATTag.init(this, "YOUR_ATTAG_LOG", "YOUR_ATTAG_SITE_ID", "");

        m_prefs = getSharedPreferences("preferences_generales",Context.MODE_PRIVATE);
        mm_rubriques = m_prefs.getString("mm_rubriques", "");

        m_fragmentManager = getFragmentManager();

        //Header
        m_header = findViewById(R.id.header);
        m_imHeaderCenter = (ImageView) m_header.findViewById(R.id.imageView_MM_header_center);
        m_imHeaderLeft = (ImageView) m_header.findViewById(R.id.imageView_MM_header_left);
        m_imHeaderLeftBis = (ImageView) m_header.findViewById(R.id.imageView_MM_header_left_bis);
        m_tvHeaderCenter = (TextView) m_header.findViewById(R.id.textView_MM_header_center);
        m_bHeaderLeft = (Button) m_header.findViewById(R.id.button_MM_header_left);
        m_bHeaderLeft.setOnClickListener(this);


        // Launch counter, where a missing key reads as 1. On a fresh install, 1 with no rubriques
        // takes the else branch and saves 2. Later launches with rubriques saved go 3, 4, 5, and
        // at 5 the vote popup is shown without advancing the counter.
        m_app.m_launchIdx = m_prefs.getInt("mm_launch", 1);

        if(m_app.m_launchIdx != 0 && !mm_rubriques.equals(""))
        {
            Log.i("MAGIC_DEBUG","Not first launch || rubrique not null");

            // A value of -1 leaves the counter untouched and shows no prompt.
            if(m_app.m_launchIdx != -1)
            {
                if(m_app.m_launchIdx == 5)
                {
                    votePopUp();
                }
                else
                {
                    m_app.m_launchIdx++;
                    m_prefs.edit().putInt("mm_launch", m_app.m_launchIdx).apply();
                }
            }

        }
        else
        {
            // Reached when the counter is 0 or no rubriques are saved: the counter still advances,
            // and code 0 makes onResume open the rubrique picker without a header.
            Log.i("MAGIC_DEBUG", "First launch");
            m_app.m_launchIdx++;
            m_prefs.edit().putInt("mm_launch", m_app.m_launchIdx).apply();
            m_app.m_fragToLoad = 0;
        }
    }

    /**
     * Swaps whatever is in detail_fragment for frag_new with slide animations; commit() is
     * asynchronous, so the view changes after this method returns.
     */
    private void replaceFragment(Fragment frag_new){

        FragmentTransaction m_fragmentTransaction = m_fragmentManager.beginTransaction();
        m_fragmentTransaction.setCustomAnimations(R.animator.slide_in_left,R.animator.slide_out_right);
        m_fragmentTransaction.replace(R.id.detail_fragment, frag_new);
        m_fragmentTransaction.commit();

        m_currentFrag = frag_new;
    }

    @Override
    public void onClick(View v) {


        Log.d("ActivityHome","onMenuclick");
        if(v.getId()==m_bHeaderLeft.getId()) {

            // Codes 11, 12 and 13 turn the left button into a step back. 12 goes to 13 with
            // m_setValModify set, and 11 and 13 go to 10. Any other code opens MenuActivity.
            if(m_app.m_fragToLoad!= 11 && m_app.m_fragToLoad!= 13 && m_app.m_fragToLoad!= 12)
            {
                //Launch Menu
                Intent m_iMenu = new Intent(HomeActivity.this, MenuActivity.class);
                startActivity(m_iMenu);
            }
            else if(m_app.m_fragToLoad== 12)
            {
                //Load list
                m_app.m_setValModify = true;
                m_app.m_fragToLoad = 13;
                // addToReplace re-runs onResume, which in this class loads a fragment only for
                // codes 0 to 4 and 14.
                addToReplace();
            }
            else
            {
                //Load rubrique
                m_app.m_fragToLoad = 10;
                addToReplace();
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            // Same routing as the header button, except that outside codes 11 to 13 Back asks for
            // confirmation to quit instead of opening the menu.
            if(m_app.m_fragToLoad!= 11 && m_app.m_fragToLoad!= 13 && m_app.m_fragToLoad!= 12)
            {
                //Quit confirmation popup
                Bundle bundle = new Bundle();
                PopUpDialog m_popUp;
                m_popUp = new PopUpDialog();

                // The dialog receives the question plus the yes and no labels under the keys
                // quit_refuse and close_popUp.
                bundle.putString("text", getResources().getString(R.string.PopupQuitText));
                bundle.putString("quit_refuse", getResources().getString(R.string.PopupYes));
                bundle.putString("close_popUp", getResources().getString(R.string.PopupNo));
                m_popUp.setArguments(bundle);

                m_popUp.show(m_fragmentManager, null);
            }
            else if(m_app.m_fragToLoad== 12)
            {
                //Load list
                m_app.m_setValModify = true;
                m_app.m_fragToLoad = 13;
                addToReplace();
            }
            else
            {
                //Load rubrique
                m_app.m_fragToLoad = 10;
                addToReplace();
            }
        }
        // false is returned for every key, so the event is reported as not consumed.
        return false;
    }

    private void setHeader(boolean state){
        // true shows the white header with the menu icon and picks its centre: a text title for
        // favorites (3) or settings (4), the logo otherwise. false hides the whole header, as for
        // the rubrique picker.
        if(state){
            m_header.setVisibility(View.VISIBLE);

            m_imHeaderLeft.setBackgroundResource(R.drawable.btn_menu);
            m_imHeaderLeft.setVisibility(View.VISIBLE);
            m_imHeaderLeftBis.setVisibility(View.GONE);
            m_header.setBackgroundColor(getResources().getColor(R.color.WHITE));
            m_tvHeaderCenter.setTextColor(getResources().getColor(R.color.PINK_MM_CARNET_DE_BORD));

            if(m_app.m_fragToLoad == 3){
                m_tvHeaderCenter.setVisibility(View.VISIBLE);
                m_tvHeaderCenter.setText(this.getText(R.string.header_favorite_title));
                m_imHeaderCenter.setVisibility(View.GONE);
            }else if(m_app.m_fragToLoad == 4){
                m_tvHeaderCenter.setVisibility(View.VISIBLE);
                m_tvHeaderCenter.setText(this.getText(R.string.header_settings_title));
                m_imHeaderCenter.setVisibility(View.GONE);
            }else {
                m_imHeaderCenter.setVisibility(View.VISIBLE);
                m_imHeaderCenter.setBackgroundResource(R.drawable.logo_header);
                m_tvHeaderCenter.setVisibility(View.GONE);
            }



        }else{
            m_header.setVisibility(View.GONE);
        }
    }

    private void votePopUp()
    {
        // Rating prompt carrying the message and the labels for now, never and later.
        Bundle bundle = new Bundle();
        PopUpDialog m_popUp = new PopUpDialog();
        bundle.putString("text", getResources().getString(R.string.PopupVote));
        bundle.putString("voteNow", getResources().getString(R.string.PopupVoteNow));
        bundle.putString("voteNever", getResources().getString(R.string.PopupVoteNever));
        bundle.putString("voteLater", getResources().getString(R.string.PopupVoteLater));
        m_popUp.setArguments(bundle);
        m_popUp.show(getFragmentManager(), null);
    }

    @Override
    protected void onResume() {

        // Codes 1 to 4 replace the fragment only when m_fragRefreshNeeded is set, so a resume
        // without it keeps the current screen. Codes 0 and 14 always rebuild the rubrique picker,
        // and 14 marks it as opened from settings.
        if(m_app.m_fragToLoad == 1 && m_app.m_fragRefreshNeeded){
            setHeader(true);
            Log.i("MAGIC_DEBUG","Load FragmentHome");
            replaceFragment(new FragmentHome());

        }else if(m_app.m_fragToLoad == 2 && m_app.m_fragRefreshNeeded){
            setHeader(true);
            Log.i("MAGIC_DEBUG","Load FragmentDetailRubrique");
            replaceFragment(new FragmentDetailRubrique());

        }else if(m_app.m_fragToLoad == 3 && m_app.m_fragRefreshNeeded){
            setHeader(true);
            Log.i("MAGIC_DEBUG","Load FragmentFavoris");
            replaceFragment(new FragmentFavoris());

        }else if(m_app.m_fragToLoad == 4 && m_app.m_fragRefreshNeeded){
            setHeader(true);
            Log.i("MAGIC_DEBUG","Load FragmentSettings");
            replaceFragment(new FragmentSettings());

        }else if(m_app.m_fragToLoad == 0 || m_app.m_fragToLoad == 14){

            boolean fromSettings = (m_app.m_fragToLoad==14) ? true : false;
            setHeader(false);
            Log.i("MAGIC_DEBUG","Load FragmentRubrique");
            FragmentRubriques fragmentRubriques = new FragmentRubriques();
            fragmentRubriques.m_fromSettings = fromSettings;
            replaceFragment(fragmentRubriques);

        }

    	super.onResume();
    }


    @Override
    public void addToReplace()
    {
        // Re-runs the fragment choice in onResume with the current m_fragToLoad, so callers set
        // the code before calling this.
        onResume();
    }

    /**
     * This activity has no pager, so the slideshow callbacks do nothing.
     */
    @Override
    public void swipePager(int direction) {

    }

    @Override
    public void stateDiapo(int msg) {

    }
}
