/*
 * Tests HomeActivity's quit and vote popups and the connection-error popup shown when a feed
 * request fails. Popups are found by their message through Screens.popup and pressed with click.
 * The vote tests read the mm_launch launch count from the general preferences. The request tests
 * replace AsyncTask's executor with a PausedExecutorService, which holds each request until
 * runAll. That lets them change the shared App, or rebuild the screen, between a request and its
 * answer, alternating runAll with idling the main looper.
 */
package com.obmetra.magicmaman;

import static com.obmetra.magicmaman.Screens.backHome;
import static com.obmetra.magicmaman.Screens.click;
import static com.obmetra.magicmaman.Screens.current;
import static com.obmetra.magicmaman.Screens.launchFromSplash;
import static com.obmetra.magicmaman.Screens.openFromMenu;
import static com.obmetra.magicmaman.Screens.openMenu;
import static com.obmetra.magicmaman.Screens.popup;
import static com.obmetra.magicmaman.Screens.popupShowing;
import static com.obmetra.magicmaman.Screens.saveRubrique;
import static com.obmetra.magicmaman.Screens.spinnerShowing;
import static com.obmetra.magicmaman.Screens.waitForNoSpinner;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.ListView;

import com.obmetra.magicmaman.conf.App;
import com.obmetra.magicmaman.fragments.FragmentDetailRubrique;
import com.obmetra.magicmaman.fragments.FragmentHome;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * HomeActivity's popups, and the error popup of the screens whose feed fails.
 */
@RunWith(RobolectricTestRunner.class)
public class PopupsTest
{
	/**
	 * The same store the app's mm_launch count is kept in, read by the vote tests.
	 */
	private final SharedPreferences m_prefs = RuntimeEnvironment.getApplication().getSharedPreferences("preferences_generales", 0);

	@Test
	public void backAsksToQuit()
	{
		saveRubrique("2", 2);
		HomeActivity home = launchFromSplash().get();
		waitForNoSpinner();

		home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AlertDialog popup = popup(R.string.PopupQuitText);
		click(popup, DialogInterface.BUTTON_NEGATIVE);
		// The negative button closes the popup and keeps home running.
		assertFalse(popup.isShowing() || home.isFinishing());

		home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		click(popup(R.string.PopupQuitText), DialogInterface.BUTTON_POSITIVE);
		assertTrue(home.isFinishing());
	}

	@Test
	public void theFifthLaunchAsksForAVoteAndLaterCountsAgain()
	{
		// Launches 1 to 4 show no popup, and the fifth shows the vote. Its neutral button sets the
		// count to 1, so the next launch makes it 2 and shows nothing.
		for (int launch = 1; launch <= 4; launch++)
		{
			launchFromSplash();
			waitForNoSpinner();
			assertFalse(popupShowing());
		}
		launchFromSplash();
		click(popup(R.string.PopupVote), DialogInterface.BUTTON_NEUTRAL);
		assertEquals(1, m_prefs.getInt("mm_launch", 0));

		launchFromSplash();
		waitForNoSpinner();
		assertFalse(popupShowing());
		assertEquals(2, m_prefs.getInt("mm_launch", 0));
	}

	@Test
	public void voteNowAndNeverStopTheCount()
	{
		for (int button : new int[] { DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE })
		{
			// Saved so the very next launch shows the vote popup, which the click right after
			// depends on.
			saveRubrique("2", 5);
			launchFromSplash();
			click(popup(R.string.PopupVote), button);
			waitForNoSpinner();

			launchFromSplash();
			waitForNoSpinner();
			assertFalse(popupShowing());
			// Both the positive and the negative button leave mm_launch at -1, and no later launch
			// shows the vote.
			assertEquals(-1, m_prefs.getInt("mm_launch", 0));
		}
	}

