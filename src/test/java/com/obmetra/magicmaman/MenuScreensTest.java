/*
 * Runs the menu and the screens behind it against the stub feed server. Each test starts from a
 * fresh launch that opens on Bébé. openRubrique taps a row of the menu's Actus list and comes back
 * to HomeActivity showing a FragmentDetailRubrique. The tests then drive that list's paging, its
 * two sub-rubrique lists, the forum sections, settings with the rubrique picker, and the carnet
 * disconnect row. Results are read as tags from ATParams.sentPages, as reader intents from the
 * application's started activities, and from the shared App's fields. Some tests overwrite
 * m_idMasterRubrique to steer the next page request.
 */
package com.obmetra.magicmaman;

import static com.obmetra.magicmaman.Screens.backHome;
import static com.obmetra.magicmaman.Screens.click;
import static com.obmetra.magicmaman.Screens.current;
import static com.obmetra.magicmaman.Screens.launchFromSplash;
import static com.obmetra.magicmaman.Screens.openFromMenu;
import static com.obmetra.magicmaman.Screens.openMenu;
import static com.obmetra.magicmaman.Screens.popup;
import static com.obmetra.magicmaman.Screens.saveRubrique;
import static com.obmetra.magicmaman.Screens.waitForNoSpinner;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.atinternet.tag.ATParams;
import com.obmetra.magicmaman.conf.App;
import com.obmetra.magicmaman.fragments.FragmentDetailRubrique;
import com.obmetra.magicmaman.fragments.FragmentHome;
import com.obmetra.magicmaman.fragments.FragmentRubriques;
import com.obmetra.magicmaman.fragments.FragmentSettings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;

/**
 * The menu and the screens it leads to, against the stub feed server (stubs/data/feed.json): a
 * later launch on the home list of Bébé, then the header's menu button.
 */
@RunWith(RobolectricTestRunner.class)
public class MenuScreensTest
{
	/**
	 * Rebuilt by launchOnBebe before each test.
	 */
	private ActivityController<HomeActivity> m_home;
	private App m_app;

	@Before
	public void launchOnBebe()
	{
		// Bébé is saved as the chosen rubrique before launching, so the home list is Bébé's.
		saveRubrique("2", 2);
		m_home = launchFromSplash();
		m_app = (App) m_home.get().getApplication();
		waitForNoSpinner();
		// Clearing the sent pages here leaves only the tags the test itself causes, which the
		// exact-list checks depend on.
		ATParams.clearSentPages();
	}

	@Test
	public void actusOpensARubriquePageAndItsSecondPage()
	{
		ListView articles = openRubrique(0);
		// Exact order: the menu's tag first, then the rubrique list page's tag.
		assertEquals(Arrays.asList("Menu::Actus", "Actus::Grossesse::liste"), ATParams.sentPages());
		assertEquals("Grossesse", text(R.id.textView_MM_miniheader_detail_rubrqiue_title));
		ViewGroup banner = (ViewGroup) m_home.get().findViewById(R.id.detail_banner);
		// Once shown, the banner holds exactly one child view.
		assertTrue(banner.getVisibility() == View.VISIBLE && banner.getChildCount() == 1);

		// Scrolling to the end of the 15 rows fetches the next 15 from offset 15: 4 are left.
		assertEquals(15, articles.getAdapter().getCount());
		articles.setSelection(14);
		Waits.until("the second page of Grossesse", () -> articles.getAdapter().getCount() == 19);
		waitForNoSpinner();
		assertEquals("Semaine 36 de grossesse", m_app.m_arrayItems.get(18).getContentName());

		// The row is tapped with a null view; only the position and id count.
		articles.performItemClick(null, 18, 18);
		// A rubrique's own list sends itemSrc 20 and the tapped row as position.
		assertReaderOpened(20, 18);
	}

	@Test
	public void subRubriquesToggleAndTheirBackRow()
	{
		ListView articles = openRubrique(0);
		clickSousRubriques();
		ListView subs = (ListView) m_home.get().findViewById(R.id.listView_MM_under_rubrique);
		assertEquals(View.VISIBLE, subs.getVisibility());
		// Grossesse has two sub-rubriques; row 1, Accouchement, replaces the article list with its
		// 2 articles.
		assertEquals(2, subs.getAdapter().getCount());

		subs.performItemClick(null, 1, 1);
		Waits.until("the articles of Accouchement", () -> articles.getAdapter().getCount() == 2);
		waitForNoSpinner();
		assertEquals("Accouchement", text(R.id.textView_MM_miniheader_detail_rubrqiue_title));
		assertTrue(ATParams.sentPages().contains("Actus::Accouchement::choixsousrubriques"));
		articles.performItemClick(null, 1, 1);
		// A sub-rubrique's list sends itemSrc 30 instead of 20.
		assertReaderOpened(30, 1);

		// Once a sub-rubrique is chosen, the same button shows the list with a back row: "Toutes
		// les sous-catégories" plus the 2 sub-rubriques makes 3.
		clickSousRubriques();
		ListView withBack = (ListView) m_home.get().findViewById(R.id.listView_MM_under_rubrique_with_back);
		assertEquals(View.VISIBLE, withBack.getVisibility());
		assertEquals("Toutes les sous-catégories", m_app.m_arrayUnderRubriqueWithBack.get(0).getLibelle());
		assertEquals(3, withBack.getAdapter().getCount());
		// The back row restores Grossesse and its first page of 15.
		withBack.performItemClick(null, 0, 0);
		assertEquals("Grossesse", text(R.id.textView_MM_miniheader_detail_rubrqiue_title));
		assertEquals(15, articles.getAdapter().getCount());
	}

