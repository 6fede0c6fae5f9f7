/*
 * Checks four views against a Robolectric activity. WebViewVideo moves a fullscreen video into the
 * activity's content and back, and DateTimePickerDialog reports a date and time only on OK.
 * GalleryViewPager and HscrollViewPager decide whether a horizontal drag stays with them or goes
 * to their parent or child. The pager tests send motion events straight to onTouchEvent. Through
 * the Parent class, they read what the pager asked of requestDisallowInterceptTouchEvent during
 * each event.
 */
package com.brimelia.tools.util.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.widget.DatePicker;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.TimePicker;

import com.brimelia.tools.util.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Calendar;

/**
 * WebViewVideo, DateTimePickerDialog and the two pagers.
 */
@RunWith(RobolectricTestRunner.class)
public class ViewsTest
{
	/**
	 * A new activity for each test, since JUnit makes a new instance for each one.
	 */
	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

	@Test
	public void webViewVideoSwapsTheContentForTheFullscreenVideoAndBack()
	{
		FrameLayout page = new FrameLayout(activity);
		WebViewVideo web = new WebViewVideo(activity);
		page.addView(web);
		activity.setContentView(page);
		// Tells WebViewVideo which view to hide while a video is fullscreen.
		web.setContentView(page);
		boolean[] shown = new boolean[1];
		web.setFullScreenListener(new WebViewVideo.FullScreenListener()
		{
			public void onFullScreenShown()
			{
				shown[0] = true;
			}

			public void onFullScreenHide()
			{
				shown[0] = false;
			}
		});
		boolean[] hidden = new boolean[1];
		View video = new View(activity);

		// The web view's chrome client shows the video in the activity's content, hides the page
		// and calls the listener.
		shadowOf(web).getWebChromeClient().onShowCustomView(video, () -> hidden[0] = true);
		assertTrue(shown[0]);
		assertEquals(View.GONE, page.getVisibility());
		// The video sits inside a container that took the page's place as the content's first
		// child.
		assertSame(video, ((ViewGroup) content().getChildAt(0)).getChildAt(0));

		// Back while a video is fullscreen is consumed: it hides the video, calls the hide
		// callback given with it, pauses the web view and puts the page back.
		assertTrue(web.onBackPressed());
		assertFalse(shown[0]);
		assertTrue(hidden[0]);
		assertTrue(shadowOf(web).wasOnPauseCalled());
		assertSame(page, content().getChildAt(0));
		assertEquals(View.VISIBLE, page.getVisibility());
		// With nothing fullscreen, back is left to the caller.
		assertFalse(web.onBackPressed());
	}

	@Test
	public void aSecondFullscreenVideoIsDeclined()
	{
		FrameLayout page = new FrameLayout(activity);
		WebViewVideo web = new WebViewVideo(activity);
		page.addView(web);
		activity.setContentView(page);
		web.setContentView(page);
		WebChromeClient chrome = shadowOf(web).getWebChromeClient();
		View first = new View(activity);
		boolean[] declined = new boolean[1];
		chrome.onShowCustomView(first, () -> {});
		// While one video is shown, a second is refused at once through its own callback, and the
		// first one stays.
		chrome.onShowCustomView(new View(activity), () -> declined[0] = true);
		assertTrue(declined[0]);
		assertSame(first, ((ViewGroup) content().getChildAt(0)).getChildAt(0));
	}

	@Test
	public void dateTimePickerReturnsTheChosenDateAndTimeOnOkOnly()
	{
		Calendar[] chosen = new Calendar[1];
		// setIs24HourView returns the dialog, so it can be chained.
		DateTimePickerDialog picker = new DateTimePickerDialog(activity, dateTime -> chosen[0] = dateTime).setIs24HourView(true);
		picker.show();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((DatePicker) dialog.findViewById(R.id.datepicker)).updateDate(2024, Calendar.MAY, 17);
		TimePicker time = (TimePicker) dialog.findViewById(R.id.timepicker);
		time.setHour(14);
		time.setMinute(35);

		// Cancel passes nothing to the listener.
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
		assertNull(chosen[0]);

		// The same AlertDialog is shown again, so the earlier reference and the values set in it
		// still hold.
		picker.show();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		// OK gives one Calendar that holds the picked date and the picked time together.
		assertEquals(2024, chosen[0].get(Calendar.YEAR));
		assertEquals(Calendar.MAY, chosen[0].get(Calendar.MONTH));
		assertEquals(17, chosen[0].get(Calendar.DAY_OF_MONTH));
		assertEquals(14, chosen[0].get(Calendar.HOUR_OF_DAY));
		assertEquals(35, chosen[0].get(Calendar.MINUTE));
	}

