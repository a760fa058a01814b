/*
 * Turns the JSON reply to a PIN payment request into UI. On "Success" it records orderHash as
 * PinActivity.paymentReference, closes waitDialog and launches paymentInfo.url in a browser. Any
 * other status closes the dialog and toasts the server's errorMessage. Any JSON error falls
 * through to a generic connection-error toast.
 */
package com.brineno.app.charge.activity;

import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.widget.Toast;

import com.brineno.app.charge.network.ResponseCallback;
import com.brineno.app.res_1054.R;

import org.json.JSONObject;

/**
 * Handles the PIN payment-request reply. On success it opens the payment page in a browser with
 * request code 200, so the result comes back to PinActivity under that code.
 */
class PinZarinpalPaymentHandler implements ResponseCallback {
	final PinActivity activity;

	PinZarinpalPaymentHandler(PinActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResponse(String response, int statusCode) {
		// Logging comes before parsing, so a malformed body is still recorded.
		Log.d("wstest", response);
		try {
			JSONObject jsonRes = new JSONObject(response);
			// A missing "status" key becomes an empty string and takes the error branch.
			String status = jsonRes.has("status") ? jsonRes.getString("status")
					: "";
			if (status.equals("Success")) {
				// getJSONObject throws if paymentInfo is missing or is not an object. That skips
				// both the stored reference and the browser launch.
				JSONObject paymentInfo = jsonRes.getJSONObject("paymentInfo");
				String url = paymentInfo.optString("url");
				// optString gives an empty string when "orderHash" is absent, so paymentReference
				// is never null after this line.
				activity.paymentReference = jsonRes.optString("orderHash");

				// Make a new intent for the browser
				Intent webPageIntent = new Intent(
						Intent.ACTION_VIEW,
						Uri.parse(url));
				// Dismissing before the browser starts means the wait dialog is already gone when
				// PinActivity comes back into view.
				activity.waitDialog.dismiss();
				activity.startActivityForResult(webPageIntent, 200);
			} else {
				activity.waitDialog.dismiss();
				// getString throws if "errorMessage" is missing, and the catch then shows the
				// connection-error toast instead.
				String errorMessage = jsonRes.getString("errorMessage");
				Toast.makeText(activity, errorMessage,
						Toast.LENGTH_LONG).show();
			}
		} catch (Exception e) {
			Toast.makeText(
					activity,
					activity.getString(R.string.error_connection),
					Toast.LENGTH_LONG)
					.show();
			activity.waitDialog.dismiss();
		}
	}
}