	/**
	 * Paging goes on from the rows the rubrique's list holds: after the back row from a
	 * sub-rubrique paged to its end (Suivi de grossesse, 17 articles), and after a next page that
	 * failed (a rubrique the server doesn't hold).
	 */
	@Test
	public void pagingGoesOnAfterTheBackRowAndAfterAFailedPage()
	{
		ListView articles = openRubrique(0);
		clickSousRubriques();
		((ListView) m_home.get().findViewById(R.id.listView_MM_under_rubrique)).performItemClick(null, 0, 0);
		Waits.until("Suivi de grossesse", () -> text(R.id.textView_MM_miniheader_detail_rubrqiue_title).equals("Suivi de grossesse"));
		// Suivi de grossesse holds 17, so its second page adds only 2.
		articles.setSelection(14);
		Waits.until("its second page", () -> articles.getAdapter().getCount() == 17);
		waitForNoSpinner();
		clickSousRubriques();
		((ListView) m_home.get().findViewById(R.id.listView_MM_under_rubrique_with_back)).performItemClick(null, 0, 0);

		// With 999 the next page request fails; the error popup is closed with its negative
		// button.
		m_app.m_idMasterRubrique = 999;
		articles.setSelection(14);
		Waits.until("the error popup", Screens::popupShowing);
		click(popup(R.string.PopupErrorConnexion), DialogInterface.BUTTON_NEGATIVE);
		// Back on 1, scrolling to the end gives the same second page as on the first try: 19 rows
		// ending on Semaine 36.
		m_app.m_idMasterRubrique = 1;
		articles.setSelection(14);
		Waits.until("the second page of Grossesse", () -> articles.getAdapter().getCount() == 19);
		assertEquals("Semaine 36 de grossesse", m_app.m_arrayItems.get(18).getContentName());
	}

	/** A next page that comes back empty (Accouchement holds 2 articles) ends the paging. */
	@Test
	public void anEmptyNextPageEndsPaging()
	{
		ListView articles = openRubrique(0);
		ListAdapter first = articles.getAdapter();
		// Id 12 is used only for the next page, asked from offset 15. Accouchement's 2 articles
		// all lie below that offset, so the answer is empty.
		m_app.m_idMasterRubrique = 12;
		articles.setSelection(14);
		// Even the empty page installs a new adapter, so the wait compares adapter identities.
		Waits.until("the empty page", () -> articles.getAdapter() != first && !Screens.spinnerShowing());
		ListAdapter shown = articles.getAdapter();
		articles.setSelection(14);
		waitForNoSpinner();
		// A second scroll to the end leaves the same adapter and 15 rows, so no further page was
		// fetched.
		assertSame(shown, articles.getAdapter());
		assertEquals(15, shown.getCount());
	}

	@Test
	public void forumTapOpensTheSectionPageAndCarnetOnlySendsItsTag()
	{
		MenuActivity menu = openMenu(m_home);
		menu.findViewById(R.id.button_MM_menu_forum).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		ListView sections = (ListView) menu.findViewById(R.id.listView_MM_content_menu);
		// The forum tap replaces the menu list with 21 sections.
		assertEquals(21, sections.getAdapter().getCount());

		// Rows 3 and 20 each start an ACTION_VIEW on their section's forum page.
		sections.performItemClick(null, 3, 3);
		Intent page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, page.getAction());
		assertEquals("http://mforum.parenting-forum.example/magic03ans/liste_categorie.htm", page.getDataString());
		sections.performItemClick(null, 20, 20);
		assertEquals("http://mforum.parenting-forum.example/questionsreponses/liste_categorie.htm",
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());

