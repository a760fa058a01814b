/*
 * A RadioButton that, at runtime only, shows its label in bold with the typeface held in
 * G.typeface.
 */
package com.brineno.app.charge.customview;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.RadioButton;

import com.brineno.app.charge.G;

/***
 * دکمه رادیویی که با فونت برنامه قابل تنظیم باشد
 */
public class NaskhRadioButton extends RadioButton {
    public NaskhRadioButton(Context context) {
        super(context);
        // In the layout editor isInEditMode() is true, so the preview keeps the default typeface.
        if (!isInEditMode())
            applyTypeface();
    }

    private void applyTypeface() {
        setTypeface(G.typeface, Typeface.BOLD);
    }

    public NaskhRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (!isInEditMode())
            applyTypeface();
    }

}