	/**
	 * A rubrique the feed server doesn't hold: its page's request fails as with the server down.
	 */
	@Test
	public void aRubriquePageWhoseFeedFailsShowsTheErrorPopup()
	{
		saveRubrique("2", 2);
		ActivityController<HomeActivity> home = launchFromSplash();
		waitForNoSpinner();
		App app = (App) home.get().getApplication();

		MenuActivity menu = openMenu(home);
		// The id is changed after the menu opens but before the row is tapped, so only this page's
		// request asks for 999.
		app.m_arrayRubrique.get(0).setIdRubrique(999);
		((ListView) menu.findViewById(R.id.listView_MM_content_menu)).performItemClick(null, 0, 0);
		backHome(home, menu);

		Waits.until("the error popup", () -> popupShowing());
		// Finding the popup by its message is the check; the spinner must then be gone.
		popup(R.string.PopupErrorConnexion);
		waitForNoSpinner();
	}

	/**
	 * The home list's second request fails after its first one got an answer: the test names a
	 * master rubrique that the server doesn't hold while the first answer waits.
	 */
	@Test
	public void theHomeListWhoseSecondRequestFailsShowsTheErrorPopup()
	{
		saveRubrique("2", 2);
		ActivityController<HomeActivity> home = launchFromSplash();
		waitForNoSpinner();
		App app = (App) home.get().getApplication();

		// The paused executor holds each AsyncTask's work until runAll, so the test can act after
		// the first request has run but before its answer is handled.
		PausedExecutorService requests = new PausedExecutorService();
		ShadowPausedAsyncTask.overrideExecutor(requests);
		assertTrue(openFromMenu(home, R.id.button_MM_menu_home) instanceof FragmentHome);
		requests.runAll();
		// The first answer waits on the main looper. Idling delivers it, and that starts the
		// second request with 999. The next runAll runs it and it fails.
		app.m_idMasterRubrique = 999;
		shadowOf(Looper.getMainLooper()).idle();
		requests.runAll();
		shadowOf(Looper.getMainLooper()).idle();

		popup(R.string.PopupErrorConnexion);
		// After the failure the spinner is hidden as well.
		assertFalse(spinnerShowing());
	}

	/**
	 * HomeActivity builds its screen anew on each resume: the screen it had, left while its
	 * request still ran, gets the answer without its activity. The home list's request fails, the
	 * rubrique page's succeeds.
	 */
	@Test
	public void screensLeftWhileTheirRequestRunsTakeNoAnswer()
	{
		saveRubrique("2", 2);
		ActivityController<HomeActivity> home = launchFromSplash();
		waitForNoSpinner();
		App app = (App) home.get().getApplication();
		// Bébé's rubrique at index 1 gets 999, so the home list's request fails.
		app.m_arrayRubrique.get(1).setIdRubrique(999);

		PausedExecutorService requests = new PausedExecutorService();
		ShadowPausedAsyncTask.overrideExecutor(requests);
		Fragment left = openFromMenu(home, R.id.button_MM_menu_home);
		// Pause and resume rebuild the screen while the request is held. The answer then reaches a
		// fragment that is no longer added, yet its failure still shows the popup.
		home.pause().resume();
		shadowOf(Looper.getMainLooper()).idle();
		requests.runAll();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(left.isAdded());
		click(popup(R.string.PopupErrorConnexion), DialogInterface.BUTTON_NEGATIVE);
		assertFalse(spinnerShowing());

		// With the id restored, the same sequence runs on a rubrique page: its answer succeeds and
		// leaves neither a spinner nor a popup on the new screen.
		app.m_arrayRubrique.get(1).setIdRubrique(2);
		MenuActivity menu = openMenu(home);
		((ListView) menu.findViewById(R.id.listView_MM_content_menu)).performItemClick(null, 0, 0);
		left = backHome(home, menu);
		home.pause().resume();
		shadowOf(Looper.getMainLooper()).idle();
		requests.runAll();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(current(home) instanceof FragmentDetailRubrique && !left.isAdded());
		assertFalse(spinnerShowing() || popupShowing());
	}
}
