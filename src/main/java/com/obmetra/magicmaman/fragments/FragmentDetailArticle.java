/*
 * Displays one article taken from one of the App object's lists: the "itemSrc" argument chooses
 * the list, "position" chooses the article and "positionPage" chooses its page. onCreateView picks
 * the article and inflates the recipe layout for content type "9" or the standard layout
 * otherwise. onViewCreated then binds that layout's views, builds HTML for the WebViews and calls
 * a filler method chosen by content type, while onClick handles sharing, the favorite toggle,
 * related-article links, gallery arrows and opening the video or gallery. Favorite state lives in
 * App.m_arrayFavorite, is matched by getContentIdGGN and is written to "favorite.txt" after each
 * toggle.
 */
package com.obmetra.magicmaman.fragments;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.atinternet.tag.ATParams;
import com.obmetra.magicmaman.DetailArticleActivity;
import com.obmetra.magicmaman.GalleryActivity;
import com.obmetra.magicmaman.R;
import com.obmetra.magicmaman.conf.App;
import com.obmetra.magicmaman.models.ItemLoad;
import com.obmetra.magicmaman.utils.BaseFragment;
import com.obmetra.magicmaman.utils.Utils;
import com.cyratra.android.TaboolaWidget;
import com.brimelia.tools.mng.MNGSquare;
import com.brimelia.tools.util.image.LoaderView;

import java.util.ArrayList;

/**
 * Registers itself as the click listener for the buttons and images it binds, so onClick tells
 * them apart by comparing view ids. Fields the recipe layout leaves unbound stay null and are
 * null-checked there.
 */
public class FragmentDetailArticle extends BaseFragment implements View.OnClickListener {
    /**
     * Cached in onCreateView, which the fragment lifecycle runs before onViewCreated and onClick;
     * the article lists, positions and favorites cache used below are read from it and, for
     * favorites, changed in place.
     */
    private App          m_app;

    /**
     * The whole list the article came from. Same-theme suggestions index into it, so the indices
     * stored on the suggestion buttons only mean something together with the same itemSrc.
     */
    private ArrayList<ItemLoad> m_arrayItemLoad;

    /**
     * Index into m_app.m_arrayFavorite left by checkFavorite: the matching position when found,
     * the list size when not, and -1 until checkFavorite first runs or for source 40, where it is
     * never touched.
     */
    private int          idxFavorite;
    /**
     * The article being shown, taken from m_arrayItemLoad at m_position; the getters below read
     * either it or its page at m_positionPage.
     */
    private ItemLoad     m_item;
    private int          m_position;
    /**
     * Code for the source list, read from the "itemSrc" argument. onCreateView maps 10, 20, 30,
     * 40, 60 and 70 to App lists, and the same code decides the analytics label, path text,
     * same-theme panel and how favorites are added or removed.
     */
    private int          m_itemSrc;
    /**
     * Page within the article's getPages() list; the page getters below read this page, and the
     * gallery arrows compare it with the page count.
     */
    private int          m_positionPage;
    private LoaderView   m_lvImage;
    private RelativeLayout m_rlImageItems;

    private TextView     m_tvDateArticle;
    private TextView     m_tvPathArticle;
    private TextView     m_tvTitleArticle;

    private ImageView    m_ivPlay;

    /**
     * The arrow images only show the page position; the separate arrow buttons receive the clicks.
     */
    private ImageView    m_ivLeftArrow;
    private ImageView    m_ivRightArrow;
    private Button       m_bLeftArrow;
    private Button       m_bRightArrow;

    private TextView     m_tvIngredientBanner;
    private TextView     m_tvStepsBanner;
    private TextView     m_tvDifficulty;
    private TextView     m_tvType;
    private TextView     m_tvNb_Quantity_title;
    private TextView     m_tvNb_Quantity_value;
    private TextView     m_tvTimeToPrepare;
    private TextView     m_tvTimeToCook;

    /**
     * m_wvContent is bound only in the standard layout, the two recipe WebViews only for type "9".
     */
    private WebView      m_wvContent;
    private WebView      m_wvContentRecetteIngredients;
    private WebView      m_wvContentRecetteSteps;

    private Button       m_bFooterFacebook;
    private Button       m_bFooterTwitter;
    private Button       m_bFooterGooglePlus;
    private Button       m_bFooterMail;

    /**
     * m_ivFooterFavoris carries the favorite state in its content description: the stateActive
     * string means favorite, and onClick compares against it to choose between removing and
     * adding.
     */
    private Button       m_bFooterFavoris;
    private ImageView    m_ivFooterFavoris;

    private TextView     m_tvSameThemeBanner;
    private RelativeLayout m_rlSameTheme;
    private TextView     m_tvSameThemeArticle1;
    private TextView     m_tvSameThemeArticle2;
    private TextView     m_tvSameThemeArticle3;
    /**
     * Each same-theme button stores the index of its suggested article in m_arrayItemLoad as its
     * content description text, which onClick turns back into a number with Integer.parseInt.
     */
    private Button       m_bSameThemeArticle1;
    private Button       m_bSameThemeArticle2;
    private Button       m_bSameThemeArticle3;

    /**
     * Bound only from the standard layout, so both stay null for type "9".
     */
    private MNGSquare mSquare;
    private TextView mResume;
    /**
     * Bound in both layouts, so it is configured and fetched whatever the content type.
     */
    private TaboolaWidget mTaboola;

