/*
 * Shrinks the text one pixel at a time during layout until the wrapped text fits the padded
 * height, or until it reaches the minimum set by setMinTextSize. Each layout starts again from the
 * size read at construction, not from a size already shrunk, so the text can grow back when the
 * view gets taller.
 */
package com.obmetra.magicmaman.utils;

import android.content.Context;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * TextView that shrinks its text, down to a minimum size, until it fits in the view's height.
 */
public class TypefacedTextView extends TextView
{
	private float m_minTextSize = 0;
	private float m_textSize;

	public TypefacedTextView(Context context)
	{
		super(context);
		m_textSize = getTextSize();
	}

	public TypefacedTextView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		m_textSize = getTextSize();
	}

	/**
	 * @param minTextSize the smallest text size, in pixels
	 */
	public void setMinTextSize(float minTextSize)
	{
		m_minTextSize = minTextSize;
		requestLayout();
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom)
	{
		super.onLayout(changed, left, top, right, bottom);
		int width = right - left - getCompoundPaddingLeft() - getCompoundPaddingRight();
		int height = bottom - top - getCompoundPaddingTop() - getCompoundPaddingBottom();
		// A minimum of zero, the default, turns the shrinking off, and so does a view with no room
		// left inside its padding.
		if (m_minTextSize <= 0 || width <= 0 || height <= 0)
			return;

		// Measures with a copy of the paint, so the view's own size changes only once, at the end.
		TextPaint paint = new TextPaint(getPaint());
		float size = m_textSize;
		paint.setTextSize(size);
		while (size > m_minTextSize && textHeight(paint, width) > height)
		{
			// Math.max keeps the last step from going under the minimum: from 12.5 with a minimum
			// of 12, the next size is 12, not 11.5.
			size = Math.max(m_minTextSize, size - 1);
			paint.setTextSize(size);
		}
		// setTextSize can request a new layout, and so another pass through this method, so it is
		// skipped when the fitted size is already the current one.
		if (size != getTextSize())
			setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
	}

	/**
	 * Height of getText wrapped at this width with this paint and the view's own line spacing and
	 * font padding.
	 */
	private int textHeight(TextPaint paint, int width)
	{
		return new StaticLayout(getText(), paint, width, Layout.Alignment.ALIGN_NORMAL, getLineSpacingMultiplier(),
				getLineSpacingExtra(), getIncludeFontPadding()).getHeight();
	}
}