	@Test
	public void galleryViewPagerLetsTheParentTakeOverOnlyPastTheFirstOrLastPage()
	{
		Parent parent = new Parent();
		GalleryViewPager pager = new GalleryViewPager(activity);
		pager.setAdapter(new Pages(3));
		parent.addView(pager);
		parent.show();

		// First page: back past it goes to the parent, forward stays with the pager.
		touch(pager, MotionEvent.ACTION_DOWN, 100);
		assertTrue(parent.disallowed);
		// x moves from 100 to 150, a drag toward a page before the first, so the pager lets the
		// parent intercept.
		touch(pager, MotionEvent.ACTION_MOVE, 150);
		assertFalse(parent.disallowed);
		// Back below the down point is a drag toward the next page, which the pager keeps.
		touch(pager, MotionEvent.ACTION_MOVE, 60);
		assertTrue(parent.disallowed);
		// Once the pager has the drag, moving past the down point again does not let the parent
		// in.
		touch(pager, MotionEvent.ACTION_MOVE, 200);
		assertTrue(parent.disallowed);
		// Lifting the finger lets the parent intercept again.
		touch(pager, MotionEvent.ACTION_UP, 200);
		assertFalse(parent.disallowed);

		// Last page: the mirror.
		pager.setCurrentItem(2);
		touch(pager, MotionEvent.ACTION_DOWN, 100);
		// Moving left is a drag past the last page, so the parent may take it.
		touch(pager, MotionEvent.ACTION_MOVE, 50);
		assertFalse(parent.disallowed);
		touch(pager, MotionEvent.ACTION_MOVE, 120);
		assertTrue(parent.disallowed);
		touch(pager, MotionEvent.ACTION_UP, 120);

		// A middle page keeps the whole gesture: the parent is never let in.
		pager.setCurrentItem(1);
		touch(pager, MotionEvent.ACTION_DOWN, 100);
		assertTrue(parent.disallowed);
		touch(pager, MotionEvent.ACTION_MOVE, 150);
		// Null, meaning no request at all, passes as well as true; only letting the parent in
		// would fail.
		assertNotEquals(Boolean.FALSE, parent.disallowed);
		touch(pager, MotionEvent.ACTION_MOVE, 50);
		assertNotEquals(Boolean.FALSE, parent.disallowed);
	}

	@Test
	public void hscrollViewPagerPagesOnlyWhenEnabledAndLeavesNestedScrollersTheirGesture()
	{
		HscrollViewPager pager = new HscrollViewPager(activity, Robolectric.buildAttributeSet().build());
		pager.setAdapter(new Pages(3));
		Parent parent = new Parent();
		parent.addView(pager);
		parent.show();
		// With paging on, the pager consumes the touch.
		assertTrue(touch(pager, MotionEvent.ACTION_DOWN, 100));
		pager.setPagingEnabled(false);
		// With paging off, it neither handles nor intercepts touches, so they go on to its
		// children.
		assertFalse(touch(pager, MotionEvent.ACTION_DOWN, 100));
		assertFalse(pager.onInterceptTouchEvent(event(MotionEvent.ACTION_DOWN, 100)));

		// canScroll is true over a HorizontalScrollView, which makes the pager leave the drag to
		// it, and false over a plain view.
		assertTrue(pager.canScroll(new HorizontalScrollView(activity), true, 10, 0, 0));
		assertFalse(pager.canScroll(new View(activity), true, 10, 0, 0));
	}

	private ViewGroup content()
	{
		return (ViewGroup) activity.findViewById(android.R.id.content);
	}

	/**
	 * Clears what the parent recorded, so disallowed shows only this event's first request, and
	 * null means none.
	 */
	private static boolean touch(ViewPager pager, int action, float x)
	{
		if (pager.getParent() instanceof Parent)
			((Parent) pager.getParent()).disallowed = null;
		return pager.onTouchEvent(event(action, x));
	}

	private static MotionEvent event(int action, float x)
	{
		long now = SystemClock.uptimeMillis();
		// An event with one pointer at (x, 50) and no meta state.
		return MotionEvent.obtain(now, now, action, x, 50, 0);
	}

	private static void idle()
	{
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Keeps what its child asked of requestDisallowInterceptTouchEvent first during the last event
	 * (ViewPager itself asks again when its drag starts).
	 */
	private class Parent extends FrameLayout
	{
		/**
		 * Null until the child asks during the current event.
		 */
		Boolean disallowed;

		Parent()
		{
			super(activity);
		}

		void show()
		{
			activity.setContentView(this);
			// Runs the posted layout of the new content so that the pager has a size to page over.
			idle();
		}

		@Override
		public void requestDisallowInterceptTouchEvent(boolean disallow)
		{
			if (disallowed == null)
				disallowed = disallow;
		}
	}

	/**
	 * Blank pages, one View for each position, added to and removed from the pager.
	 */
	private class Pages extends PagerAdapter
	{
		private final int count;

		Pages(int count)
		{
			this.count = count;
		}

		@Override
		public int getCount()
		{
			return count;
		}

		@Override
		public boolean isViewFromObject(View view, Object object)
		{
			// Each page's object is its own view.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position)
		{
			View page = new View(activity);
			container.addView(page);
			return page;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object)
		{
			container.removeView((View) object);
		}
	}
}
