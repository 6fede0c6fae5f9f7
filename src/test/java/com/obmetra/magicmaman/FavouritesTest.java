/*
 * Drives one favourite through its whole life. The reader's footer button adds Grossesse's second
 * article, and the in-memory favourites list is then swapped for an empty one, so the relaunch
 * from the splash has to rebuild it from favorite.txt. The favourites screen's single row then
 * reopens the article, where the same button removes it. Both helpers read the pager's page 0, and
 * the favourite state is taken from the footer icon's content description.
 */
package com.obmetra.magicmaman;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;

import com.atinternet.tag.ATParams;
import com.obmetra.magicmaman.conf.App;
import com.obmetra.magicmaman.models.ItemLoad;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

/**
 * Favourites: added from an article, kept in favorite.txt over a restart, listed on the
 * favourites screen and removed from an article opened there.
 */
@RunWith(RobolectricTestRunner.class)
public class FavouritesTest
{
	@Test
	public void favouriteSurvivesARestartAndIsRemovedFromTheFavourites() throws Exception
	{
		// Grossesse's second article.
		ActivityController<DetailArticleActivity> reader = ReaderTest.openFromHome("1", 1);
		View page = page(reader);
		// The state is the icon's content description, so these strings must match the app's texts
		// exactly.
		assertEquals("Pas dans mes favoris", favouriteState(page));
		page.findViewById(R.id.button_MM_detail_footer_favoris).performClick();
		assertEquals("Dans mes favoris", favouriteState(page));
		reader.pause().stop().destroy();

		// A restarted process has none of the lists in memory: the start reads favorite.txt.
		App app = (App) RuntimeEnvironment.getApplication();
		// Emptying the list is what lets the count of 1 below prove the file was read; without it
		// the entry added above would still be in memory.
		app.m_arrayFavorite = new ArrayList<ItemLoad>();
		ActivityController<HomeActivity> home = Screens.launchFromSplash();
		Screens.openFromMenu(home, R.id.button_MM_menu_favoris);
		assertTrue(ATParams.sentPages().contains("Favoris"));
		ListView favourites = (ListView) home.get().findViewById(R.id.listView_MM_content_favoris);
		assertEquals(1, favourites.getAdapter().getCount());
		assertEquals("Préparer sa valise", ((ItemLoad) favourites.getAdapter().getItem(0)).getContentName());

		// Removing it from the article goes back to the favourites, now empty.
		favourites.performItemClick(favourites.getAdapter().getView(0, null, favourites), 0, 0);
		Intent open = shadowOf(home.get()).getNextStartedActivity();
		// The favourites list passes itemSrc 40, where the rubrique lists in MenuScreensTest pass
		// 20 and 30.
		assertEquals(40, open.getIntExtra("itemSrc", 0));
		// Home is paused while the reader runs in front of it and resumed once the reader has
		// finished.
		home.pause();
		reader = ReaderTest.start(open);
		assertEquals("Dans mes favoris", favouriteState(page(reader)));
		page(reader).findViewById(R.id.button_MM_detail_footer_favoris).performClick();
		// Removing a favourite in a reader opened from the favourites finishes that reader.
		assertTrue(reader.get().isFinishing());
		home.resume();
		// Idling the main looper lets the resumed screen rebuild before its empty text is checked.
		shadowOf(Looper.getMainLooper()).idle();
		View screen = Screens.current(home).getView();
		assertEquals(View.VISIBLE, screen.findViewById(R.id.textView_MM_favoris_empty).getVisibility());
		// The file holds a JSON array with one object whose cache array lists the favourites;
		// after the removal that array is empty.
		assertEquals("[{\"cache\":[]}]", new String(Files.readAllBytes(new File(app.getCacheDir(), "favorite.txt").toPath())));
	}

	private static View page(ActivityController<DetailArticleActivity> reader)
	{
		return ReaderTest.page((ViewPager) reader.get().findViewById(R.id.article_pager), 0);
	}

	private static String favouriteState(View page)
	{
		return page.findViewById(R.id.imageView_MM_detail_footer_favoris).getContentDescription().toString();
	}
}
