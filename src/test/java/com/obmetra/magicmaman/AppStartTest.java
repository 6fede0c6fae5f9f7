/*
 * Launches the app from its splash screen against the stub feed and checks the first-launch flow.
 * HomeActivity first shows FragmentRubriques, and validating a rubrique replaces it with
 * FragmentHome listing that rubrique's articles. After each click the main looper is idled so the
 * fragment change is done before the detail fragment is looked up again.
 */
package com.obmetra.magicmaman;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.Button;
import android.widget.GridView;

import com.obmetra.magicmaman.conf.App;
import com.obmetra.magicmaman.fragments.FragmentHome;
import com.obmetra.magicmaman.fragments.FragmentRubriques;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start, against the stub feed server (stubs/data/feed.json).
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest
{
	@Test
	public void firstLaunchPicksARubriqueThenListsItsArticles()
	{
		HomeActivity home = Screens.launchFromSplash().get();
		Fragment picker = home.getFragmentManager().findFragmentById(R.id.detail_fragment);
		assertTrue(picker instanceof FragmentRubriques);

		// The top-level rubriques of the stub, without the one marked type:publi.
		GridView grid = (GridView) picker.getView().findViewById(R.id.gridView_MM_rubriques);
		// Four rubriques are shown. Entry 1 of App's list is Bébé, the one clicked next.
		assertEquals(4, grid.getAdapter().getCount());
		assertEquals("Bébé", ((App) home.getApplication()).m_arrayRubrique.get(1).getLibelle());

		// performItemClick needs a row view, so the adapter's own view for position 1 is passed
		// with position 1 and id 1.
		grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 1);
		((Button) picker.getView().findViewById(R.id.button_MM_validation_rubriques)).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		Fragment list = home.getFragmentManager().findFragmentById(R.id.detail_fragment);
		assertTrue(list instanceof FragmentHome);
		RecyclerView articles = (RecyclerView) list.getView().findViewById(R.id.recyclerview_MM_home);
		// The articles load asynchronously, so the test waits for a non-empty adapter before
		// checking for exactly 3.
		Waits.until("the articles of Bébé", () -> articles.getAdapter() != null && articles.getAdapter().getItemCount() > 0);
		assertEquals(3, articles.getAdapter().getItemCount());
		assertEquals("Vidéo : le premier biberon",
				((App) home.getApplication()).m_arrayItemsUnderRubrique.get(0).getContentName());
	}

	/** The first rubrique, shown selected, is the one taken when the user validates at once. */
	@Test
	public void firstLaunchValidatedAtOnceTakesTheFirstRubrique()
	{
		HomeActivity home = Screens.launchFromSplash().get();
		home.findViewById(R.id.button_MM_validation_rubriques).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Validating without a click saves "1" under mm_rubriques and still moves to FragmentHome.
		assertEquals("1", home.getSharedPreferences("preferences_generales", 0).getString("mm_rubriques", ""));
		assertTrue(home.getFragmentManager().findFragmentById(R.id.detail_fragment) instanceof FragmentHome);
	}
}
