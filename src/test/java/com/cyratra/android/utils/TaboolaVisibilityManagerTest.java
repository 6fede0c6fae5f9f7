/*
 * Robolectric tests check that a visibility manager reports whether a widget is on screen, both to
 * its listener and by broadcast. The widget sits under a 3000-pixel spacer inside a ScrollView.
 * Setup builds that layout, attaches a listener that records either "invisible" or the bounds
 * string, and registers a receiver for the visibility action. Each test then drains the main
 * looper by hand through idle. One test scrolls the widget into view; the other shows that no
 * check runs before content is fetched or after the manager is released.
 */
package com.cyratra.android.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.cyratra.android.TaboolaWidget;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

/**
 * A Taboola widget below an article, in a ScrollView, watched by TaboolaVisibilityManager.
 */
@RunWith(RobolectricTestRunner.class)
public class TaboolaVisibilityManagerTest
{
	/**
	 * JUnit makes a new test instance per test, so each test gets its own activity, lists and
	 * receiver.
	 */
	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
	private final List<String> heard = new ArrayList<String>();
	private final List<Intent> broadcasts = new ArrayList<Intent>();
	private ScrollView scroll;
	private TaboolaWidget widget;
	private TaboolaVisibilityManager manager;

	@Before
	public void showArticle()
	{
		scroll = new ScrollView(activity);
		LinearLayout column = new LinearLayout(activity);
		column.setOrientation(LinearLayout.VERTICAL);
		// The 3000-pixel spacer puts the widget below the first screen, so the first check finds
		// it invisible; scrolling to y=3000 brings its top to the top of the view.
		column.addView(new View(activity), new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 3000));
		widget = new TaboolaWidget(activity);
		// The broadcast carries this id as ARG_TABOOLA_ID, and the first test checks it is 77.
		widget.setId(77);
		column.addView(widget);
		scroll.addView(column);
		activity.setContentView(scroll);
		widget.setPublisher("publisher").setMode("thumbnails-f").setPlacement("Below Article Thumbnails Android");

		manager = new TaboolaVisibilityManager(widget);
		manager.setVisibilityListener(new TaboolaVisibilityManager.OnTaboolaVisibilityListener()
		{
			public void onInvisible()
			{
				heard.add("invisible");
			}

			public void onVisible(String bounds)
			{
				heard.add(bounds);
			}
		});
		// The receiver collects every intent of the visibility action, so the tests can read the
		// first and the last one.
		activity.registerReceiver(new BroadcastReceiver()
		{
			@Override
			public void onReceive(Context context, Intent intent)
			{
				broadcasts.add(intent);
			}
		}, new IntentFilter(TaboolaVisibilityManager.ACTION_TABOOLA_VISIBILITY_EVENT), Context.RECEIVER_NOT_EXPORTED);
	}

	@Test
	public void scrollingTheWidgetIntoViewReportsItVisibleWithItsBounds() throws Exception
	{
		// Content is fetched and the looper drained before subscribing, because the second test
		// shows that a widget without content is never checked.
		widget.fetchContent();
		idle();
		manager.subscribeForScrollEvents();
		manager.startVisibilityCheck();
		idle();
		// The widget starts below the spacer, so the first thing heard is "invisible".
		assertEquals("invisible", heard.get(0));

		scroll.scrollTo(0, 3000);
		// What the window does on its next frame after a scroll; Robolectric draws no frames.
		ReflectionHelpers.callInstanceMethod(scroll.getViewTreeObserver(), "dispatchOnScrollChanged");
		idle();
		// The last item heard is the bounds string of the latest visible report, parsed as JSON.
		JSONObject bounds = new JSONObject(heard.get(heard.size() - 1));
		assertEquals("Below Article Thumbnails Android", bounds.getString("placement"));
		assertTrue(bounds.getBoolean("intersection"));
		// The height is given in density-independent units: pixels times 160 over densityDpi, so
		// 300 px at 320 dpi gives 150.
		assertEquals(widget.getHeight() * 160 / activity.getResources().getDisplayMetrics().densityDpi,
				bounds.getJSONObject("rects").getJSONObject("boundingClientRect").getInt("height"));
		assertTrue(TaboolaVisibilityManager.getVisiblePercent(widget) > 0);

		Intent last = broadcasts.get(broadcasts.size() - 1);
		// With a default of false, a missing extra fails this check just as a false value would.
		assertTrue(last.getBooleanExtra(TaboolaVisibilityManager.ARG_VISIBILITY_EVENT, false));
		assertEquals(77, last.getIntExtra(TaboolaVisibilityManager.ARG_TABOOLA_ID, 0));
		// The first broadcast is the invisible report; the default of true makes a missing extra
		// fail the check.
		assertFalse(broadcasts.get(0).getBooleanExtra(TaboolaVisibilityManager.ARG_VISIBILITY_EVENT, true));
	}

	@Test
	public void anEmptyOrReleasedWidgetIsNotChecked()
	{
		manager.startVisibilityCheck();
		idle();
		assertTrue(heard.isEmpty());

		widget.fetchContent();
		idle();
		// After release, starting a check hears nothing and broadcasts nothing, even with content
		// fetched.
		manager.release();
		manager.startVisibilityCheck();
		idle();
		assertTrue(heard.isEmpty());
		assertTrue(broadcasts.isEmpty());
	}

	/**
	 * The main looper is paused under Robolectric, so posted work only runs when the test drains
	 * it here.
	 */
	private static void idle()
	{
		shadowOf(Looper.getMainLooper()).idle();
	}
}
