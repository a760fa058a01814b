package com.brineno.app.charge.activity;

import android.util.Log;

import com.brineno.app.charge.network.ErrorCallback;

/**
 * Verify failures are logged and the wait dialog is dismissed.
 */
class AntiVirusVerifyLogger implements ErrorCallback {
	
	AntiVirusDetailsActivity activity;
	
	AntiVirusVerifyLogger(AntiVirusDetailsActivity parent){
		activity = parent;
	}

	@Override
	public void onError(String errorMessage) {
		activity.waitDialog.dismiss();
		Log.d("wstest", "Verify result : __________ " + errorMessage);
	}

}
