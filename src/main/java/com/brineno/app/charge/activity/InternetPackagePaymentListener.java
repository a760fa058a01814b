/*
 * Handles a JSON payment response for InternetPackageDetailsActivity. On "Success" it saves
 * orderHash into activity.paymentId and opens paymentInfo.url with request code 200; on any other
 * status it toasts the server's errorMessage. Every path dismisses the wait dialog. The catch also
 * logs the exception at info level and toasts error_connection through G.currentActivity.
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

//Handles the payment response and opens the payment URL.
class InternetPackagePaymentListener implements ResponseCallback {

 final InternetPackageDetailsActivity activity;

 InternetPackagePaymentListener(InternetPackageDetailsActivity activity) {
     this.activity = activity;
 }

 @Override
 public void onResponse(final String result, int statusCode) {
     Log.d("wstest", "result is: " + result);
     try {
         JSONObject json = new JSONObject(result);
         String status = "";

         // Missing "status" keeps the empty default, so the error branch runs.
         if (json.has("status")) {
             status = json.getString("status");
         }
         Log.i("wstest", "Status is: " + status);
         if (status.equals("Success")) {
             JSONObject paymentData = json.getJSONObject("paymentInfo");
             String paymentUrl = paymentData.optString("url");
             // optString yields an empty string when orderHash is absent, and paymentId is
             // overwritten even then.
             activity.paymentId = json.optString("orderHash");

             Uri uri = Uri.parse(paymentUrl);
             Intent intent = new Intent(Intent.ACTION_VIEW, uri);
             activity.waitDialog.dismiss();
             // Request code 200 is what onActivityResult receives for this flow; the alternative
             // listener uses 201.
             activity.startActivityForResult(intent, 200);
         } else {
             activity.waitDialog.dismiss();
             // Without errorMessage, getString throws and the catch shows the generic toast
             // instead.
             String errorMessage = json.getString("errorMessage");
             Toast.makeText(activity, errorMessage, Toast.LENGTH_LONG).show();
         }
     } catch (Exception e) {
         Log.i("wstest", "Exception is: " + e);
         Toast.makeText(G.currentActivity,
                 activity.getString(R.string.error_connection), Toast.LENGTH_LONG).show();
         activity.waitDialog.dismiss();
     }
 }
}
