/*
 * Reads the PIN verification reply, loads it into DialogManager's static data, status and type
 * fields, then builds the result dialog and shows it in place of the wait dialog. Any parse or
 * lookup failure instead dismisses the wait dialog and shows the generic app-error toast.
 */
package com.brineno.app.charge.activity;

import android.app.Dialog;
import android.util.Log;
import android.widget.Toast;

import com.brineno.app.charge.network.DialogManager;
import com.brineno.app.charge.network.ResponseCallback;
import com.brineno.app.res_1054.R;

import org.json.JSONObject;

class PinVerifyResultHandler implements ResponseCallback {
	final PinActivity activity;

	PinVerifyResultHandler(PinActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResponse(String response, int statusCode) {
		Log.d("wstest", "Verify result : __________ " + response);

		try {
			JSONObject jsonObject = new JSONObject(response);

			// These are static fields, so they are set before createDialog is called, and each
			// reply overwrites the one before.
			DialogManager.data = jsonObject;
			// A reply without "status" throws here and goes to the catch block.
			DialogManager.status = jsonObject.getString("status");

			// Extract type
			String strType = jsonObject.optString("Type", "unknown");
			if (strType.equals("unknown") && jsonObject.has("products")) {
				JSONObject products = jsonObject.getJSONObject("products");
				strType = products.getString("type");
			}

			DialogManager.type = strType;

			// dialog
			Dialog dialog = DialogManager.createDialog(activity);
			activity.waitDialog.dismiss();
			dialog.show();

		} catch (Exception e) {
			activity.waitDialog.dismiss();
			Log.d("wstest","" + e.getMessage());
			Toast.makeText(activity, activity.getString(R.string.app_error), Toast.LENGTH_LONG)
					.show();
		}
	}
}
