/*
 * Turns the payment request's JSON reply into either a browser launch or an error toast. A reply
 * whose "status" is "Success" must carry a "paymentInfo" object; its "url" is opened with
 * ACTION_VIEW and the "orderHash" is kept in the activity's authority field. Any other status,
 * including a missing one read as an empty string, shows the reply's "errorMessage".
 */
package com.brineno.app.charge.activity;

import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.widget.Toast;

import com.brineno.app.charge.G;
import com.brineno.app.charge.network.ResponseCallback;
import com.brineno.app.res_1054.R;

import org.json.JSONObject;

class AntiVirusDetailsPaymentHandler implements ResponseCallback {
	final AntiVirusDetailsActivity activity;

	AntiVirusDetailsPaymentHandler(AntiVirusDetailsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResponse(String response, int statusCode) {
		Log.d("wstest", response);
		try {
			JSONObject jsonRes = new JSONObject(response);
			String status = jsonRes.has("status") ? jsonRes.getString("status") : "";
			if (status.equals("Success")) {
				JSONObject paymentInfo = jsonRes.getJSONObject("paymentInfo");
				String url = paymentInfo.optString("url");
				// Stored on the activity before it is left for the browser; an absent orderHash
				// gives an empty string rather than an exception.
				activity.authority = jsonRes.optString("orderHash");

				// Make a new intent for the browser
				Intent webPageIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				activity.waitDialog.dismiss();
				// Request code 200 is the value the activity's onActivityResult receives for this
				// launch.
				activity.startActivityForResult(webPageIntent, 200);
			} else {
				activity.waitDialog.dismiss();
				// A failure reply without "errorMessage" makes getString throw, which falls to the
				// catch block and its connection-error toast.
				String errorMessage = jsonRes.getString("errorMessage");
				Toast.makeText(activity, errorMessage, Toast.LENGTH_LONG).show();
			}
		} catch (Exception e) {
			// Unparsable JSON or a missing "paymentInfo" also ends here; the toast is shown on
			// G.currentActivity, not on this activity.
			Toast.makeText(G.currentActivity,
					activity.getString(R.string.error_connection),
					Toast.LENGTH_LONG).show();
			activity.waitDialog.dismiss();
		}
	}
}
