/*
 * Handles a failed antivirus network request by logging the error message under the "wstest" tag
 * and closing the parent activity's wait dialog.
 */
package com.brineno.app.charge.activity;

import android.util.Log;

import com.brineno.app.charge.network.ErrorCallback;

class AntiVirusErrorCallback implements ErrorCallback {
	
	AntiVirusDetailsActivity activity;
	
	AntiVirusErrorCallback(AntiVirusDetailsActivity parent){
		activity = parent;
	}

	@Override
	public void onError(String errorMessage) {
		Log.d("wstest", "error___________________________________________" + errorMessage);
		activity.waitDialog.dismiss();
	}

}
