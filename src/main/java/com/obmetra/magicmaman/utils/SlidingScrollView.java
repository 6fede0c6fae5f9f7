/*
 * Lets an ObjectAnimator move the scroll view by fractions of its own size, through the xFraction
 * and yFraction properties.
 */
package com.obmetra.magicmaman.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class SlidingScrollView extends ScrollView
{
    private static final String TAG = SlidingScrollView.class.getName();

    public SlidingScrollView(Context context)
    {
        super(context);
    }

    public SlidingScrollView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public float getXFraction()
    {
        final int width = getWidth();
        // A zero width means the view is not measured yet, so X is returned in pixels to avoid
        // dividing by zero.
        return (width == 0) ? getX() : getX() / getWidth();
    }

    public void setXFraction(float xFraction)
    {
        final int width = getWidth();
        setX((width > 0) ? (xFraction * width) : -9999);
    }

    public float getYFraction()
    {
        final int height = getHeight();
        return (height == 0) ? getY() : getY() / getHeight();
    }

    public void setYFraction(float yFraction)
    {
        final int height = getHeight();
        // For example, height 300 and fraction -1 set Y to -300; an unmeasured view goes to -9999
        // so it stays hidden.
        setY((height > 0) ? (yFraction * height) : -9999);
    }
}
