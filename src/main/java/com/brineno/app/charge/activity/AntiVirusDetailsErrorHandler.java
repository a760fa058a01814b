/*
 * Handles a failed request from the anti-virus details screen by logging the error text under the
 * "wstest" tag and dismissing the activity's wait dialog, so the screen no longer blocks input.
 */
package com.brineno.app.charge.activity;

import android.util.Log;

import com.brineno.app.charge.network.ErrorCallback;

class AntiVirusDetailsErrorHandler implements ErrorCallback {
	final AntiVirusDetailsActivity activity;

	AntiVirusDetailsErrorHandler(AntiVirusDetailsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onError(String result) {
		Log.d("wstest", "error___________________________________________"
				+ result);
		activity.waitDialog.dismiss();
	}
}