    /**
     * Resolves the article before inflating because the layout depends on its content type: type
     * "9" gets fragment_detail_article_recette and any other type gets fragment_detail_article.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The cast to App is needed because the article lists, positions and favorites cache used
        // below live on it.
        m_app = (App) getActivity().getApplication();

        // getArguments must be non-null. Bundle.getInt returns 0 for a missing key, so an absent
        // "position" or "positionPage" selects the first entry.
        Bundle bundle        = getArguments();
        m_itemSrc            = bundle.getInt("itemSrc");
        m_position           = bundle.getInt("position");
        m_positionPage       = bundle.getInt("positionPage");

        // Each source code points m_item and m_arrayItemLoad at the same App list, and position
        // must lie inside it or get throws IndexOutOfBoundsException. A code outside these six
        // leaves m_item null, and the getContentIdTDS call below then throws NullPointerException.
        if(m_itemSrc == 70){
            m_item = m_app.m_pushArticle.get(m_position);
            m_arrayItemLoad = m_app.m_pushArticle;
        }
        //Le panel Top5 a été clické on charge la liste des sujets du panel
        else if(m_itemSrc == 10) {
            m_item = m_app.m_arrayTop5.get(m_position);
            m_arrayItemLoad = m_app.m_arrayTop5;
        }
        else if(m_itemSrc == 20) {
            m_item = m_app.m_arrayItems.get(m_position);
            m_arrayItemLoad = m_app.m_arrayItems;
        }
        else if(m_itemSrc == 30) {
            m_item = m_app.m_arrayItemsUnderRubrique.get(m_position);
            m_arrayItemLoad = m_app.m_arrayItemsUnderRubrique;
        }
        else if(m_itemSrc == 40) {
            m_item = m_app.m_arrayFavorite.get(m_position);
            m_arrayItemLoad = m_app.m_arrayFavorite;
        }
        else if(m_itemSrc == 60) {
            m_item = m_app.m_itemLoadUnique.get(m_position);
            m_arrayItemLoad = m_app.m_itemLoadUnique;
        }


        // The content type is compared with equals, so getContentIdTDS must not return null.
        if(!m_item.getContentIdTDS().equals("9"))
            return inflater.inflate(R.layout.fragment_detail_article, container, false);
        else
            return inflater.inflate(R.layout.fragment_detail_article_recette, container, false);

    }

    /**
     * Runs after onCreateView, so m_item and m_itemSrc are already set. The steps go: bind views
     * and listeners, mark the favorite state, build the HTML, fill the views by content type, then
     * load the WebViews and the recommendation widget.
     */
    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void onViewCreated(View view,Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    // *** Récupérations des componants du layout ***
        idxFavorite = -1;

        // This test must match the one in onCreateView. Each branch binds ids found only in the
        // layout inflated for that type, and findViewById returns null for ids absent from the
        // inflated view.
        if(!m_item.getContentIdTDS().equals("9")) {
            m_lvImage                    = (LoaderView) view.findViewById(R.id.imageView_MM_detail_image);
            m_tvDateArticle              = (TextView)      view.findViewById(R.id.textView_MM_detail_date);
            m_tvPathArticle              = (TextView)      view.findViewById(R.id.textView_MM_detail_path);
            m_tvTitleArticle             = (TextView)      view.findViewById(R.id.textView_MM_detail_title);

            m_rlImageItems               = (RelativeLayout) view.findViewById(R.id.relativeLayout_MM_detail_image_items);
            m_ivPlay                     = (ImageView)      view.findViewById(R.id.imageView_MM_detail_image_play);

            m_ivLeftArrow                = (ImageView)      view.findViewById(R.id.imageView_MM_detail_image_left_arrow);
            m_ivRightArrow               = (ImageView)      view.findViewById(R.id.imageView_MM_detail_image_right_arrow);
            m_bLeftArrow                 = (Button)         view.findViewById(R.id.button_MM_detail_left_arrow);
            m_bRightArrow                = (Button)         view.findViewById(R.id.button_MM_detail_right_arrow);

            mSquare = (MNGSquare) view.findViewById(R.id.detail_square);
            mResume = (TextView) view.findViewById(R.id.article_resume);
            m_wvContent                  = (WebView)        view.findViewById(R.id.webViewDescription);
            mTaboola = (TaboolaWidget) view.findViewById(R.id.taboola);
            m_wvContent.getSettings().setJavaScriptEnabled(true);

            m_bFooterFacebook            = (Button)         view.findViewById(R.id.button_MM_detail_footer_facebook);
            m_bFooterTwitter             = (Button)         view.findViewById(R.id.button_MM_detail_footer_twitter);
            m_bFooterGooglePlus          = (Button)         view.findViewById(R.id.button_MM_detail_footer_googlePlus);
            m_bFooterMail                = (Button)         view.findViewById(R.id.button_MM_detail_footer_mail);

            m_bFooterFavoris             = (Button)         view.findViewById(R.id.button_MM_detail_footer_favoris);
            m_ivFooterFavoris            = (ImageView)      view.findViewById(R.id.imageView_MM_detail_footer_favoris);

            m_tvSameThemeBanner          = (TextView)      view.findViewById(R.id.textView_MM_detail_same_theme_title);
            m_rlSameTheme                = (RelativeLayout) view.findViewById(R.id.relativeLayout_MM_same_theme);
            m_tvSameThemeArticle1        = (TextView)      view.findViewById(R.id.textView_MM_detail_same_theme_title_article_1);
            m_tvSameThemeArticle2        = (TextView)      view.findViewById(R.id.textView_MM_detail_same_theme_title_article_2);
            m_tvSameThemeArticle3        = (TextView)      view.findViewById(R.id.textView_MM_detail_same_theme_title_article_3);
            m_bSameThemeArticle1         = (Button)         view.findViewById(R.id.button_MM_detail_same_theme_article_1);
            m_bSameThemeArticle2         = (Button)         view.findViewById(R.id.button_MM_detail_same_theme_article_2);
            m_bSameThemeArticle3         = (Button)         view.findViewById(R.id.button_MM_detail_same_theme_article_3);

        // *** Positionnement des Onlicks ***
            m_bFooterFacebook.setOnClickListener(this);
            m_bFooterTwitter.setOnClickListener(this);
            m_bFooterGooglePlus.setOnClickListener(this);
            m_bFooterMail.setOnClickListener(this);
            m_bFooterFavoris.setOnClickListener(this);

            // The image, its overlay container and the play icon share one onClick branch, which
            // opens the video or the gallery depending on content type.
            m_lvImage.setOnClickListener(this);
            m_rlImageItems.setOnClickListener(this);
            m_ivPlay.setOnClickListener(this);
            m_bLeftArrow.setOnClickListener(this);
            m_bRightArrow.setOnClickListener(this);

            m_bSameThemeArticle1.setOnClickListener(this);
            m_bSameThemeArticle2.setOnClickListener(this);
            m_bSameThemeArticle3.setOnClickListener(this);
        }
        else{
            // In the recipe layout only the header, the recipe detail fields, two WebViews, the
            // recommendation widget and the footer are bound. The play icon, arrows, same-theme
            // panel, m_wvContent, mSquare and mResume stay null.
            m_lvImage                    = (LoaderView) view.findViewById(R.id.imageView_MM_detail_image);
            m_tvDateArticle              = (TextView)      view.findViewById(R.id.textView_MM_detail_date);
            m_tvPathArticle              = (TextView)      view.findViewById(R.id.textView_MM_detail_path);
            m_tvTitleArticle             = (TextView)      view.findViewById(R.id.textView_MM_detail_title);

            m_tvIngredientBanner         = (TextView)      view.findViewById(R.id.textView_MM_detail_ingredient_title);
            m_tvStepsBanner              = (TextView)      view.findViewById(R.id.textView_MM_detail_step_title);
            m_wvContentRecetteIngredients= (WebView)        view.findViewById(R.id.webViewDescriptionIngredients);
            m_wvContentRecetteSteps      = (WebView)        view.findViewById(R.id.webViewDescriptionStep);
            mTaboola = (TaboolaWidget) view.findViewById(R.id.taboola);

            m_tvDifficulty               = (TextView)      view.findViewById(R.id.textView_MM_detail_recette_difficulty_value);
            m_tvType              = (TextView)      view.findViewById(R.id.textView_MM_detail_recette_type_value);
            m_tvNb_Quantity_title              = (TextView)      view.findViewById(R.id.textView_MM_detail_recette_nb_or_quantity_title);
            m_tvNb_Quantity_value              = (TextView)      view.findViewById(R.id.textView_MM_detail_recette_nb_or_quantity_value);
            m_tvTimeToPrepare                = (TextView)      view.findViewById(R.id.textView_MM_detail_recette_time_to_prepare_value);
            m_tvTimeToCook             = (TextView)      view.findViewById(R.id.textView_MM_detail_recette_time_to_cook_value);

            m_wvContentRecetteIngredients.getSettings().setJavaScriptEnabled(true);
            m_wvContentRecetteSteps.getSettings().setJavaScriptEnabled(true);

            m_bFooterFacebook            = (Button)         view.findViewById(R.id.button_MM_detail_footer_facebook);
            m_bFooterTwitter             = (Button)         view.findViewById(R.id.button_MM_detail_footer_twitter);
            m_bFooterGooglePlus          = (Button)         view.findViewById(R.id.button_MM_detail_footer_googlePlus);
            m_bFooterMail                = (Button)         view.findViewById(R.id.button_MM_detail_footer_mail);
            m_bFooterFavoris             = (Button)         view.findViewById(R.id.button_MM_detail_footer_favoris);
            m_ivFooterFavoris            = (ImageView)      view.findViewById(R.id.imageView_MM_detail_footer_favoris);

            // Only the image and footer buttons get listeners here, so with this layout onClick
            // can reach only the share, favorite and image branches.
            m_lvImage.setOnClickListener(this);
            m_bFooterFacebook.setOnClickListener(this);
            m_bFooterTwitter.setOnClickListener(this);
            m_bFooterGooglePlus.setOnClickListener(this);
            m_bFooterMail.setOnClickListener(this);
            m_bFooterFavoris.setOnClickListener(this);
        }

    //Test si l'item se trouve déjà dans le tableau des favoris
        checkFavorite(true);

    //selon le type d'article chargé le layout utilisé et chargement des données

        //Word processing for the description, it needs to be eligible for the webview
            String html = null;
            String htmlRecetteIngredient = null;
            String htmlRecetteStep = null;

            // Types "1", "5", "74" and any type other than "9" and "15" get the same page
            // description followed by the author line. Type "9" gets separate ingredient and step
            // documents, with the author only under the steps. Type "15" gets no HTML, so html
            // stays null.
            if(m_item.getContentIdTDS().equals("1") || m_item.getContentIdTDS().equals("5") || m_item.getContentIdTDS().equals("74")) {
                html = "<html><head><style>@font-face {font-family: 'myface';src: url('fonts/breeregular.ttf');}body {font-family: 'myface'; color:#5C5C5C; line-height:125%}a {color:#EC7599; text-decoration:none;}img {width:100%}iframe {width:100%}</style></head><body>" + m_item.getPages().get(m_positionPage).getTextDescription() +
                       "</br>" + getResources().getString(R.string.auteur) + " " + m_item.getContentAuteur() + "</body></html>";
            }
            else if(m_item.getContentIdTDS().equals("9")){
                htmlRecetteIngredient = "<html><head><style>@font-face {font-family: 'myface';src: url('fonts/breeregular.ttf');}" +
                        "body {font-family: 'myface'; color:#5C5C5C; line-height:125%}a {color:#EC7599; text-decoration:none;}" +
                        "img {width:100%}iframe {width:100%}" +
                        "</style></head><body>" + m_item.getPages().get(m_positionPage).getIngredients() + "</br></body></html>";

                htmlRecetteStep = "<html><head><style>@font-face {font-family: 'myface';src: url('fonts/breeregular.ttf');}body {font-family: 'myface'; color:#5C5C5C; line-height:125%}a {color:#EC7599; text-decoration:none;}img {width:100%}iframe {width:100%}</style></head><body>" + m_item.getPages().get(m_positionPage).getSteps() +
                        "</br>" + getResources().getString(R.string.auteur) + " " + m_item.getContentAuteur() + "</body></html>";
            }
            else if (!m_item.getContentIdTDS().equals("15")){
                html = "<html><head><style>@font-face {font-family: 'myface';src: url('fonts/breeregular.ttf');}body {font-family: 'myface'; color:#5C5C5C; line-height:125%}a {color:#EC7599; text-decoration:none;}img {width:100%}iframe {width:100%}</style></head><body>" + m_item.getPages().get(m_positionPage).getTextDescription() +
                        "</br>" + getResources().getString(R.string.auteur) + " " + m_item.getContentAuteur() + "</body></html>";
            }

        // Content type picks the view filler: "5" and "74" go to setVideoView, "1", "15" and "17"
        // to setSimpleArticle, "19" and "21" to setGalerieArticle, "9" to setRecetteArticle. Any
        // other type runs none of them, so title, date and path keep their layout values.
        if(m_item.getContentIdTDS().equals("5")  || m_item.getContentIdTDS().equals("74") )
            setVideoView();
        else if (m_item.getContentIdTDS().equals("1") || m_item.getContentIdTDS().equals("15") || m_item.getContentIdTDS().equals("17"))
            setSimpleArticle();
        else if (m_item.getContentIdTDS().equals("19") || m_item.getContentIdTDS().equals("21"))
            setGalerieArticle();
        else if (m_item.getContentIdTDS().equals("9"))
            setRecetteArticle();


        if(!m_item.getContentIdTDS().equals("9")) {
            mResume.setText(m_item.getContentResume());
            mSquare.loadAd();
            m_wvContent.loadDataWithBaseURL("file:///android_asset/", html, "text/html", "UTF-8", null);
        }
        else {
            m_wvContentRecetteIngredients.loadDataWithBaseURL("file:///android_asset/",htmlRecetteIngredient,"text/html","UTF-8",null);
            m_wvContentRecetteSteps.loadDataWithBaseURL("file:///android_asset/",htmlRecetteStep,"text/html","UTF-8",null);
        }
        // The recommendation widget is configured by chained setters before fetchContent. Its page
        // URL comes from getContentUrlSite of the current article.
        mTaboola.setPublisher("marieclairefrance-magicmaman")
        .setMode("thumbnails-f")
        .setPlacement("Below Article Thumbnails Android")
        .setPageType("article")
        .setPageUrl(m_item.getContentUrlSite());
        mTaboola.fetchContent();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Recipe pages have no square.
        if(mSquare != null) mSquare.destroy();
    }

