/*
 * Handles a failed top-up verification request by dismissing the wait dialog and logging the error
 * text under "wstest".
 */
package com.brineno.app.charge.activity;

import android.util.Log;

import com.brineno.app.charge.network.ErrorCallback;

class TopUpVerifyErrorHandler implements ErrorCallback {
	final TopUpActivity activity;

	TopUpVerifyErrorHandler(TopUpActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onError(String result) {
		activity.waitDialog.dismiss();
		Log.d("wstest", "Verify result : __________ " + result);
	}
}
