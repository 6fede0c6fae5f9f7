package com.obmetra.magicmaman;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Intent;
import android.os.Looper;

import com.obmetra.magicmaman.utils.ProgressDialogCustom;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/**
 * Steps through the app's screens as a user does: a launch from the splash screen, the header's
 * menu button, a menu entry, back on HomeActivity, a popup's buttons.
 */
final class Screens
{
	private Screens()
	{
	}

	/** The rubrique picked on an earlier launch, and the launch count, as the app saves them. */
	static void saveRubrique(String rubrique, int launch)
	{
		RuntimeEnvironment.getApplication().getSharedPreferences("preferences_generales", 0).edit()
				.putString("mm_rubriques", rubrique).putInt("mm_launch", launch).commit();
	}

	/**
	 * Runs SplashScreenActivity until it opens HomeActivity, and starts that.
	 */
	static ActivityController<HomeActivity> launchFromSplash()
	{
		ActivityController<SplashScreenActivity> splash = Robolectric.buildActivity(SplashScreenActivity.class).setup();
		Waits.until("the splash screen to finish", () -> splash.get().isFinishing());
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
		ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class, next).setup();
		shadowOf(Looper.getMainLooper()).idle();
		return home;
	}

	static boolean spinnerShowing()
	{
		for (Dialog dialog : ShadowDialog.getShownDialogs())
			if (dialog instanceof ProgressDialogCustom && dialog.isShowing())
				return true;
		return false;
	}

	/** Waits until the requests have ended and no progress dialog shows. */
	static void waitForNoSpinner()
	{
		Waits.until("no spinner on screen", () -> !spinnerShowing());
	}

	/** The menu, opened by the header's left button. */
	static MenuActivity openMenu(ActivityController<HomeActivity> home)
	{
		home.get().findViewById(R.id.button_MM_header_left).performClick();
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(MenuActivity.class.getName(), next.getComponent().getClassName());
		MenuActivity menu = Robolectric.buildActivity(MenuActivity.class, next).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return menu;
	}

	/** The screen HomeActivity shows once the menu has closed. */
	static Fragment backHome(ActivityController<HomeActivity> home, MenuActivity menu)
	{
		assertTrue(menu.isFinishing());
		home.pause().resume();
		shadowOf(Looper.getMainLooper()).idle();
		return current(home);
	}

	/** Taps a menu button that closes the menu, and gives the screen HomeActivity shows then. */
	static Fragment openFromMenu(ActivityController<HomeActivity> home, int button)
	{
		MenuActivity menu = openMenu(home);
		menu.findViewById(button).performClick();
		return backHome(home, menu);
	}

	static Fragment current(ActivityController<HomeActivity> home)
	{
		return home.get().getFragmentManager().findFragmentById(R.id.detail_fragment);
	}

	static void click(AlertDialog popup, int button)
	{
		popup.getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	static boolean popupShowing()
	{
		AlertDialog latest = ShadowAlertDialog.getLatestAlertDialog();
		return latest != null && latest.isShowing();
	}

	/** The popup on screen, which shows the text of textId. */
	static AlertDialog popup(int textId)
	{
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(popupShowing());
		AlertDialog popup = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(RuntimeEnvironment.getApplication().getString(textId), shadowOf(popup).getMessage().toString());
		return popup;
	}
}
