/*
 * Handles the top-up payment reply: on a "Success" status it keeps the reply's orderHash as the
 * activity's tracking code and opens paymentInfo.url in a browser; on any other status it shows
 * the reply's errorMessage. A missing status counts as failure, and a parse error or missing
 * required key ends in the generic app-error toast. Every path dismisses the wait dialog.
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
 * Same parsing as TopUpZarinpalPaymentHandler, but it opens the payment page with plain
 * startActivity.
 */
class TopUpPaymentDirectHandler implements ResponseCallback {
	final TopUpActivity activity;

	TopUpPaymentDirectHandler(TopUpActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResponse(String response, int statusCode) {
		Log.d("wstest", response);

		try {
			JSONObject jsonRes = new JSONObject(response);
			String status = jsonRes.has("status") ? jsonRes.getString("status")
					: "";
			if (status.equals("Success")) {
				JSONObject paymentInfo = jsonRes.getJSONObject("paymentInfo");
				String url = paymentInfo.optString("url");
				// An absent orderHash gives an empty tracking code rather than an exception.
				activity.trackingCode = jsonRes.optString("orderHash");

				// Make a new intent for the browser
				Intent webPageIntent = new Intent(
						Intent.ACTION_VIEW,
						Uri.parse(url));
				activity.waitDialog.dismiss();

				// No request code is used, so the activity gets no onActivityResult call when the
				// browser returns.
				activity.startActivity(webPageIntent);
			} else {
				activity.waitDialog.dismiss();
				// A failure reply lacking errorMessage throws here and is handled by the catch
				// block below.
				String errorMessage = jsonRes.getString("errorMessage");
				Toast.makeText(activity, errorMessage,
						Toast.LENGTH_LONG).show();
			}
		} catch (Exception e) {
			activity.waitDialog.dismiss();
			Log.i("wstest", "error in app is: " + e);
			Toast.makeText(activity, activity.getString(R.string.app_error),
					Toast.LENGTH_LONG).show();
		}
	}
}
