/*
 * Error path of the inquiry request: it logs the message, then closes both the inquiry dialog and
 * the shared wait dialog.
 */
package com.brineno.app.charge.network;

import android.util.Log;

class InquiryErrorListener implements ErrorCallback {
    final InquiryClickListener parent;

    InquiryErrorListener(InquiryClickListener parent) {
        this.parent = parent;
    }

    @Override
    public void onError(String error) {
        Log.d("wstest", "error___________________________________________" + error);

        parent.dialog.dismiss();
        InquiryDialog.waitDialog.dismiss();
    }
}
