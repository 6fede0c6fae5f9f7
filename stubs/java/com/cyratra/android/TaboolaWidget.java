// Stand-in for the Taboola recommendations widget (shipped to this project as
// com.cyratra.android.TaboolaWidget), which no registry serves. No recommendations are fetched:
// the widget keeps the values set, stays empty (0 high) until fetchContent, then shows a plain
// light block CONTENT_HEIGHT_DP high across its width.
package com.cyratra.android;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

public class TaboolaWidget extends View {
	private static final String TAG = "TaboolaWidget";
	private static final int CONTENT_HEIGHT_DP = 200;
	private static final int CONTENT_COLOR = 0xFFE0E0E0;

	private final Paint mPaint = new Paint();
	private String mPublisher;
	private String mMode;
	private String mPlacement;
	private String mPageType;
	private String mPageUrl;
	private boolean mHasContent;

	public TaboolaWidget(Context context) {
		super(context);
		mPaint.setColor(CONTENT_COLOR);
	}

	public TaboolaWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPaint.setColor(CONTENT_COLOR);
	}

	public TaboolaWidget setPublisher(String publisher) {
		mPublisher = publisher;
		return this;
	}

	public TaboolaWidget setMode(String mode) {
		mMode = mode;
		return this;
	}

	public TaboolaWidget setPlacement(String placement) {
		mPlacement = placement;
		return this;
	}

	public TaboolaWidget setPageType(String pageType) {
		mPageType = pageType;
		return this;
	}

	public TaboolaWidget setPageUrl(String pageUrl) {
		mPageUrl = pageUrl;
		return this;
	}

	public String getPlacement() {
		return mPlacement;
	}

	/** Publisher, mode and placement must be set first; otherwise nothing is shown. */
	public void fetchContent() {
		if (mPublisher == null || mMode == null || mPlacement == null) {
			Log.e(TAG, "fetchContent needs publisher, mode and placement (publisher=" + mPublisher
					+ " mode=" + mMode + " placement=" + mPlacement + ")");
			return;
		}
		Log.d(TAG, "fetchContent publisher=" + mPublisher + " mode=" + mMode + " placement=" + mPlacement
				+ " pageType=" + mPageType + " pageUrl=" + mPageUrl);
		mHasContent = true;
		requestLayout();
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int height = 0;
		if (mHasContent) {
			height = Math.round(CONTENT_HEIGHT_DP * getResources().getDisplayMetrics().density);
		}
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (mHasContent) {
			canvas.drawRect(0, 0, getWidth(), getHeight(), mPaint);
		}
	}
}
