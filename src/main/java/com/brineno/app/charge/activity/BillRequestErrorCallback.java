/*
 * Handles a failed bill request by logging the error message under the "wstest" tag and then
 * closing the BillActivity wait dialog.
 */
package com.brineno.app.charge.activity;

import android.util.Log;

import com.brineno.app.charge.network.ErrorCallback;

class BillRequestErrorCallback implements ErrorCallback {

	BillActivity activity;
	
	BillRequestErrorCallback(BillActivity parent){
		activity = parent;
	}
	
	@Override
	public void onError(String errorMessage) {
		Log.d("wstest", "error___________________________________________" + errorMessage);
		activity.waitDialog.dismiss();
	}

}
