/*
 * Clips the image to a rounded rectangle. Each corner's radius is set in dp and converted to
 * pixels once, then reused on every draw. With all radii at zero, the view draws unclipped.
 */
package com.brimelia.tools.util.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ImageView;

/**
 * ImageView whose four corners can each be rounded.
 */
public class SelectableRoundedImageView extends ImageView {
	/**
	 * Holds an x and a y radius for each corner, in Path's clockwise order starting at top-left.
	 */
	private final float[] mRadii = new float[8];
	private final Path mPath = new Path();
	private final RectF mRect = new RectF();

	public SelectableRoundedImageView(Context context) {
		super(context);
	}

	public SelectableRoundedImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Radii in dp of the top-left, top-right, bottom-left and bottom-right corners.
	 */
	public void setCornerRadiusesDP(int leftTop, int rightTop, int leftBottom, int rightBottom) {
		// Reorders the corners into clockwise order. For example, (4, 0, 0, 8) at density 2 gives
		// 8,8,0,0,0,0,16,16.
		float[] dp = { leftTop, rightTop, rightBottom, leftBottom };
		for (int i = 0; i < 4; i++) {
			float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp[i], getResources().getDisplayMetrics());
			mRadii[2 * i] = px;
			mRadii[2 * i + 1] = px;
		}
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		boolean rounded = false;
		for (float radius : mRadii)
			rounded |= radius > 0;
		if (rounded) {
			// Rebuilt on each draw so the clip follows the view's current size.
			mRect.set(0, 0, getWidth(), getHeight());
			mPath.reset();
			mPath.addRoundRect(mRect, mRadii, Path.Direction.CW);
			canvas.clipPath(mPath);
		}
		super.onDraw(canvas);
	}
}
