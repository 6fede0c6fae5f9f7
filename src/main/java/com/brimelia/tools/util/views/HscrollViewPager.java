/*
 * A pager whose paging can be switched off and which, while it handles a gesture, stops its parent
 * from intercepting it. In the layout editor paging stays off unless setPagingEnabled is called,
 * because the flag is only set outside edit mode.
 */
package com.brimelia.tools.util.views;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Gallery;
import android.widget.HorizontalScrollView;

public class HscrollViewPager extends ViewPager {
	public static final String LOG_TAG = HscrollViewPager.class.getSimpleName();

	private boolean mIsPagingEnabled;

	public HscrollViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		if (!this.isInEditMode()) {
			mIsPagingEnabled = true;
		}

	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		boolean handled = false;
		if (mIsPagingEnabled) {
			handled = super.onInterceptTouchEvent(ev);
			if (handled) {
				getParent().requestDisallowInterceptTouchEvent(true);
			}
		}
		// When paging is off, both touch methods return false, so events fall through to other
		// views.
		return handled;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		boolean handled = false;
		if (mIsPagingEnabled) {
			handled = super.onTouchEvent(ev);
			if (handled) {
				getParent().requestDisallowInterceptTouchEvent(true);
			}

		}
		return handled;
	}

	public void setPagingEnabled(boolean b) {
		this.mIsPagingEnabled = b;
	}

	@Override
	protected boolean canScroll(View v, boolean checkV, int dx, int x, int y) {
		// nested horizontally scrolling children take the gesture first
		if (v != this
				&& (v instanceof Gallery || v instanceof ViewPager || v instanceof HorizontalScrollView)) {
			// Reporting these children as scrollable makes the pager leave horizontal drags to
			// them.
			return true;
		}
		return super.canScroll(v, checkV, dx, x, y);
	}
}
