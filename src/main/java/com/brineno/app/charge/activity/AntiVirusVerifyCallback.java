/*
 * Handles the antivirus verify response by copying its JSON, status and type into static fields of
 * DialogManager. It then builds a dialog from those fields on the current activity and shows it
 * once the wait dialog is closed. Any parse failure, such as a missing status, closes the wait
 * dialog and shows a generic app error toast instead.
 */
package com.brineno.app.charge.activity;

import android.app.Dialog;
import android.util.Log;
import android.widget.Toast;

import com.brineno.app.charge.G;
import com.brineno.app.charge.network.DialogManager;
import com.brineno.app.charge.network.ResponseCallback;
import com.brineno.app.res_1054.R;

import org.json.JSONObject;

class AntiVirusVerifyCallback implements ResponseCallback {
	
	AntiVirusDetailsActivity activity;
	
	AntiVirusVerifyCallback(AntiVirusDetailsActivity parent){
		activity = parent;
	}

	@Override
	public void onResponse(String responseString, int code) {
		Log.d("wstest", "Verify result : __________ " + responseString);
		try {
			JSONObject response = new JSONObject(responseString);
			DialogManager.data = response;
			String status = response.getString("status");
			DialogManager.status = status;
			String type = response.optString("Type", "unknown");
			// fall back to the product type when no type is given
			if(type.equals("unknown")){
				// If the products object is absent too, the type stays "unknown".
				if(response.has("products"))
					type = response.getJSONObject("products").getString("type");
			}
			DialogManager.type = type;

			// Built only after data, status and type are set, because the dialog reads those
			// static fields.
			Dialog alert = DialogManager.createDialog(G.currentActivity);
			activity.waitDialog.dismiss();
			alert.show();
		}
		catch (Exception ex) {
			activity.waitDialog.dismiss();
			Log.d("wstest", "" + ex.getMessage());
			Toast.makeText(G.currentActivity, activity.getString(R.string.app_error), Toast.LENGTH_LONG).show();
		}
	}

}
