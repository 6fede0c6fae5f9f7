/*
 * Lets a pager inside a scrolling parent keep its own swipes, except when the swipe goes outward
 * past the first or last page, where the parent may take the gesture. A direction flag latches
 * once a swipe heads inward and resets on release or cancel.
 */
package com.brimelia.tools.util.views;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class GalleryViewPager extends ViewPager {
	private boolean slidingLeft;
	private boolean slidingRight;
	private float lastX;

	public GalleryViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public GalleryViewPager(Context context) {
		super(context);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {

		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			getParent().requestDisallowInterceptTouchEvent(true);

			lastX = ev.getX();

			break;

		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			getParent().requestDisallowInterceptTouchEvent(false);
			lastX = ev.getX();

			slidingLeft = false;
			slidingRight = false;
			break;
		case MotionEvent.ACTION_MOVE:
			// on the first and last page, let the parent take over when swiping past the edge

			if (getCurrentItem() == 0) {
				// For example, on page 0 after touching down at x 300, moving to 320 lets the
				// parent intercept, while moving to 280 latches slidingRight and keeps the gesture
				// here.
				if (lastX > ev.getX() || slidingRight) {
					slidingRight = true;
					lastX = ev.getX();
					getParent().requestDisallowInterceptTouchEvent(true);

				} else {
					getParent().requestDisallowInterceptTouchEvent(false);

				}
			} else if (getCurrentItem() == getAdapter().getCount() - 1) {
				if (lastX < ev.getX() || slidingLeft) {
					slidingLeft = true;
					lastX = ev.getX();
					getParent().requestDisallowInterceptTouchEvent(true);

				} else {
					getParent().requestDisallowInterceptTouchEvent(false);

				}
			}

			break;
		}

		super.onTouchEvent(ev);
		// Returns true for every event, whatever super returned.
		return true;
	}
}
