/*
 * Behaves exactly like GiftCardErrorDismisser: it logs the error text at debug level with tag
 * "wstest" and then dismisses GiftCardDetailsActivity's waitDialog, which must already exist.
 */
package com.brineno.app.charge.activity;

import android.util.Log;

import com.brineno.app.charge.network.ErrorCallback;

// Logs a request error and dismisses the wait dialog.
class GiftCardErrorLogger implements ErrorCallback {

    final GiftCardDetailsActivity activity;

    GiftCardErrorLogger(GiftCardDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onError(String errorMessage) {
        Log.d("wstest", "error___________________________________________" + errorMessage);
        activity.waitDialog.dismiss();
    }
}
