/*
 * Parses the JSON reply to a top-up payment request. A Success status stores orderHash in
 * TopUpActivity.trackingCode and sends the user to paymentInfo.url. Any other status toasts
 * errorMessage. waitDialog is dismissed on every path. Unexpected replies end in the app_error
 * toast, not the connection-error one the PIN handlers use.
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
 * Top-up payment reply. On success it opens the payment page with request code 202, so
 * TopUpActivity receives the result under that code.
 */
class TopUpZarinpalPaymentHandler implements ResponseCallback {
	final TopUpActivity activity;

	TopUpZarinpalPaymentHandler(TopUpActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResponse(String response, int statusCode) {
		// The body is logged before parsing, so replies that fail to parse are still visible in
		// the log.
		Log.d("wstest", response);
		try {
			JSONObject jsonRes = new JSONObject(response);
			// An absent "status" becomes an empty string, which counts as failure.
			String status = jsonRes.has("status") ? jsonRes.getString("status")
					: "";
			if (status.equals("Success")) {
				// A Success reply lacking a paymentInfo object throws here, and trackingCode keeps
				// its previous value.
				JSONObject paymentInfo = jsonRes.getJSONObject("paymentInfo");
				String url = paymentInfo.optString("url");
				// An absent "orderHash" leaves trackingCode empty, never null.
				activity.trackingCode = jsonRes.optString("orderHash");

				// Make a new intent for the browser
				Intent webPageIntent = new Intent(
						Intent.ACTION_VIEW,
						Uri.parse(url));
				activity.waitDialog.dismiss();
				activity.startActivityForResult(webPageIntent, 202);
			} else {
				activity.waitDialog.dismiss();
				// A missing "errorMessage" throws, and the catch shows the app-error toast.
				String errorMessage = jsonRes.getString("errorMessage");
				Toast.makeText(activity, errorMessage,
						Toast.LENGTH_LONG).show();
			}
		} catch (Exception e) {
			activity.waitDialog.dismiss();
			Toast.makeText(
					activity,
					activity.getString(R.string.app_error),
					Toast.LENGTH_LONG).show();
		}
	}
}
