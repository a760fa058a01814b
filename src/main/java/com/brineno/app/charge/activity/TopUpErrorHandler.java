/*
 * Handles a failed top-up request: the error text is logged under the "wstest" tag and the
 * activity's wait dialog is dismissed.
 */
package com.brineno.app.charge.activity;

import android.util.Log;

import com.brineno.app.charge.network.ErrorCallback;

class TopUpErrorHandler implements ErrorCallback {
	final TopUpActivity activity;

	TopUpErrorHandler(TopUpActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onError(String result) {
		Log.d("wstest", "error___________________________________________"
				+ result);
		activity.waitDialog.dismiss();
	}
}
