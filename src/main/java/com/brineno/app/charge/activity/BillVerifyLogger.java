package com.brineno.app.charge.activity;

import android.util.Log;

import com.brineno.app.charge.network.ErrorCallback;

/**
 * Verify errors close the wait dialog and are logged.
 */
class BillVerifyLogger implements ErrorCallback {

	BillActivity activity;
	
	BillVerifyLogger(BillActivity parent){
		activity = parent;
	}
	
	@Override
	public void onError(String errorMessage) {
		activity.waitDialog.dismiss();
		Log.d("wstest", "Verify result : __________ " + errorMessage);
	}

}
