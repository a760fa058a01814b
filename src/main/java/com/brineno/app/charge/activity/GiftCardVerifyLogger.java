package com.brineno.app.charge.activity;

import android.util.Log;

import com.brineno.app.charge.network.ErrorCallback;

// Logs a verification error.
class GiftCardVerifyLogger implements ErrorCallback {

    final GiftCardDetailsActivity activity;

    GiftCardVerifyLogger(GiftCardDetailsActivity activity) {
        this.activity = activity;
    }

    /**
     * Only logs. waitDialog is not dismissed here.
     */
    @Override
    public void onError(String errorMessage) {
        Log.d("wstest", "Verify result : __________ " + errorMessage);
    }
}
