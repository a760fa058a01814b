/*
 * Handles a failed request from the PIN screen: the error text is logged under the "wstest" tag
 * and the wait dialog is dismissed.
 */
package com.brineno.app.charge.activity;

import android.util.Log;

import com.brineno.app.charge.network.ErrorCallback;

class PinErrorHandler implements ErrorCallback {
	final PinActivity activity;

	PinErrorHandler(PinActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onError(String result) {
		Log.d("wstest", "error___________________________________________"
				+ result);
		activity.waitDialog.dismiss();
	}
}