    /**
     * Sends one analytics page tag "Actus::<selection>::galerie" through ATParams.xt_sendTag and
     * logs the same label. onClick chooses the selection from the category, master rubrique or
     * under-rubrique, depending on itemSrc.
     */
    public void makeAHitGallerie(String selection) {
        ATParams atp = new ATParams();
        atp.setPage("Actus::" + selection + "::galerie");
        atp.xt_sendTag();

        Log.d("MAGIC_DEBUG", "STATS - " + "Actus::" + selection + "::galerie");
    }

    /**
     * Builds the share page tag "Actus::<label>::detail::partage". Sources 60 and 70 use the
     * article's own category name, source 30 uses the under-rubrique label at
     * m_positionUnderRubrique, and any other source uses the master rubrique label at
     * m_positionMasterRubrique.
     */
    public void makeAShareHit(){
        ATParams atp = new ATParams();
        if(m_itemSrc == 60 || m_itemSrc == 70) {
            atp.setPage("Actus::" + m_item.getCategoryName() + "::detail::partage");
            Log.d("MAGIC_DEBUG", "STATS - " + "Actus::" + m_item.getCategoryName() + "::detail::partage");
        }
        else if(m_itemSrc != 30) {
            atp.setPage("Actus::" + m_app.m_arrayRubrique.get(m_app.m_positionMasterRubrique).getLibelle() + "::detail::partage");
            Log.d("MAGIC_DEBUG", "STATS - " + "Actus::" + m_app.m_arrayRubrique.get(m_app.m_positionMasterRubrique).getLibelle() + "::detail::partage");
        }
        else{
            atp.setPage("Actus::" + m_app.m_arrayUnderRubrique.get(m_app.m_positionUnderRubrique).getLibelle() + "::detail::partage");
            Log.d("MAGIC_DEBUG", "STATS - " + "Actus::" + m_app.m_arrayUnderRubrique.get(m_app.m_positionUnderRubrique).getLibelle() + "::detail::partage");
        }
        // The tag is sent once, after whichever label was set; each of the four share buttons
        // calls this after Utils.shareItem.
        atp.xt_sendTag();

    }

