/*
 * Parses the JSON reply to a bank PIN payment request. On success it stores orderHash on
 * PinActivity and opens paymentInfo.url in a browser. Otherwise it shows the server's
 * errorMessage. Every path dismisses waitDialog, and any parsing failure ends in the
 * connection-error toast.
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
 * Same flow as PinZarinpalPaymentHandler, but it uses request code 201 so PinActivity can tell
 * the two payment results apart.
 */
class PinBankPaymentHandler implements ResponseCallback {
	final PinActivity activity;

	PinBankPaymentHandler(PinActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResponse(String response, int statusCode) {
		// The raw body is logged before parsing, so even replies that fail to parse reach the log.
		Log.d("wstest", response);
		try {
			JSONObject jsonRes = new JSONObject(response);
			// An absent "status" becomes an empty string, which counts as failure.
			String status = jsonRes.has("status") ? jsonRes.getString("status")
					: "";
			if (status.equals("Success")) {
				// A Success reply without a paymentInfo object throws here. Nothing is stored, and
				// the catch shows the connection-error toast.
				JSONObject paymentInfo = jsonRes.getJSONObject("paymentInfo");
				String url = paymentInfo.optString("url");
				// An absent "orderHash" leaves paymentReference empty, never null.
				activity.paymentReference = jsonRes.optString("orderHash");

				// Make a new intent for the browser
				Intent webPageIntent = new Intent(
						Intent.ACTION_VIEW,
						Uri.parse(url));
				activity.waitDialog.dismiss();
				activity.startActivityForResult(webPageIntent, 201);
			} else {
				activity.waitDialog.dismiss();
				// A reply with neither "Success" nor "errorMessage" throws here and falls into the
				// catch.
				String errorMessage = jsonRes.getString("errorMessage");
				Toast.makeText(activity, errorMessage,
						Toast.LENGTH_LONG).show();
			}
		} catch (Exception e) {
			Toast.makeText(
					activity,
					activity.getString(R.string.error_connection),
					Toast.LENGTH_LONG).show();
			// Here the toast is shown before the dialog is dismissed, while both the success and
			// error branches dismiss first.
			activity.waitDialog.dismiss();
		}
	}
}
