/*
 * One-shot layout listener that makes a gift card content layout square once it has a width. On
 * its first call it unregisters itself from observedLayout's tree, then sets the content layout's
 * height to its measured width, so 300px wide becomes 300×300. A width of 0 leaves the layout
 * unchanged.
 */
package com.brineno.app.charge.activity;

import android.os.Build;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

class GiftCardLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    GiftCardLayoutListener(GiftCardActivity activity, LinearLayout observedLayout, LinearLayout contentLayout) {
        this.activity = activity;
        this.observedLayout = observedLayout;
        this.contentLayout = contentLayout;
    }

    public void onGlobalLayout() {
        // The listener is removed before setLayoutParams so the relayout that follows does not
        // call it again.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            observedLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        } else {
            observedLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        }
        int width = contentLayout.getWidth();
        if (width != 0) {
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width, width);
            contentLayout.setLayoutParams(lp);
        }
    }

    private final GiftCardActivity activity;
    private final LinearLayout observedLayout;
    private final LinearLayout contentLayout;
}
