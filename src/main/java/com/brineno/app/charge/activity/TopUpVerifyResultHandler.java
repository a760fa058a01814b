/*
 * Reads the top-up verification reply into the activity's dialogManager and shows the dialog built
 * from it in place of the wait dialog. A reply that is not JSON or has no "status" instead
 * dismisses the wait dialog and shows the generic app-error toast.
 */
package com.brineno.app.charge.activity;

import android.app.Dialog;
import android.util.Log;
import android.widget.Toast;

import com.brineno.app.charge.network.ResponseCallback;
import com.brineno.app.res_1054.R;

import org.json.JSONObject;

class TopUpVerifyResultHandler implements ResponseCallback {
	final TopUpActivity activity;

	TopUpVerifyResultHandler(TopUpActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onResponse(String response, int statusCode) {
		Log.d("wstest", "Verify result : __________ " + response);

		try {
			JSONObject jsonObject = new JSONObject(response);
			// dialogManager is filled before createDialog. The type is always "TopUp", whatever the
			// response says.
			activity.dialogManager.data = jsonObject;
			activity.dialogManager.status = jsonObject.getString("status");
			activity.dialogManager.type = "TopUp";
			Dialog dialog = activity.dialogManager.createDialog(activity);
			activity.waitDialog.dismiss();
			// The wait dialog is closed before the result dialog is shown, so the result does not
			// appear on top of it.
			dialog.show();

		} catch (Exception e) {
			activity.waitDialog.dismiss();
			Log.d("wstest","" + e.getMessage());
			Toast.makeText(activity, activity.getString(R.string.app_error), Toast.LENGTH_LONG)
					.show();
		}
	}
}
