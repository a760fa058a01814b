package com.brineno.app.charge.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

import com.brineno.app.charge.G;

/***
 * فیلد متنی ای که برای ورود داده می تواند استفاده شود و با فونت برنامه قابل تنظیم باشد
 */
public class NaskhEditText extends EditText {
    public NaskhEditText(Context context) {
        super(context);
        if (!isInEditMode())
            applyTypeface();
    }

    private void applyTypeface() {
        // Repeats the constructors' edit-mode check, so any other caller also skips the layout
        // editor preview.
        if (!isInEditMode()) {
            // Unlike the other Naskh views, no style is passed, so bold is not forced on entered
            // text.
            setTypeface(G.typeface);
        }
    }

    public NaskhEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (!isInEditMode())
            applyTypeface();
    }

}
