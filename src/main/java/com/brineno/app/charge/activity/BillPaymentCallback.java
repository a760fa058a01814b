/*
 * Handles the bill payment-request response. On a "Success" status it stores the order hash as the
 * activity's orderId and opens the payment URL through an ACTION_VIEW intent with request code
 * 201, so BillActivity receives a result. Any other status toasts the server's errorMessage. The
 * wait dialog is closed on every path.
 */
package com.brineno.app.charge.activity;

import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.widget.Toast;

import com.brineno.app.charge.network.ResponseCallback;
import com.brineno.app.res_1054.R;

import org.json.JSONObject;

class BillPaymentCallback implements ResponseCallback {

		BillActivity activity;
		
		BillPaymentCallback(BillActivity parent){
			activity = parent;
		}
	
		@Override
		public void onResponse(String responseString, int code) {
			Log.d("wstest", responseString);
			try {
				JSONObject response = new JSONObject(responseString);
				// Without a status key the empty string fails the comparison, and the error branch
				// runs.
				String status = "";
				if(response.has("status"))
					status = response.getString("status");
				if (status.equals("Success")) {
					JSONObject paymentData = response.getJSONObject("paymentInfo");
					String paymentURLString = paymentData.optString("url");
					activity.orderId = response.optString("orderHash");
					
					Uri paymentUri = Uri.parse(paymentURLString);
					Intent paymentIntent = new Intent(Intent.ACTION_VIEW, paymentUri);
					activity.waitDialog.dismiss();
					activity.startActivityForResult(paymentIntent, 201);
				}
				else {
					activity.waitDialog.dismiss();
					String error = response.getString("errorMessage");
					Toast.makeText(activity, error, Toast.LENGTH_LONG).show();
				}
			} catch (Exception e) {
				// Malformed JSON, a missing paymentInfo object or a missing errorMessage all end
				// here with the connection error toast.
				activity.waitDialog.dismiss();
				Toast.makeText(activity, activity.getString(R.string.error_connection), Toast.LENGTH_LONG).show();
			}
		}

	}
