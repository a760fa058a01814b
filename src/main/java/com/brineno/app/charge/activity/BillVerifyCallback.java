/*
 * Fills the activity's dialogManager with the verify response, its status, the fixed type "Bill"
 * and the bill image resource as errorCode. It then builds the dialog and shows it once the wait
 * dialog is closed. A parse failure, such as a missing status, closes the wait dialog and toasts a
 * generic app error.
 */
package com.brineno.app.charge.activity;

import android.app.Dialog;
import android.util.Log;
import android.widget.Toast;

import com.brineno.app.charge.network.ResponseCallback;
import com.brineno.app.res_1054.R;

import org.json.JSONObject;

class BillVerifyCallback implements ResponseCallback {

	BillActivity activity;
	
	BillVerifyCallback(BillActivity parent){
		activity = parent;
	}
	
	@Override
	public void onResponse(String responseString, int code) {
		Log.d("wstest", "Verify result : __________ " + responseString);
		try {
			JSONObject response = new JSONObject(responseString);
			activity.dialogManager.data = response;
			String status = response.getString("status");
			activity.dialogManager.status = status;
			activity.dialogManager.type = "Bill";
			activity.dialogManager.errorCode = activity.billImageRes;
			
			Dialog alert = activity.dialogManager.createDialog(activity);
			activity.waitDialog.dismiss();
			alert.show();
		}
		catch (Exception ex) {
			activity.waitDialog.dismiss();
			Log.d("wstest", "" + ex.getMessage());
			Toast.makeText(activity, activity.getString(R.string.app_error), Toast.LENGTH_LONG).show();
		}

	}

}
