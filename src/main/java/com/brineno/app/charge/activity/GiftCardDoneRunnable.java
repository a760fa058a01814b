/*
 * Switches the gift card screen from its wait view to the products scroll, then calls
 * activity.loadProducts to fill it; since it touches views, it must run on the UI thread.
 */
package com.brineno.app.charge.activity;

import android.view.View;

class GiftCardDoneRunnable implements Runnable {
    public void run() {
        activity.productsScroll.setVisibility(View.VISIBLE);
        activity.pleaseWaitLayout.setVisibility(View.GONE);
        activity.loadProducts();
    }

    final GiftCardActivity activity;

    GiftCardDoneRunnable(GiftCardActivity activity) {
        this.activity = activity;
    }
}
