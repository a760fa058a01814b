/*
 * A Button that, outside the layout editor, draws its text in bold using the shared G.typeface.
 */
package com.brineno.app.charge.customview;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.Button;

import com.brineno.app.charge.G;

/***
 * دکمه ای که با فونت برنامه قابل تنظیم باشد
 */
public class NaskhButton extends Button {
    public NaskhButton(Context context) {
        super(context);
        if (!isInEditMode())
            applyTypeface();
    }

    private void applyTypeface() {
        // Called after super(), so it replaces any typeface or text style set from XML attributes.
        setTypeface(G.typeface, Typeface.BOLD);
    }

    public NaskhButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (!isInEditMode())
            applyTypeface();
    }

}
