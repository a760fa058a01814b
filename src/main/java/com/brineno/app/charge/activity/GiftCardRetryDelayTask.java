/*
 * Runs two seconds after a gift-card retry tap. It shows the product scroll, hides the wait layout
 * and reloads GiftCardActivity's products, reaching the activity through its listener.
 */
package com.brineno.app.charge.activity;

import android.view.View;

class GiftCardRetryDelayTask implements Runnable {
    public void run() {
        owner.activity.productsScroll.setVisibility(View.VISIBLE);
        owner.activity.pleaseWaitLayout.setVisibility(View.GONE);
        owner.activity.loadProducts();
    }

    final GiftCardRetryListener owner;

    GiftCardRetryDelayTask(GiftCardRetryListener owner) {
        this.owner = owner;
    }
}
