/*
 * Handles the try-again button on GiftCardActivity's no-internet screen. A tap while offline does
 * nothing, so the no-internet layout stays up.
 */
package com.brineno.app.charge.activity;

import android.view.View;

import com.brineno.app.charge.G;

class GiftCardTryAgainListener implements View.OnClickListener {
    public void onClick(View view) {
        if (G.isNetworkAvailable()) {
            activity.loadProducts();
            // The product list appears only if loadProducts left G.giftCards non-null. The
            // no-internet layout is hidden either way.
            if (G.giftCards != null) {
                activity.productsScroll.setVisibility(View.VISIBLE);
                activity.noInternetLayout.setVisibility(View.GONE);
            }
            activity.noInternetLayout.setVisibility(View.GONE);
        }
    }

    GiftCardTryAgainListener(GiftCardActivity activity) {
        this.activity = activity;
    }

    private final GiftCardActivity activity;
}
