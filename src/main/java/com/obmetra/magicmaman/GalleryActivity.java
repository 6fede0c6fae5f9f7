/*
 * Shows an article's pages, or a carnet event's photos, in a full-screen ViewPager and can run
 * them as a timed slideshow. onCreate reads a source code, a list index and a start page from the
 * Intent extras and builds the matching adapter from lists held on App. Fragments drive it through
 * the Callbacks methods. stateDiapo(1) posts a delayed HANDLER_LAUNCH, and each LAUNCH advances
 * one page through swipePager and posts itself again. Reaching the last page clears App's
 * full-screen and slideshow flags, returns to page 0 and sends HANDLER_END, while m_positionPage
 * tracks the visible page so each adapter reset reopens in the same place.
 */
package com.obmetra.magicmaman;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;

import com.obmetra.magicmaman.adapters.AdapterGallery;
import com.obmetra.magicmaman.adapters.AdapterGalleryCarnet;
import com.obmetra.magicmaman.conf.App;
import com.obmetra.magicmaman.utils.BaseFragment;

public class GalleryActivity extends BaseActivity implements BaseFragment.Callbacks, ViewPager.OnPageChangeListener{

    /**
     * Message codes for m_handler: END stops the slideshow loop, and LAUNCH advances one page and
     * schedules the next one.
     */
    private static final int HANDLER_END              =    0;
    private static final int HANDLER_LAUNCH           =    1;

    /**
     * Delay in milliseconds between slideshow pages, and also the wait before the first advance.
     */
    private static final int DISPLAY_TIME           =    4000;

    private App             m_app;

    private ViewPager       m_pagerView;
    private PagerAdapter    m_pagerAdapter;

    /**
     * Source code read from the Intent (10, 20, 30, 40, 50, 60 or 70) that selects which App
     * collection the gallery reads.
     */
    private int m_itemSrc;
    /**
     * Index of the article within that collection; the carnet source (50) does not use it to pick
     * its data.
     */
    private int m_position;
    /**
     * Page to show: set from the Intent, updated on every page change and restored after each
     * adapter reset.
     */
    private int m_positionPage;
    private int m_pagerSize;