    //Need to format the article according to the type of article load
    private void setSimpleArticle(){

        //Image gestion
        if(m_item.getContentIdTDS().equals("1") || m_item.getContentIdTDS().equals("17")) {
            // Types "1" and "17" prefer the current page image and fall back to the article image
            // when the page URL is null or empty. Type "15" always uses the article image, and an
            // upper-cased article name in place of the page name.
            if(m_item.getPages().get(m_positionPage).getImgUrl() != null && m_item.getPages().get(m_positionPage).getImgUrl().length()!=0 )
                m_lvImage.setImage(m_item.getPages().get(m_positionPage).getImgUrl());
            else
                m_lvImage.setImage(m_item.getContentImgUrl());

            m_tvTitleArticle.setText(m_item.getPages().get(m_positionPage).getName());
        }
        else if(m_item.getContentIdTDS().equals("15")) {
            m_lvImage.setImage(m_item.getContentImgUrl());

            m_tvTitleArticle.setText(m_item.getContentName().toUpperCase());
        }


        // Slices the date string with the year at characters 0-3, month at 5-6, day at 8-9 and
        // hours:minutes at 11-15, giving "Le dd/MM/yyyy à HH:mm". A string shorter than 16
        // characters throws StringIndexOutOfBoundsException.
        m_tvDateArticle.setText("Le " + m_item.getContentDate().substring(8, 10) + "/" + m_item.getContentDate().substring(5, 7) + "/" + m_item.getContentDate().substring(0, 4) + " à " + m_item.getContentDate().substring(11, 16));
        // Source 30 inserts the current under-rubrique label between category and subcategory
        // ("Cat > Label > Subcat"); other sources show only "Cat > Subcat".
        if(m_itemSrc == 30)
            m_tvPathArticle.setText(m_item.getCategoryName() + " > " + m_app.m_arrayUnderRubrique.get(m_app.m_positionUnderRubrique).getLibelle() + " > " + m_item.getSubcategoryName());
        else
            m_tvPathArticle.setText(m_item.getCategoryName() + " > " + m_item.getSubcategoryName());

        //Same theme article gestion
        if((m_itemSrc == 10) || (m_itemSrc == 40) || (m_itemSrc == 60) || (m_itemSrc == 70)) {
            // Sources 10, 40, 60 and 70 hide the same-theme panel. The others colour its banner
            // with the master rubrique's getDiversColor, which must be a hex string that
            // Color.parseColor accepts once "#" is prefixed, or it throws
            // IllegalArgumentException.
            m_rlSameTheme.setVisibility(View.GONE);
        }
        else{
            String diversColor = m_app.m_arrayRubrique.get(m_app.m_positionMasterRubrique).getDiversColor();
            m_tvSameThemeBanner.setBackgroundColor(Color.parseColor("#" + diversColor));
            m_rlSameTheme.setVisibility(View.VISIBLE);

            // Picks the next three indices after m_position and wraps past the end; setting idx to
            // -1 makes the following idx++ land on 0. With 5 items and position 3 the picks are 4,
            // 0, 1. With fewer than four items picks can repeat or be the current article: 2 items
            // at position 1 give 0, 1, 0.
            int idx = m_position;
            int idx_max = m_arrayItemLoad.size();

            int idxSameTheme1 = 0;
            int idxSameTheme2 = 0;
            int idxSameTheme3 = 0;
            int cpt = 0;

            while (cpt != 3) {
                if (idx + 1 != idx_max) {
                    idx++;
                    if (cpt == 0)
                        idxSameTheme1 = idx;
                    else if (cpt == 1)
                        idxSameTheme2 = idx;
                    else if (cpt == 2)
                        idxSameTheme3 = idx;
                    cpt++;
                }
                else
                    idx = -1;
            }

            // Each suggestion shows its article name and stores its index as the button's content
            // description, which onClick reads back.
            m_tvSameThemeArticle1.setText(m_arrayItemLoad.get(idxSameTheme1).getContentName());
            m_bSameThemeArticle1.setContentDescription(Integer.toString(idxSameTheme1));
            m_tvSameThemeArticle2.setText(m_arrayItemLoad.get(idxSameTheme2).getContentName());
            m_bSameThemeArticle2.setContentDescription(Integer.toString(idxSameTheme2));
            m_tvSameThemeArticle3.setText(m_arrayItemLoad.get(idxSameTheme3).getContentName());
            m_bSameThemeArticle3.setContentDescription(Integer.toString(idxSameTheme3));
        }
    }

