/*
 * Exposes the layout's position as a fraction of its own width and height, so an ObjectAnimator
 * can slide it using the properties xFraction and yFraction.
 */
package com.obmetra.magicmaman.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class SlidingRelativeLayout extends RelativeLayout
{
    private static final String TAG = SlidingRelativeLayout.class.getName();

    public SlidingRelativeLayout(Context context)
    {
        super(context);
    }

    public SlidingRelativeLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public float getXFraction()
    {
        final int width = getWidth();
        // Before layout the width is 0, so the raw X in pixels is returned instead of dividing by
        // zero.
        return (width == 0) ? getX() : getX() / getWidth();
    }

    public void setXFraction(float xFraction)
    {
        final int width = getWidth();
        // For example, width 400 and fraction 0.5 put X at 200; with no width yet, the view is
        // parked at -9999, off screen.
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
        setY((height > 0) ? (yFraction * height) : -9999);
    }
}
