/*
 * Exercises the carnet dialogs, carnet creation and the gallery against the stub user service, and
 * reads the service's state back over HTTP to check each change. signIn fills App's carnet list
 * from user 101's children as the service returns them, with event() converting each stored event.
 * It also sets a Replaced as App's m_callBackTMP, so a dialog's next screen is counted instead of
 * shown. A test picks a carnet by child id through carnetOf and sets the App tag fields the dialog
 * reads. It then shows PopUpDialog with the wanted keys, clicks a button and waits on the service
 * or on the count.
 */
package com.obmetra.magicmaman;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.atinternet.tag.ATParams;
import com.brimelia.tools.util.image.LoaderView;
import com.obmetra.magicmaman.adapters.AdapterMenuCarnet;
import com.obmetra.magicmaman.conf.App;
import com.obmetra.magicmaman.models.AutoEvent;
import com.obmetra.magicmaman.models.Carnet;
import com.obmetra.magicmaman.models.Event;
import com.obmetra.magicmaman.models.PhotoGNR;
import com.obmetra.magicmaman.utils.BaseFragment;
import com.obmetra.magicmaman.utils.PopUpDialog;
import com.obmetra.magicmaman.utils.Utils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * The carnet's dialogs, carnet creation and gallery against the stub user service
 * (stubs/server/stub_user.py, seeded from stubs/data/user/store.json). The test plays the missing
 * carnet screens: it signs App's carnet in with the service's user 101 and shows PopUpDialog on
 * the menu, or builds AdapterMenuCarnet over the menu's FragmentMenu. Each test works on its own
 * child of the store, which all tests of a run share.
 */
@RunWith(RobolectricTestRunner.class)
public class CarnetTest
{
	/**
	 * Returns JSON with a users array, and user() takes its first entry.
	 */
	private static final String SERVICE = "http://www.magazine.example/webservices/flux/user";

	private App m_app;
	private MenuActivity m_menu;
	private final Replaced m_replaced = new Replaced();

	@Before
	public void signIn() throws Exception
	{
		m_app = (App) RuntimeEnvironment.getApplication();
		m_app.m_positionMenu = 1;
		m_menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
		// The carnet is marked signed in as user 101 before the children are loaded.
		m_app.m_carnetDeBord.setIdSuperUser("101");
		m_app.m_carnetDeBord.setIsConnected(true);
		JSONArray children = user().getJSONArray("children");
		for (int i = 0; i < children.length(); i++)
		{
			JSONObject child = children.getJSONObject(i);
			Carnet carnet = new Carnet();
			carnet.setChildId(child.getInt("ENF_ID"));
			// A child without CDB_ID gets carnet id -1. The menu test waits for the service to
			// replace that value.
			carnet.setCarnetId(child.optInt("CDB_ID", -1));
			carnet.setName(child.getString("prenom_enfant"));
			carnet.setGender(child.getInt("civ_enfant"));
			carnet.setDate(child.getString("date_naiss_enfant"));
			JSONArray events = child.optJSONArray("events");
			for (int e = 0; events != null && e < events.length(); e++)
				carnet.getArrayEvent().add(event(events.getJSONObject(e)));
			m_app.m_carnetDeBord.getCarnet().add(carnet);
		}
		// Replaced takes the place of the carnet screen, and its count tells the tests when a
		// dialog's action has finished.
		m_app.m_callBackTMP = m_replaced;
		// Clearing the recorded pages makes sentPages index 0 this test's own page.
		ATParams.clearSentPages();
	}

	@Test
	public void deleteCarnetConfirmDeletesTheChild() throws Exception
	{
		m_app.m_tagListCarnet = carnetOf(15);
		// The positive button deletes child 15 on the service, and completion shows up as one
		// addToReplace call.
		Screens.click(showPopUp("deleteCarnetConfirm"), DialogInterface.BUTTON_POSITIVE);
		Waits.until("the carnet screen replaced", () -> m_replaced.count == 1);

		// Child 15 is gone both from App's list and from the service. The menu fragment is reset
		// to 0, and the dialog has cleared m_callBackTMP.
		assertEquals(-1, carnetOf(15));
		assertNull(child(15));
		assertEquals(0, m_app.m_fragToLoadMenu);
		assertNull(m_app.m_callBackTMP);
	}