    //Need to format the article according to the type of article load
    private void setVideoView(){

        //Image gestion
        if(m_item.getPages().get(m_positionPage).getImgUrl() != null && m_item.getPages().get(m_positionPage).getImgUrl().length()!=0 )
            m_lvImage.setImage(m_item.getPages().get(m_positionPage).getImgUrl());
        else
            m_lvImage.setImage(m_item.getContentImgUrl());

        // Takes the page image with article-image fallback as setSimpleArticle does, but the title
        // is the article name and the date has no "Le " prefix.
        m_tvTitleArticle.setText(m_item.getContentName());
        m_tvDateArticle.setText(m_item.getContentDate().substring(8, 10) + "/" + m_item.getContentDate().substring(5, 7) + "/" + m_item.getContentDate().substring(0, 4) + " à " + m_item.getContentDate().substring(11, 16));

        // Shows the overlay and play icon, both of which route clicks to the video branch of
        // onClick.
        m_rlImageItems.setVisibility(View.VISIBLE);
        m_ivPlay.setVisibility(View.VISIBLE);

        if(m_itemSrc == 30)
            m_tvPathArticle.setText(m_item.getCategoryName() + " > " + m_app.m_arrayUnderRubrique.get(m_app.m_positionUnderRubrique).getLibelle() + " > " + m_item.getSubcategoryName());
        else
            m_tvPathArticle.setText(m_item.getCategoryName() + " > " + m_item.getSubcategoryName());

        //Same theme article gestion
        if((m_itemSrc == 10) || (m_itemSrc == 40) || (m_itemSrc == 70)) {
            // Only sources 10, 40 and 70 hide the panel here, so source 60 shows it in this
            // filler.
            m_rlSameTheme.setVisibility(View.GONE);
        }
        else{
            String diversColor = m_app.m_arrayRubrique.get(m_app.m_positionMasterRubrique).getDiversColor();
            m_tvSameThemeBanner.setBackgroundColor(Color.parseColor("#" + diversColor));
            m_rlSameTheme.setVisibility(View.VISIBLE);

            // Same wrap-around selection as in setSimpleArticle; with a one-item list all three
            // picks are index 0, the current article.
            int idx = m_position;
            int idx_max = m_arrayItemLoad.size();

            int idxSameTheme1 = 0;
            int idxSameTheme2 = 0;
            int idxSameTheme3 = 0;
            int cpt = 0;

            while (cpt != 3) {
                if (idx + 1 != idx_max) {
                    idx++;
                    if (cpt == 0)
                        idxSameTheme1 = idx;
                    else if (cpt == 1)
                        idxSameTheme2 = idx;
                    else if (cpt == 2)
                        idxSameTheme3 = idx;
                    cpt++;
                }
                else
                    idx = -1;
            }

            m_tvSameThemeArticle1.setText(m_arrayItemLoad.get(idxSameTheme1).getContentName());
            m_bSameThemeArticle1.setContentDescription(Integer.toString(idxSameTheme1));
            m_tvSameThemeArticle2.setText(m_arrayItemLoad.get(idxSameTheme2).getContentName());
            m_bSameThemeArticle2.setContentDescription(Integer.toString(idxSameTheme2));
            m_tvSameThemeArticle3.setText(m_arrayItemLoad.get(idxSameTheme3).getContentName());
            m_bSameThemeArticle3.setContentDescription(Integer.toString(idxSameTheme3));
        }
    }

