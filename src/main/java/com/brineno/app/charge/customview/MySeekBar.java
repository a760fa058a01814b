/*
 * A SeekBar subclass whose three constructors only pass through to SeekBar; its single addition is
 * a public getter that exposes the thumb Drawable, so code outside the view can position things
 * against the thumb.
 */
package com.brineno.app.charge.customview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.SeekBar;

/***
 * SeekBar that hands out its thumb, so that a tool tip can follow it.
 */
public class MySeekBar extends SeekBar {
    public MySeekBar(Context context) {
        super(context);
    }

    public MySeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MySeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public Drawable getSeekBarThumb() {
        return getThumb();
    }
}