    public Handler  m_handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            Log.e("MAGIC_DEBUG", "HANDLER_MSG :: "+msg.what);
            //End handler
            if(msg.what == HANDLER_END){
                Log.e("MAGIC_DEBUG", "HANDLER_END");
                // Dropping queued LAUNCH messages is what stops the loop. On the last page,
                // swipePager queues END before the LAUNCH branch posts LAUNCH again. END therefore
                // runs first and removes that LAUNCH, which is still 4000 ms away.
                removeMessages(HANDLER_LAUNCH);
                removeMessages(HANDLER_END);
                //Launch handler
            }else if(msg.what == HANDLER_LAUNCH){
                Log.e("MAGIC_DEBUG", "HANDLER_LAUNCH");
                swipePager(1);
                m_handler.sendEmptyMessageDelayed(HANDLER_LAUNCH, DISPLAY_TIME);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A non-null bundle means the system is recreating the activity: it is finished and the
        // whole process exits, so a restored gallery is never rebuilt.
        if(savedInstanceState == null)
        	Log.e("MAGIC_DEBUG", "****Gallerie Activity:: savedInstanceState == null****");
        else
        {
        	Log.e("MAGIC_DEBUG", "****Gallerie Activity :: savedInstanceState == NOT null****");
        	this.finish();
        	System.exit(0);
        }
    	super.onCreate(savedInstanceState);

        m_app = (App)getApplication();

        setContentView(R.layout.gallery_activity);

        getActionBar().hide();

        Intent m_arg = getIntent();


        // getExtras() must be non-null here; a missing key reads as 0, which means the first item
        // and the first page.
        m_itemSrc = m_arg.getExtras().getInt("itemSrc");
        m_position = m_arg.getExtras().getInt("position");
        m_positionPage = m_arg.getExtras().getInt("positionPage");


        m_pagerView = (ViewPager)findViewById(R.id.viewPagerGallery);
        m_pagerView.setOnPageChangeListener(this);

        // m_itemSrc selects which App list holds the article. swipePager ends the show on the
        // adapter's page count, which can be below m_pagerSize. Any other code leaves the adapter
        // null and the size 0.
        if(m_itemSrc==70)
        {
            m_pagerAdapter = new AdapterGallery(super.getFragmentManager(), m_app, m_itemSrc, m_position,
                    m_app.m_pushArticle.get(m_position));
            m_pagerSize = m_app.m_pushArticle.get(m_position).getPages().size();
        }
        else if(m_itemSrc==10)
        {
            m_pagerAdapter = new AdapterGallery(super.getFragmentManager(), m_app, m_itemSrc, m_position,
                    m_app.m_arrayTop5.get(m_position));
            m_pagerSize = m_app.m_arrayTop5.get(m_position).getPages().size();
        }
        else if(m_itemSrc==20)
        {
            m_pagerAdapter = new AdapterGallery(super.getFragmentManager(), m_app, m_itemSrc, m_position,
                    m_app.m_arrayItems.get(m_position));
            m_pagerSize = m_app.m_arrayItems.get(m_position).getPages().size();
        }
        else if(m_itemSrc==30)
        {
            m_pagerAdapter = new AdapterGallery(super.getFragmentManager(), m_app, m_itemSrc, m_position,
                    m_app.m_arrayItemsUnderRubrique.get(m_position));
            m_pagerSize = m_app.m_arrayItemsUnderRubrique.get(m_position).getPages().size();
        }
        else if(m_itemSrc==40)
        {
            m_pagerAdapter = new AdapterGallery(super.getFragmentManager(), m_app, m_itemSrc, m_position,
                    m_app.m_arrayFavorite.get(m_position));
            m_pagerSize = m_app.m_arrayFavorite.get(m_position).getPages().size();
        }
        else if(m_itemSrc==50)
        {
            // The carnet source picks its event from App's m_tagListCarnet and m_tagArticleCarnet
            // rather than from m_position, passes m_positionPage to the adapter, and counts photos
            // instead of pages.
            m_pagerAdapter = new AdapterGalleryCarnet(super.getFragmentManager(), m_app, m_itemSrc, m_positionPage,
                    m_app.m_carnetDeBord.getCarnetItemAt(m_app.m_tagListCarnet).getEventAtIdx(m_app.m_tagArticleCarnet));
            m_pagerSize = m_app.m_carnetDeBord.getCarnetItemAt(m_app.m_tagListCarnet).getEventAtIdx(m_app.m_tagArticleCarnet).getArrayPhoto().size();
        }
        else if(m_itemSrc==60)
        {
            // Source 60 selects the item by m_position but hands m_positionPage to the adapter.
            m_pagerAdapter = new AdapterGallery(super.getFragmentManager(), m_app, m_itemSrc, m_positionPage,
                    m_app.m_itemLoadUnique.get(m_position));
            m_pagerSize = m_app.m_itemLoadUnique.get(m_position).getPages().size();
        }
        // The start page is applied after the adapter is set; with an unknown source the adapter
        // is null and the pager stays empty.
        m_pagerView.setAdapter(m_pagerAdapter);
        m_pagerView.setCurrentItem(m_positionPage);

    }



    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Every key is consumed because true is returned. Only Back acts: it finishes the activity
        // and sends END so that no LAUNCH fires after leaving.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            this.finish();
            if(m_handler!=null)
                m_handler.sendEmptyMessage(HANDLER_END);
        }
        return true;
    }


    @Override
    protected void onDestroy() {
        // Leaving ends a running slideshow, so the next gallery opens stopped, with its footers.
        m_handler.removeMessages(HANDLER_LAUNCH);
        m_app.m_isFullScreen = false;
        m_app.m_isDiapoRunning = false;
        super.onDestroy();
    }

    @Override
    public void addToReplace()
    {
        //Cannot remove, required by the interface
    }


    @Override
    public void swipePager(int direction) {
        // Direction 0 moves back one page and does nothing on page 0; direction 1 moves forward;
        // other values are ignored.
        if(direction==0){
            if(m_pagerView.getCurrentItem()!=0)
                m_pagerView.setCurrentItem(m_pagerView.getCurrentItem()-1, true);
        }
        else if(direction==1)
        {

            // Forward stops at the last page. With 5 pages and page 4 showing, 4+1 equals
            // getCount() of 5, so the show ends instead of moving.
            if(m_pagerView.getCurrentItem()+1!=m_pagerAdapter.getCount())
            {
                m_pagerView.setCurrentItem(m_pagerView.getCurrentItem()+1, true);
                m_positionPage = m_pagerView.getCurrentItem();
            }
            else
            {
                // Clears App's full-screen and slideshow flags and rewinds to page 0;
                // stateDiapo(0) then reattaches the adapter there and sends END.
                m_app.m_isFullScreen = false;
                m_app.m_isDiapoRunning = false;
                m_positionPage = 0;
                stateDiapo(0);
            }
        }
    }

    @Override
    public void stateDiapo(int msg)
    {
        // Both states reattach the same adapter and reselect m_positionPage before touching the
        // timer. 0 stops the loop at once, and 1 starts it with the first advance DISPLAY_TIME
        // later.
        if(msg==0)
        {
            m_pagerView.setAdapter(m_pagerAdapter);
            m_pagerView.setCurrentItem(m_positionPage);
            m_handler.sendEmptyMessage(HANDLER_END);
        }
        else if(msg==1)
        {
            m_pagerView.setAdapter(m_pagerAdapter);
            m_pagerView.setCurrentItem(m_positionPage);
            m_handler.sendEmptyMessageDelayed(HANDLER_LAUNCH, DISPLAY_TIME);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Keeps m_positionPage in step with manual swipes, so a later stateDiapo reopens on the
        // page the user reached.
        m_positionPage = position;

    }
}