    //Need to format the article according to the type of article load
    private void setGalerieArticle(){

        //Image gestion
        if(m_item.getContentIdTDS().equals("19"))
            m_lvImage.setImage(m_item.getPages().get(m_positionPage).getImgUrl());
        else if(m_item.getContentIdTDS().equals("21"))
            m_lvImage.setImage(m_item.getContentImgUrl());

        // The title is the current page's name upper-cased, so it changes with positionPage. Type
        // "19" took its image from the page and "21" from the article, with no empty-URL fallback
        // for either.
        m_tvTitleArticle.setText(m_item.getPages().get(m_positionPage).getName().toUpperCase());
        m_tvDateArticle.setText(m_item.getContentDate().substring(8, 10) + "/" + m_item.getContentDate().substring(5, 7) + "/" + m_item.getContentDate().substring(0, 4) + " à " + m_item.getContentDate().substring(11, 16));

        // Shows the overlay and both arrows; the arrow buttons call mCallbacks.swipePager in
        // onClick.
        m_rlImageItems.setVisibility(View.VISIBLE);
        m_ivLeftArrow.setVisibility(View.VISIBLE);
        m_ivRightArrow.setVisibility(View.VISIBLE);
        m_bLeftArrow.setVisibility(View.VISIBLE);
        m_bRightArrow.setVisibility(View.VISIBLE);

        // Page 0 gets left_btn and right_btn_selected, the last page gets left_btn_selected and
        // right_btn, and middle pages get both selected images. With 4 pages, positionPage 3
        // satisfies 3 + 1 == 4 and takes the last-page branch; a one-page gallery takes the first
        // branch because position 0 is tested first.
        if(m_positionPage == 0){
            m_ivLeftArrow.setImageResource(R.drawable.left_btn);
            m_ivRightArrow.setImageResource(R.drawable.right_btn_selected);
        }
        else if(m_positionPage + 1 == m_item.getPages().size()){
            m_ivLeftArrow.setImageResource(R.drawable.left_btn_selected);
            m_ivRightArrow.setImageResource(R.drawable.right_btn);
        }
        else{
            m_ivLeftArrow.setImageResource(R.drawable.left_btn_selected);
            m_ivRightArrow.setImageResource(R.drawable.right_btn_selected);
        }

        if(m_itemSrc == 30)
            m_tvPathArticle.setText(m_item.getCategoryName() + " > " + m_app.m_arrayUnderRubrique.get(m_app.m_positionUnderRubrique).getLibelle() + " > " + m_item.getSubcategoryName());
        else
            m_tvPathArticle.setText(m_item.getCategoryName() + " > " + m_item.getSubcategoryName());

        //Same theme article gestion
        if((m_itemSrc == 10) || (m_itemSrc == 40) || (m_itemSrc == 60) || (m_itemSrc == 70)) {
            // Same source filter and wrap-around picks as setSimpleArticle.
            m_rlSameTheme.setVisibility(View.GONE);
        }
        else{
            String diversColor = m_app.m_arrayRubrique.get(m_app.m_positionMasterRubrique).getDiversColor();
            m_tvSameThemeBanner.setBackgroundColor(Color.parseColor("#" + diversColor));
            m_rlSameTheme.setVisibility(View.VISIBLE);

            int idx = m_position;
            int idx_max = m_arrayItemLoad.size();

            int idxSameTheme1 = 0;
            int idxSameTheme2 = 0;
            int idxSameTheme3 = 0;
            int cpt = 0;

            while (cpt != 3) {
                if (idx + 1 != idx_max) {
                    idx++;
                    if (cpt == 0)
                        idxSameTheme1 = idx;
                    else if (cpt == 1)
                        idxSameTheme2 = idx;
                    else if (cpt == 2)
                        idxSameTheme3 = idx;
                    cpt++;
                }
                else
                    idx = -1;
            }

            m_tvSameThemeArticle1.setText(m_arrayItemLoad.get(idxSameTheme1).getContentName());
            m_bSameThemeArticle1.setContentDescription(Integer.toString(idxSameTheme1));
            m_tvSameThemeArticle2.setText(m_arrayItemLoad.get(idxSameTheme2).getContentName());
            m_bSameThemeArticle2.setContentDescription(Integer.toString(idxSameTheme2));
            m_tvSameThemeArticle3.setText(m_arrayItemLoad.get(idxSameTheme3).getContentName());
            m_bSameThemeArticle3.setContentDescription(Integer.toString(idxSameTheme3));
        }
    }

    //Need to format the article according to the type of article load
    private void setRecetteArticle(){

        //Image gestion
        if(m_item.getContentImgUrl() != null && m_item.getContentImgUrl().length()!=0 )
            m_lvImage.setImage(m_item.getContentImgUrl());


        // The image was set only when the article image URL is non-empty, otherwise the layout
        // default stays. The title and recipe details come from the current page.
        m_tvTitleArticle.setText(m_item.getPages().get(m_positionPage).getName());
        m_tvDateArticle.setText("Le " + m_item.getContentDate().substring(8, 10) + "/" + m_item.getContentDate().substring(5, 7) + "/" + m_item.getContentDate().substring(0, 4) + " à " + m_item.getContentDate().substring(11, 16));

     //Other Recette detail data
        m_tvDifficulty.setText(m_item.getPages().get(m_positionPage).getDifficulty());
        m_tvType.setText(m_item.getPages().get(m_positionPage).getType());
        // Person count takes priority: a non-empty getNbPerson shows the recette_nb_person label,
        // otherwise a non-empty getQuantity shows recette_quantity, otherwise both fields are
        // hidden.
        if(m_item.getPages().get(m_positionPage).getNbPerson()!= null && m_item.getPages().get(m_positionPage).getNbPerson().length()!=0) {
            m_tvNb_Quantity_title.setText(getResources().getString(R.string.recette_nb_person));
            m_tvNb_Quantity_value.setText(m_item.getPages().get(m_positionPage).getNbPerson());
        }
        else if(m_item.getPages().get(m_positionPage).getQuantity()!= null && m_item.getPages().get(m_positionPage).getQuantity().length()!=0) {
            m_tvNb_Quantity_title.setText(getResources().getString(R.string.recette_quantity));
            m_tvNb_Quantity_value.setText(m_item.getPages().get(m_positionPage).getQuantity());
        }
        else{
            m_tvNb_Quantity_title.setVisibility(View.GONE);
            m_tvNb_Quantity_value.setVisibility(View.GONE);
        }
        m_tvTimeToPrepare.setText(m_item.getPages().get(m_positionPage).getTimeToPrepare());
        m_tvTimeToCook.setText(m_item.getPages().get(m_positionPage).getTimeToCook());


        //Color theme for the ingredients and steps border
        String diversColor = m_app.m_arrayRubrique.get(m_app.m_positionMasterRubrique).getDiversColor();
        // Recipe banners use the master rubrique colour whatever itemSrc is, so
        // m_positionMasterRubrique must be a valid index into m_arrayRubrique for every source
        // that can open a type "9" article.
        m_tvIngredientBanner.setBackgroundColor(Color.parseColor("#" + diversColor));
        m_tvStepsBanner.setBackgroundColor(Color.parseColor("#" + diversColor));

        if(m_itemSrc == 30)
            m_tvPathArticle.setText(m_item.getCategoryName() + " > " + m_app.m_arrayUnderRubrique.get(m_app.m_positionUnderRubrique).getLibelle() + " > " + m_item.getSubcategoryName());
        else
            m_tvPathArticle.setText(m_item.getCategoryName() + " > " + m_item.getSubcategoryName());
    }

