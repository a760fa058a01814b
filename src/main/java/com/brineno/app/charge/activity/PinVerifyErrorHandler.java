package com.brineno.app.charge.activity;

import android.util.Log;

import com.brineno.app.charge.network.ErrorCallback;

/**
 * Logs a failed verification request and dismisses the wait dialog.
 */
class PinVerifyErrorHandler implements ErrorCallback {
	final PinActivity activity;

	PinVerifyErrorHandler(PinActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onError(String error) {
		activity.waitDialog.dismiss();
		Log.d("wstest", "Verify result : __________ " + error);
	}
}