	@Test
	public void deleteEventConfirmDeletesTheEvent() throws Exception
	{
		m_app.m_tagListCarnet = carnetOf(11);
		// Event index 1 of child 11 is deleted. App then keeps one event, and the service keeps
		// the event with id 9001.
		m_app.m_tagArticleCarnet = 1;
		Screens.click(showPopUp("deleteEventConfirm"), DialogInterface.BUTTON_POSITIVE);
		Waits.until("the carnet screen replaced", () -> m_replaced.count == 1);

		assertEquals(1, m_app.m_carnetDeBord.getCarnetItemAt(carnetOf(11)).getArrayEvent().size());
		assertEquals("9001", child(11).getJSONArray("events").getJSONObject(0).getString("id"));
		assertEquals(1, child(11).getJSONArray("events").length());
		// A successful delete sets m_fragToLoad to 10. The failure test below expects 12.
		assertEquals(10, m_app.m_fragToLoad);
		assertEquals("Carnet::evenements::detail::suppression", ATParams.sentPages().get(0));
	}

	/** Real bitmaps, so that the photo sent can be told from the other drawables. */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void acceptAddAutoEventPregnancyPostsEachEventWithItsPhoto() throws Exception
	{
		m_app.m_tagListCarnet = carnetOf(14);
		// The pregnancy events are loaded from the asset first, because the positive button posts
		// one event for each entry in m_arrayEventsPregnancy.
		m_app.m_cache.ParseFileEvents(m_app, m_app, "automatic_events_pregnancy.json");
		Screens.click(showPopUp("acceptAddAutoEventPregnancy", "refusedAddAutoEventPregnancy"), DialogInterface.BUTTON_POSITIVE);
		// The test waits until the service holds 12 events for child 14.
		Waits.until("the 12 events on the service", () -> child(14).optJSONArray("events").length() == 12);

		JSONArray events = child(14).getJSONArray("events");
		for (int i = 0; i < 12; i++)
		{
			AutoEvent auto = m_app.m_arrayEventsPregnancy.get(i);
			JSONObject event = events.getJSONObject(i);
			assertEquals(auto.getTitle(), event.getString("titre"));
			// The expected date is computed by Utils.getDateEvent from a fixed date literal and
			// the auto event's extra unit.
			assertEquals(Utils.getDateEvent("01/09/2025", auto.getUnitExtra()), event.getString("DATE_EVENT"));
			assertEquals(auto.getCategId(), event.getString("id_thema"));
			assertEquals(1, event.getJSONArray("photos").length());
		}
		// A pregnancy carnet sends the grey variant: the first event's photo is smile_grey.
		ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
		// The expected bytes come from compressing the same drawable as JPEG at quality 50, which
		// needs the native graphics mode to give real pixels.
		BitmapFactory.decodeResource(m_app.getResources(), R.drawable.smile_grey).compress(Bitmap.CompressFormat.JPEG, 50, jpeg);
		assertArrayEquals(jpeg.toByteArray(), get(events.getJSONObject(0).getJSONArray("photos").getString(0)));
		// Accepting sets this per-carnet preference to 1.
		assertEquals(1, prefs().getInt("mm_pregnancy_auto_events_504", 0));
		// The articles asset beside it.
		m_app.m_cache.ParseFileArticles(m_app, m_app, "automatic_articles_pregnancy.json");
		assertEquals(2, m_app.m_arrayArticlesPregnancy.size());
	}

	@Test
	public void refusedAddAutoEventPregnancyKeepsItsPreferenceOnly() throws Exception
	{
		m_app.m_tagListCarnet = carnetOf(11);
		m_app.m_cache.ParseFileEvents(m_app, m_app, "automatic_events_pregnancy.json");
		// A snapshot of the child, compared below to show the service was not touched.
		String before = child(11).toString();
		Screens.click(showPopUp("acceptAddAutoEventPregnancy", "refusedAddAutoEventPregnancy"), DialogInterface.BUTTON_NEGATIVE);

		// Refusing sets only the preference, and the child's JSON string stays identical.
		assertEquals(1, prefs().getInt("mm_pregnancy_auto_events_501", 0));
		assertEquals(before, child(11).toString());
	}

