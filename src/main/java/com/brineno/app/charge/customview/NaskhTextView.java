/*
 * A TextView that draws its text in bold with the G.typeface typeface, except in the layout editor
 * preview.
 */
package com.brineno.app.charge.customview;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.brineno.app.charge.G;

/***
 * متن ثابت (بدون ورود) که با فونت برنامه قابل تنظیم باشد
 */
public class NaskhTextView extends TextView {
    public NaskhTextView(Context context) {
        super(context);
        if (!isInEditMode())
            applyTypeface();
    }

    private void applyTypeface() {
        // Both constructors call this after super(), so it overrides any typeface or style given
        // in XML.
        setTypeface(G.typeface, Typeface.BOLD);
    }

    public NaskhTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (!isInEditMode())
            applyTypeface();
    }

}
