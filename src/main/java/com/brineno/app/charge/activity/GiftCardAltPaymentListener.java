/*
 * Handles a JSON payment response for GiftCardDetailsActivity. On status "Success" it stores
 * orderHash in activity.orderToken and opens paymentInfo.url in a viewer through
 * startActivityForResult. Otherwise it toasts the errorMessage sent by the server. Every path
 * dismisses activity.waitDialog, including parse failures, which fall to the generic
 * connection-error toast, so that field must be non-null before the request is made.
 */
package com.brineno.app.charge.activity;

import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.widget.Toast;

import com.brineno.app.charge.network.ResponseCallback;
import com.brineno.app.res_1054.R;

import org.json.JSONObject;

// Handles the payment response and opens the payment URL (request code 201).
class GiftCardAltPaymentListener implements ResponseCallback {

    final GiftCardDetailsActivity activity;

    GiftCardAltPaymentListener(GiftCardDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(String result, int statusCode) {
        Log.d("wstest", result);
        try {
            JSONObject data = new JSONObject(result);
            String status = "";
            // A missing "status" key leaves status as the empty string, which falls into the error
            // branch instead of throwing.
            if (data.has("status")) {
                status = data.getString("status");
            }

            if (status.equals("Success")) {
                JSONObject orderInfo = data.getJSONObject("paymentInfo");
                String redirectUrl = orderInfo.optString("url");
                // optString returns an empty string when orderHash is absent, so orderToken is
                // overwritten even in that case.
                activity.orderToken = data.optString("orderHash");

                Uri paymentUri = Uri.parse(redirectUrl);
                Intent paymentIntent = new Intent(Intent.ACTION_VIEW, paymentUri);
                activity.waitDialog.dismiss();
                // Request code 201 is what the activity's onActivityResult receives for this flow;
                // GiftCardPaymentListener handles the same response shape with 200.
                activity.startActivityForResult(paymentIntent, 201);
            } else {
                activity.waitDialog.dismiss();
                // If errorMessage is absent, getString throws, and the catch replaces the server
                // text with the connection-error toast.
                String errorMessage = data.getString("errorMessage");
                Toast.makeText(activity, errorMessage, Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            Toast.makeText(activity, activity.getString(R.string.error_connection),
                    Toast.LENGTH_LONG).show();
            activity.waitDialog.dismiss();
        }
    }
}