    /**
     * Tests the clicked view's id against each field's id in order. Fields bound only by the
     * standard layout are null-checked first; the footer buttons and m_lvImage are bound in both
     * layouts.
     */
    @Override
    public void onClick(View v) {
        // The facebook, twitter, googlePlus and mail buttons pass 1, 2, 3 and 4 to
        // Utils.shareItem, and each then sends the share tag.
        if(v.getId() == m_bFooterFacebook.getId()){
            Utils.shareItem(getActivity().getApplicationContext(), getActivity(), 1, m_item);
            makeAShareHit();
        }
        else if(v.getId() == m_bFooterTwitter.getId()) {
            Utils.shareItem(getActivity().getApplicationContext(), getActivity(), 2, m_item);
            makeAShareHit();
        }
        else if(v.getId() == m_bFooterGooglePlus.getId()) {
            Utils.shareItem(getActivity().getApplicationContext(), getActivity(), 3, m_item);
            makeAShareHit();
        }
        else if(v.getId() == m_bFooterMail.getId()) {
            Utils.shareItem(getActivity().getApplicationContext(), getActivity(), 4, m_item);
            makeAShareHit();
        }
        else if(v.getId() == m_bFooterFavoris.getId()){
            // The icon's content description decides the action: stateActive means this click
            // removes the favorite, any other value adds it.
            if(m_ivFooterFavoris.getContentDescription().equals(getResources().getString(R.string.stateActive))) {
                m_ivFooterFavoris.setContentDescription(getResources().getString(R.string.stateNonActive));
                m_ivFooterFavoris.setImageResource(R.drawable.favorite_toolbar);

                // For source 40 m_position indexes m_arrayFavorite itself, so findIdxFavorite
                // matches at or before m_position and remove never gets -1. For other sources
                // checkFavorite(false) relocates the index; sources 60 and 70 have no branch in
                // its loop, so idxFavorite ends at the list size and the guard skips removal.
                if(m_itemSrc == 40){
                    m_app.m_arrayFavorite.remove(findIdxFavorite());
                    m_app.m_fragRefreshNeeded = true;
                    m_app.m_fragToLoad        = 3;
                    //On ferme l'activity afin d'actualiser la liste des favoris après retour à la liste
                    getActivity().finish();
                }
                else {
                    //we need to recalculate the good index
                    checkFavorite(false);

                    //the item may not have been found in the favorites
                    if (idxFavorite >= 0 && idxFavorite < m_app.m_arrayFavorite.size())
                        m_app.m_arrayFavorite.remove(idxFavorite);
                }
                // Both removal paths end here and write the updated list to "favorite.txt" through
                // m_app.m_cache. finish() above does not return from this method, so the write
                // still runs.
                m_app.m_cache.WriteFile(getActivity().getApplicationContext(), m_app.m_arrayFavorite, "favorite.txt");
                Log.d("MAGIC_DEBUG", "Favorite click remove from list");
            }
            else{
                // Adding sends a "::detail::favoris" tag, labelled with the subcategory name for
                // source 30 and the category name for any other source.
                ATParams atp = new ATParams();
                if(m_itemSrc != 30) {
                    atp.setPage("Actus::" + m_item.getCategoryName() + "::detail::favoris");
                    Log.d("MAGIC_DEBUG", "STATS - " + "Actus::" + m_item.getCategoryName() + "::detail::favoris");
                }
                else{
                    atp.setPage("Actus::" + m_item.getSubcategoryName() + "::detail::favoris");
                    Log.d("MAGIC_DEBUG", "STATS - " + "Actus::" + m_item.getSubcategoryName() + "::detail::favoris");
                }
                atp.xt_sendTag();

                // The icon turns active before the add. The list grows only for sources 10, 20, 30
                // and 60; for source 70 the icon changes but m_arrayFavorite is written back
                // unchanged.
                m_ivFooterFavoris.setContentDescription(getResources().getString(R.string.stateActive));
                m_ivFooterFavoris.setImageResource(R.drawable.favorite_toolbar_active);

                //ajout de l'article en favoris selon la liste d'origine
                if (m_itemSrc == 10)
                    m_app.m_arrayFavorite.add(m_app.m_arrayTop5.get(m_position));
                else if (m_itemSrc == 20)
                    m_app.m_arrayFavorite.add(m_app.m_arrayItems.get(m_position));
                else if (m_itemSrc == 30)
                    m_app.m_arrayFavorite.add(m_app.m_arrayItemsUnderRubrique.get(m_position));
                else if(m_itemSrc == 60)
                    m_app.m_arrayFavorite.add(m_app.m_itemLoadUnique.get(m_position));
                //on ecrit le fichier pour avoir la liste des articles favoris
                m_app.m_cache.WriteFile(getActivity().getApplicationContext(), m_app.m_arrayFavorite, "favorite.txt");
                Log.d("MAGIC_DEBUG", "Favorite click Add to list");
            }
        }
        else if(m_bSameThemeArticle1 != null && v.getId() == m_bSameThemeArticle1.getId()){
            // Opens a new DetailArticleActivity on the suggested article. It passes the same
            // itemSrc and the index parsed from the button's content description, so the new
            // screen reads the same App list.
            Intent m_iDetailArticle	= new Intent(getActivity(), DetailArticleActivity.class);
            m_iDetailArticle.putExtra("itemSrc", m_itemSrc);
            m_iDetailArticle.putExtra("position", Integer.parseInt(m_bSameThemeArticle1.getContentDescription().toString()));
            getActivity().startActivity(m_iDetailArticle);
        }
        else if(m_bSameThemeArticle2 != null && v.getId() == m_bSameThemeArticle2.getId()){
            Intent m_iDetailArticle	= new Intent(getActivity(), DetailArticleActivity.class);
            m_iDetailArticle.putExtra("itemSrc", m_itemSrc);
            m_iDetailArticle.putExtra("position", Integer.parseInt(m_bSameThemeArticle2.getContentDescription().toString()));
            getActivity().startActivity(m_iDetailArticle);
        }
        else if(m_bSameThemeArticle3 != null && v.getId() == m_bSameThemeArticle3.getId()){
            Intent m_iDetailArticle	= new Intent(getActivity(), DetailArticleActivity.class);
            m_iDetailArticle.putExtra("itemSrc", m_itemSrc);
            m_iDetailArticle.putExtra("position", Integer.parseInt(m_bSameThemeArticle3.getContentDescription().toString()));
            getActivity().startActivity(m_iDetailArticle);
        }
        else if(m_bLeftArrow != null && v.getId() == m_bLeftArrow.getId()){
            // The left arrow passes 0 and the right arrow passes 1 to swipePager; mCallbacks comes
            // from BaseFragment.
            mCallbacks.swipePager(0);
        }
        else if(m_bRightArrow != null && v.getId() == m_bRightArrow.getId()){
            mCallbacks.swipePager(1);
        }
        else if(v.getId() == m_lvImage.getId() || m_rlImageItems != null && v.getId() == m_rlImageItems.getId() || m_ivPlay != null && v.getId() == m_ivPlay.getId() ){

            // Types "5" and "74" open the page's video URL. Every other type, including type "9"
            // whose image is also clickable, sends the gallery tag and opens GalleryActivity.
            if(m_item.getContentIdTDS().equals("5") || m_item.getContentIdTDS().equals("74")){
                String m_url = m_item.getPages().get(m_positionPage).getUrlVideo();

                // getUrlVideo must not be null, since contains is called on it. A youtube URL is
                // cut to the text after its last '/' and opened with the vnd.youtube: scheme; if
                // no activity handles that, ActivityNotFoundException falls back to the browser.
                if(m_url.contains("www.youtube.com")){
                    String m_url_code = m_url.substring(m_url.lastIndexOf('/')+1, m_url.length());
                    try {
                        Intent m_intent = new Intent(Intent.ACTION_VIEW,Uri.parse("vnd.youtube:" + m_url_code));
                        startActivity(m_intent);
                    } catch (ActivityNotFoundException ex) {
                        Log.d("MAGIC_DEBUG", "Youtube not found.");
                        launchVideoBrowser(m_url);
                    }
                }
                else if(m_url.contains("www.dailymotion.com")){
                    // setPackage restricts the intent to com.dailymotion.dailymotion, so
                    // startActivity throws ActivityNotFoundException when that package is not
                    // installed, which triggers the browser fallback.
                    try {
                        Intent m_intent = new Intent(Intent.ACTION_VIEW, Uri.parse(m_url));
                        m_intent.setPackage("com.dailymotion.dailymotion");
                        startActivity(m_intent);
                    } catch (ActivityNotFoundException ex) {
                        Log.d("MAGIC_DEBUG", "Dailymotion not found.");
                        launchVideoBrowser(m_url);
                    }
                }
                else if(m_url.length() != 0){
                    // Any other non-empty URL goes straight to the browser; an empty one is only
                    // logged.
                    launchVideoBrowser(m_url);
                }
                else
                    Log.d("MAGIC_DEBUG", "Gestion erreur : No Url video");
            }
            else{
                // The gallery tag label follows the same choice as makeAShareHit: category name
                // for sources 60 and 70, under-rubrique label for 30, master rubrique label
                // otherwise.
                if((m_itemSrc == 60) || (m_itemSrc == 70))
                    makeAHitGallerie(m_item.getCategoryName());
                else if(m_itemSrc != 30)
                    makeAHitGallerie(m_app.m_arrayRubrique.get(m_app.m_positionMasterRubrique).getLibelle());
                else
                    makeAHitGallerie(m_app.m_arrayUnderRubrique.get(m_app.m_positionUnderRubrique).getLibelle());

                // GalleryActivity receives the same three values this fragment was built from, so
                // it can resolve the same article and page.
                Intent m_intent	= new Intent(getActivity(), GalleryActivity.class);
                m_intent.putExtra("itemSrc", m_itemSrc);
                m_intent.putExtra("position", m_position);
                m_intent.putExtra("positionPage", m_positionPage);
                startActivity(m_intent);
            }
        }
    }