		menu.findViewById(R.id.button_MM_menu_carnet).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Exact tag order: carnet only adds its tag and leaves the menu list without an adapter.
		assertEquals(Arrays.asList("Menu::Actus", "Menu::Forum", "Forum::Bébé 0-3 ans", "Forum::questions réponses", "Menu::Carnet"),
				ATParams.sentPages());
		assertTrue(((ListView) menu.findViewById(R.id.listView_MM_content_menu)).getAdapter() == null);
	}

	@Test
	public void settingsChooseRubriquesSavesTheNewChoice()
	{
		assertTrue(openFromMenu(m_home, R.id.button_MM_menu_settings) instanceof FragmentSettings);
		assertEquals("Version 1.0", text(R.id.textView_MM_settings_version));
		assertTrue(text(R.id.textView_MM_settings_ML).startsWith("Mentions légales"));
		assertTrue(ATParams.sentPages().contains("Reglages"));

		m_home.get().findViewById(R.id.button_MM_settings_chose_rubriques).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Fragment picker = current(m_home);
		assertTrue(picker instanceof FragmentRubriques);
		// The picker hides the header, and the saved rubrique at index 1 starts out selected.
		assertEquals(View.GONE, m_home.get().findViewById(R.id.header).getVisibility());
		assertTrue(m_app.m_arrayRubrique.get(1).getIsSelected());

		GridView grid = (GridView) picker.getView().findViewById(R.id.gridView_MM_rubriques);
		// Grid row 2, once validated, is stored as "3" in mm_rubriques. Home then shows again,
		// reloaded with the 2 articles of Enfant.
		grid.performItemClick(null, 2, 2);
		picker.getView().findViewById(R.id.button_MM_validation_rubriques).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("3", m_app.getSharedPreferences("preferences_generales", 0).getString("mm_rubriques", ""));
		assertTrue(current(m_home) instanceof FragmentHome);
		waitForNoSpinner();
		RecyclerView articles = (RecyclerView) m_home.get().findViewById(R.id.recyclerview_MM_home);
		assertEquals(2, articles.getAdapter().getItemCount());
		assertEquals("Enfant", m_app.m_arrayItemsUnderRubrique.get(0).getCategoryName());
		assertTrue(ATParams.sentPages().containsAll(Arrays.asList("Rubriques_accueil", "Accueil")));
	}

	@Test
	public void settingsShowTheDisconnectRowOnlyWhileTheCarnetIsConnected()
	{
		openFromMenu(m_home, R.id.button_MM_menu_settings);
		// The disconnect row stays hidden while the carnet is not connected.
		assertEquals(View.GONE, m_home.get().findViewById(R.id.relativeLayout_MM_settings_disconect).getVisibility());

		m_app.m_carnetDeBord.setIsConnected(true);
		// Settings is opened again after connecting, so the row is read from a newly built screen.
		openFromMenu(m_home, R.id.button_MM_menu_settings);
		View row = m_home.get().findViewById(R.id.relativeLayout_MM_settings_disconect);
		assertEquals(View.VISIBLE, row.getVisibility());
		m_home.get().findViewById(R.id.button_MM_settings_disconect).performClick();
		// The disconnect button hides the row at once, clears the connected flag and sends its
		// tag.
		assertEquals(View.GONE, row.getVisibility());
		assertTrue(!m_app.m_carnetDeBord.getIsConnected() && ATParams.sentPages().contains("Reglages::deconnexion"));
	}

	/**
	 * A sub-rubrique list left open on one rubrique page is not the state of the next one: its
	 * article taps open the reader.
	 */
	@Test
	public void theNextRubriquePageStartsOnItsArticles()
	{
		openRubrique(0);
		// The sub-rubrique list is left open on Grossesse's page before the next rubrique page is
		// opened.
		clickSousRubriques();

		ListView articles = openRubrique(1);
		assertEquals(View.VISIBLE, articles.getVisibility());
		articles.performItemClick(null, 2, 2);
		// The tap opens the reader with itemSrc 20 from a rubrique's own list, not a
		// sub-rubrique's 30.
		assertReaderOpened(20, 2);
	}

	// ---- Helpers

	/** Taps a rubrique of the menu's Actus list, and gives the article list of its page once loaded. */
	ListView openRubrique(int row)
	{
		MenuActivity menu = openMenu(m_home);
		((ListView) menu.findViewById(R.id.listView_MM_content_menu)).performItemClick(null, row, row);
		// The screen left after the menu must be the rubrique page; its list is returned only
		// after the spinner clears, so it holds the first page.
		Fragment page = backHome(m_home, menu);
		assertTrue(page instanceof FragmentDetailRubrique);
		waitForNoSpinner();
		return (ListView) page.getView().findViewById(R.id.listView_MM_detail_rubrique);
	}

	void clickSousRubriques()
	{
		// The button belongs to the rubrique page's mini-header, so the current screen must be a
		// FragmentDetailRubrique.
		current(m_home).getView().findViewById(R.id.button_MM_miniheader_detail_rubrqiue_sous_rubrique).performClick();
	}

	String text(int id)
	{
		return ((TextView) m_home.get().findViewById(id)).getText().toString();
	}

	static void assertReaderOpened(int itemSrc, int position)
	{
		// Each call reads the application's next started activity, which consumes it, so
		// consecutive calls check consecutive starts.
		Intent reader = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(DetailArticleActivity.class.getName(), reader.getComponent().getClassName());
		assertEquals(itemSrc, reader.getIntExtra("itemSrc", -1));
		assertEquals(position, reader.getIntExtra("position", -1));
	}
}
