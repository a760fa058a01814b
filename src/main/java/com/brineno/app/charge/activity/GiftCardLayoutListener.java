package com.brineno.app.charge.activity;

import android.os.Build;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

class GiftCardLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    GiftCardLayoutListener(GiftCardActivity giftcardactivity, LinearLayout linearlayout, LinearLayout linearlayout1) {
        activity = giftcardactivity;
        observedLayout = linearlayout;
        contentLayout = linearlayout1;
    }

    public void onGlobalLayout() {
        if (Build.VERSION.SDK_INT < 16) {
            observedLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        } else {
            observedLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        }
        int width = contentLayout.getWidth();
        if (width != 0) {
            android.widget.LinearLayout.LayoutParams lp = new android.widget.LinearLayout.LayoutParams(width, width);
            contentLayout.setLayoutParams(lp);
        }
    }

    private final GiftCardActivity activity;
    private final LinearLayout observedLayout;
    private final LinearLayout contentLayout;
}