    /**
     * Returns the first index in m_arrayFavorite whose getContentIdGGN equals that of the entry at
     * m_position, or -1 when none does. It is only called for source 40, where m_position indexes
     * this list, so the scan stops at m_position at the latest, or earlier if an entry with the
     * same id comes before it.
     */
    public int findIdxFavorite() {

        for(int cpt = 0; cpt!= m_app.m_arrayFavorite.size(); cpt++){
            if(m_app.m_arrayFavorite.get(m_position).getContentIdGGN().equals(m_app.m_arrayFavorite.get(cpt).getContentIdGGN()))
                return cpt;
        }
        return -1;
    }

    //indicates if the article is a favorite
    public void checkFavorite(boolean b_assign){
        // For source 40 the icon is set active because the article came from m_arrayFavorite, and
        // idxFavorite is left alone. For sources 10, 20 and 30 the loop looks up the article's
        // getContentIdGGN in m_arrayFavorite; on a match it sets the icon active when b_assign is
        // true and inactive when false. With no match idxFavorite ends equal to the list size and
        // the icon keeps its current state.
        if(m_itemSrc == 40){
            m_ivFooterFavoris.setContentDescription(getResources().getString(R.string.stateActive));
            m_ivFooterFavoris.setImageResource(R.drawable.favorite_toolbar_active);
        }
        else {
            idxFavorite = 0;
            while (idxFavorite != m_app.m_arrayFavorite.size()) {
                if(m_itemSrc == 20){
                    if (m_app.m_arrayItems.get(m_position).getContentIdGGN().equals((m_app.m_arrayFavorite.get(idxFavorite)).getContentIdGGN())) {
                        if(b_assign) {
                            m_ivFooterFavoris.setContentDescription(getResources().getString(R.string.stateActive));
                            m_ivFooterFavoris.setImageResource(R.drawable.favorite_toolbar_active);
                        }
                        else {
                            m_ivFooterFavoris.setContentDescription(getResources().getString(R.string.stateNonActive));
                            m_ivFooterFavoris.setImageResource(R.drawable.favorite_toolbar);
                        }
                        return;
                    }
                }
                else if(m_itemSrc == 10){
                    if (m_app.m_arrayTop5.get(m_position).getContentIdGGN().equals((m_app.m_arrayFavorite.get(idxFavorite)).getContentIdGGN())) {
                        if(b_assign) {
                            m_ivFooterFavoris.setContentDescription(getResources().getString(R.string.stateActive));
                            m_ivFooterFavoris.setImageResource(R.drawable.favorite_toolbar_active);
                        }
                        else {
                            m_ivFooterFavoris.setContentDescription(getResources().getString(R.string.stateNonActive));
                            m_ivFooterFavoris.setImageResource(R.drawable.favorite_toolbar);
                        }
                        return;
                    }
                }
                else if(m_itemSrc == 30){
                    if (m_app.m_arrayItemsUnderRubrique.get(m_position).getContentIdGGN().equals((m_app.m_arrayFavorite.get(idxFavorite)).getContentIdGGN())) {
                        if(b_assign) {
                            m_ivFooterFavoris.setContentDescription(getResources().getString(R.string.stateActive));
                            m_ivFooterFavoris.setImageResource(R.drawable.favorite_toolbar_active);
                        }
                        else {
                            m_ivFooterFavoris.setContentDescription(getResources().getString(R.string.stateNonActive));
                            m_ivFooterFavoris.setImageResource(R.drawable.favorite_toolbar);
                        }
                        return;
                    }
                }
                // Advances only past entries that did not match; a match returns with idxFavorite
                // still pointing at it, which onClick then removes.
                idxFavorite++;
            }
        }
    }

    /**
     * Requires an activity able to view the URL. ActivityNotFoundException is not caught here and
     * reaches the caller, including when this runs inside the catch blocks of onClick.
     */
    protected void launchVideoBrowser(String p_url){
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(p_url));
        startActivity(intent);
    }
}