	/** The carnet menu's row button, then the modify button, on children that have no carnet. */
	@Test
	public void aChildWithoutACarnetGetsOneFromTheService() throws Exception
	{
		AdapterMenuCarnet adapter = carnetMenu();
		// Each case holds a child id, the button clicked and the menu fragment expected
		// afterwards: 10 for the row button, 5 for the modify button.
		int[][] cases = { { 12, R.id.button_MM_carnet_cell, 10 }, { 13, R.id.button_MM_carnet_logo_modify_cell, 5 } };
		for (int[] c : cases)
		{
			Carnet carnet = m_app.m_carnetDeBord.getCarnetItemAt(carnetOf(c[0]));
			adapter.getView(carnetOf(c[0]), null, new ListView(m_menu)).findViewById(c[1]).performClick();
			// A carnet id other than -1 means the service answered, and that id must equal the
			// CDB_ID the service now stores.
			Waits.until("the carnet id", () -> carnet.getCarnetId() != -1);

			assertEquals(child(c[0]).getInt("CDB_ID"), carnet.getCarnetId());
			assertEquals(c[2], m_app.m_fragToLoadMenu);
		}
	}

	@Test
	public void theCarnetGalleryShowsTheEventsPhotos() throws Exception
	{
		// Child 11's event 0 has three photos, and the gallery opens on the first.
		ViewPager pager = openGallery(11, 0).findViewById(R.id.viewPagerGallery);
		assertEquals("1", counter(pager, R.id.textViewCounter));
		assertEquals("3", counter(pager, R.id.textViewCounterTotal));
		// The photo is fetched from the service asynchronously, so the test waits for a drawable.
		Waits.until("the first photo from the service", () -> ((LoaderView) page(pager).getView().findViewById(R.id.imageViewPage)).getImage().getDrawable() != null);
	}

	/**
	 * Each request the service refuses (a child, an event or a user it doesn't hold) takes its
	 * caller's failure branch, and App keeps what it had.
	 */
	@Test
	public void aRefusedRequestTakesItsFailureBranch() throws Exception
	{
		// Child 99, carnet 599 and event 9999 are ids the service does not hold, so each request
		// about them is refused.
		Carnet unknown = new Carnet();
		unknown.setChildId(99);
		unknown.setCarnetId(599);
		unknown.setDate("01/01/2020");
		unknown.getArrayEvent().add(new Event());
		unknown.getEventAtIdx(0).setIdGGN("9999");
		m_app.m_carnetDeBord.getCarnet().add(unknown);
		// The unknown carnet is the last entry, and its index becomes the tag the dialogs read.
		m_app.m_tagListCarnet = m_app.m_carnetDeBord.getCarnet().size() - 1;

		Screens.click(showPopUp("deleteCarnetConfirm"), DialogInterface.BUTTON_POSITIVE);
		Waits.until("the carnet screen replaced", () -> m_replaced.count == 1);
		// The carnet stays in App's list, and m_codePopUpOnPopUp is -1 after the failure.
		assertEquals(unknown, m_app.m_carnetDeBord.getCarnetItemAt(m_app.m_tagListCarnet));
		assertEquals(-1, m_app.m_codePopUpOnPopUp);

		// The callback is set again so the second dialog reports to the same counter, which then
		// reaches 2.
		m_app.m_callBackTMP = m_replaced;
		m_app.m_tagArticleCarnet = 0;
		Screens.click(showPopUp("deleteEventConfirm"), DialogInterface.BUTTON_POSITIVE);
		Waits.until("the carnet screen replaced", () -> m_replaced.count == 2);
		assertEquals(1, unknown.getArrayEvent().size());
		// A failed event delete sets m_fragToLoad to 12, where success sets 10, and it sends no
		// page.
		assertEquals(12, m_app.m_fragToLoad);
		assertTrue(ATParams.sentPages().isEmpty());

		// With carnet id -1 the row button asks the service for a carnet for child 99. The refusal
		// shows PopupErrorConnexion, and the id stays -1.
		unknown.setCarnetId(-1);
		carnetMenu().getView(m_app.m_tagListCarnet, null, new ListView(m_menu)).findViewById(R.id.button_MM_carnet_cell).performClick();
		Waits.until("the error popup", Screens::popupShowing);
		Screens.popup(R.string.PopupErrorConnexion);
		assertEquals(-1, unknown.getCarnetId());
	}

