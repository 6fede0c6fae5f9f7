/*
 * Drives DetailArticleActivity under Robolectric against the stub feed. Each test reaches the
 * reader in one of two ways: openFromHome goes through the splash screen and a tap on the home
 * list, and open builds the intent directly from an itemSrc and a position. Both hand the intent
 * to start, which sets the activity up and drains the main looper. The page and text helpers then
 * read a pager page's views, and the arrow, same-theme and play buttons are clicked to check what
 * they do.
 */
package com.obmetra.magicmaman;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.obmetra.magicmaman.conf.App;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The article reader, opened from the home list as a user opens it, against the stub feed.
 */
@RunWith(RobolectricTestRunner.class)
public class ReaderTest
{
	@Test
	public void opensAnArticleFromTheHomeList()
	{
		// Grossesse: its newest article is a gallery (type 19) of three pages.
		DetailArticleActivity reader = openFromHome("1", 0).get();
		ViewPager pager = (ViewPager) reader.findViewById(R.id.article_pager);
		// The gallery gives one pager page per photo, so the adapter's count is 3.
		assertEquals(3, pager.getAdapter().getCount());

		View page = page(pager, 0);
		assertEquals("PHOTO 1", text(page, R.id.textView_MM_detail_title));
		assertEquals("01/12/2026 à 10:00", text(page, R.id.textView_MM_detail_date));
		assertEquals("Résumé de l'article.", text(page, R.id.article_resume));
		// ShadowWebView keeps the arguments of the last loadDataWithBaseURL call, so this is the
		// HTML the page built, embedded font and caption included.
		String html = shadowOf((WebView) page.findViewById(R.id.webViewDescription)).getLastLoadDataWithBaseURL().data;
		assertTrue(html.contains("url('fonts/breeregular.ttf')"));
		assertTrue(html.contains("Légende de la photo 1.") && html.contains("Auteur : La rédaction"));

		// The arrows move the pager.
		page.findViewById(R.id.button_MM_detail_right_arrow).performClick();
		assertEquals(1, pager.getCurrentItem());
		// The left arrow is read from page 1, the page now shown, not from the first page's view.
		page(pager, 1).findViewById(R.id.button_MM_detail_left_arrow).performClick();
		assertEquals(0, pager.getCurrentItem());

		// The same-theme block lists the next three articles of the list and opens them.
		assertEquals("Préparer sa valise", text(page, R.id.textView_MM_detail_same_theme_title_article_1));
		assertEquals("Semaine 21 de grossesse", text(page, R.id.textView_MM_detail_same_theme_title_article_3));
		// The same-theme block's first entry is the list's article at position 1, the one right
		// after the opened article.
		page.findViewById(R.id.button_MM_detail_same_theme_article_1).performClick();
		Intent next = shadowOf(reader).getNextStartedActivity();
		assertEquals(DetailArticleActivity.class.getName(), next.getComponent().getClassName());
		// These are the same extras, itemSrc 30 and position 1, that showsRecipesAndLeavesThem
		// passes to open for its second recipe.
		assertEquals(30, next.getIntExtra("itemSrc", 0));
		assertEquals(1, next.getIntExtra("position", 0));
	}

	@Test
	public void showsRecipesAndLeavesThem()
	{
		// Cuisine: a recipe for some persons, then one given by quantity.
		ActivityController<DetailArticleActivity> reader = openFromHome("4", 0);
		View page = page((ViewPager) reader.get().findViewById(R.id.article_pager), 0);
		assertEquals("Purée de carottes", text(page, R.id.textView_MM_detail_title));
		assertEquals("Quantité :", text(page, R.id.textView_MM_detail_recette_nb_or_quantity_title));
		assertEquals("1 pot", text(page, R.id.textView_MM_detail_recette_nb_or_quantity_value));
		assertEquals("15 min", text(page, R.id.textView_MM_detail_recette_time_to_prepare_value));
		// Takes the first reader through pause, stop and destroy before a second
		// DetailArticleActivity is built in the same test.
		reader.pause().stop().destroy();

		// Opened straight from an intent, without going through the home list.
		reader = open(30, 1);
		page = page((ViewPager) reader.get().findViewById(R.id.article_pager), 0);
		assertEquals("Nombre de personnes :", text(page, R.id.textView_MM_detail_recette_nb_or_quantity_title));
		assertEquals("4", text(page, R.id.textView_MM_detail_recette_nb_or_quantity_value));
		reader.pause().stop().destroy();
	}

	@Test
	public void playsAYoutubeVideoInItsApp()
	{
		// Bébé: its newest article is a video whose url is on www.youtube.com.
		DetailArticleActivity reader = openFromHome("2", 0).get();
		page((ViewPager) reader.findViewById(R.id.article_pager), 0).findViewById(R.id.imageView_MM_detail_image_play).performClick();
		Intent play = shadowOf(reader).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, play.getAction());
		assertEquals("vnd.youtube:v1stBib", play.getDataString());
	}

	/**
	 * Starts the app with the rubrique saved, waits for the home list and taps its article at
	 * position; returns the reader that the tap starts.
	 */
	static ActivityController<DetailArticleActivity> openFromHome(String rubrique, int position)
	{
		Screens.saveRubrique(rubrique, 2);
		HomeActivity home = Screens.launchFromSplash().get();
		App app = (App) home.getApplication();
		// The feed arrives through requests whose results reach the main looper, so the test waits
		// for the app's list to fill.
		Waits.until("the home list", () -> !app.m_arrayItemsUnderRubrique.isEmpty());
		RecyclerView list = (RecyclerView) home.findViewById(R.id.recyclerview_MM_home);
		// A RecyclerView has no view holder for a position until it has laid out that cell, so a
		// second wait is needed before the click.
		Waits.until("the home list's cells", () -> list.findViewHolderForAdapterPosition(position) != null);
		list.findViewHolderForAdapterPosition(position).itemView.performClick();
		// Robolectric records the started intent without launching it, so start builds the reader
		// from that intent.
		return start(shadowOf(home).getNextStartedActivity());
	}

	static ActivityController<DetailArticleActivity> open(int itemSrc, int position)
	{
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetailArticleActivity.class);
		return start(intent.putExtra("itemSrc", itemSrc).putExtra("position", position));
	}

	static ActivityController<DetailArticleActivity> start(Intent intent)
	{
		// setup takes the activity through create, start and resume; the idle then runs whatever
		// those steps posted to the main looper.
		ActivityController<DetailArticleActivity> reader = Robolectric.buildActivity(DetailArticleActivity.class, intent).setup();
		shadowOf(Looper.getMainLooper()).idle();
		return reader;
	}

	/** The view of the pager's page n. */
	static View page(ViewPager pager, int n)
	{
		// Through the adapter, a page the pager already instantiated comes back as the same
		// fragment, and its view is the page's root.
		return ((Fragment) pager.getAdapter().instantiateItem(pager, n)).getView();
	}

	static String text(View parent, int id)
	{
		// Throws if id is not in parent or is not a TextView.
		return ((TextView) parent.findViewById(id)).getText().toString();
	}
}
