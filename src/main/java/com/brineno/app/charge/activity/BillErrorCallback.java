/*
 * Handles a failed bill request by closing the BillActivity wait dialog and logging the error
 * message under the "wstest" tag.
 */
package com.brineno.app.charge.activity;

import android.util.Log;

import com.brineno.app.charge.network.ErrorCallback;

class BillErrorCallback implements ErrorCallback {
	
		BillActivity activity;
		
		BillErrorCallback(BillActivity parent){
			activity = parent;
		}

		@Override
		public void onError(String error) {
			activity.waitDialog.dismiss();
			Log.d("wstest", "error___________________________________________" + error);
		}

	}