	private GalleryActivity openGallery(int childId, int event)
	{
		m_app.m_tagListCarnet = carnetOf(childId);
		m_app.m_tagArticleCarnet = event;
		Intent intent = new Intent(m_app, GalleryActivity.class).putExtra("itemSrc", 50).putExtra("position", 0).putExtra("positionPage", 0);
		GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class, intent).setup().get();
		// The looper is idled so the pager has its pages before the caller reads them.
		shadowOf(Looper.getMainLooper()).idle();
		return gallery;
	}

	private static Fragment page(ViewPager pager)
	{
		// instantiateItem for the current position returns the page fragment the adapter holds
		// there, and that fragment's view holds the counters.
		return (Fragment) pager.getAdapter().instantiateItem(pager, pager.getCurrentItem());
	}

	private static String counter(ViewPager pager, int id)
	{
		return ((TextView) page(pager).getView().findViewById(id)).getText().toString();
	}

	/** The carnet menu's adapter, built over the menu's FragmentMenu as its screen would. */
	private AdapterMenuCarnet carnetMenu()
	{
		BaseFragment menu = (BaseFragment) m_menu.getFragmentManager().findFragmentById(R.id.menu_fragment);
		// The adapter gets App's live carnet list, so clicks act on the same Carnet objects the
		// tests inspect.
		return new AdapterMenuCarnet(m_app, m_app, m_app.m_carnetDeBord.getCarnet(), menu);
	}

	private AlertDialog showPopUp(String... keys)
	{
		// PopUpDialog's action follows the keys present. Each key is stored with itself as value,
		// and "text" fills the message.
		Bundle bundle = new Bundle();
		bundle.putString("text", "?");
		for (String key : keys)
			bundle.putString(key, key);
		PopUpDialog popUp = new PopUpDialog();
		popUp.setArguments(bundle);
		popUp.show(m_menu.getFragmentManager(), null);
		// The idle lets the dialog show, so getLatestAlertDialog returns it.
		shadowOf(Looper.getMainLooper()).idle();
		return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
	}

	private android.content.SharedPreferences prefs()
	{
		return m_app.getSharedPreferences("preferences_generales", 0);
	}

	private int carnetOf(int childId)
	{
		// Returns the index in App's list of the carnet for that child id, or -1 when there is
		// none.
		for (int i = 0; i < m_app.m_carnetDeBord.getCarnet().size(); i++)
			if (m_app.m_carnetDeBord.getCarnetItemAt(i).getChildId() == childId)
				return i;
		return -1;
	}

	private static Event event(JSONObject stored) throws Exception
	{
		Event event = new Event();
		// Stored events are rebuilt as type 10, with the service's id, title, date, theme and
		// photo URLs.
		event.setType(10);
		event.setIdGGN(stored.getString("id"));
		event.setTitleGGN(stored.getString("titre"));
		event.setDateEventGGN(stored.getString("DATE_EVENT"));
		event.setIdRubriqueGGN(stored.getString("id_thema"));
		JSONArray photos = stored.getJSONArray("photos");
		for (int i = 0; i < photos.length(); i++)
		{
			PhotoGNR photo = new PhotoGNR();
			photo.setUrlPhotoGNR(photos.getString(i));
			event.getArrayPhoto().add(photo);
		}
		return event;
	}

	/** User 101 as the service holds it now. */
	private static JSONObject user() throws Exception
	{
		// Fetched again on every call, so each read sees the service's current state.
		return new JSONObject(new String(get(SERVICE), StandardCharsets.UTF_8)).getJSONArray("users").getJSONObject(0);
	}

	/** The service's child, or null once it has none with that id. */
	private static JSONObject child(int childId)
	{
		try
		{
			// Returns the first child whose ENF_ID matches, or null once the service has no such
			// child.
			JSONArray children = user().getJSONArray("children");
			for (int i = 0; i < children.length(); i++)
				if (children.getJSONObject(i).getInt("ENF_ID") == childId)
					return children.getJSONObject(i);
			return null;
		}
		catch (Exception e)
		{
			// Fetch and parse errors become an AssertionError, so the helper can be called inside
			// wait lambdas.
			throw new AssertionError(e);
		}
	}

	private static byte[] get(String url) throws Exception
	{
		try (InputStream in = new URL(url).openStream())
		{
			// Reads the whole response body.
			return in.readAllBytes();
		}
	}

	/** The carnet screen that shows the dialog: counts the calls to show its next screen. */
	private static class Replaced implements BaseFragment.Callbacks
	{
		/**
		 * The number of addToReplace calls, which the tests wait on.
		 */
		int count;

		@Override
		public void addToReplace()
		{
			count++;
		}

		@Override
		public void swipePager(int direction)
		{
		}

		@Override
		public void stateDiapo(int msg)
		{
		}
	}
}
