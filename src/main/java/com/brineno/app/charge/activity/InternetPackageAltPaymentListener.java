/*
 * Handles a JSON payment response for InternetPackageDetailsActivity. On "Success" it opens
 * paymentInfo.url through startActivityForResult with request code 201; otherwise it toasts the
 * server's errorMessage. Unlike InternetPackagePaymentListener, it does not read or store
 * orderHash. The wait dialog is dismissed on every path, including the catch.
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

// Handles the payment response and opens the payment URL (request code 201).
class InternetPackageAltPaymentListener implements ResponseCallback {

 final InternetPackageDetailsActivity activity;

 InternetPackageAltPaymentListener(InternetPackageDetailsActivity activity) {
     this.activity = activity;
 }

 @Override
 public void onResponse(String result, int statusCode) {
     Log.d("wstest", result);
     try {
         JSONObject json = new JSONObject(result);
         String status = "";

         // A response without "status" leaves the empty default and goes to the error branch.
         if (json.has("status")) {
             status = json.getString("status");
         }

         if (status.equals("Success")) {
             JSONObject paymentData = json.getJSONObject("paymentInfo");
             String paymentUrl = paymentData.optString("url");

             Uri uri = Uri.parse(paymentUrl);
             Intent intent = new Intent(Intent.ACTION_VIEW, uri);
             activity.waitDialog.dismiss();
             // The dialog is closed first, then the viewer starts; onActivityResult receives 201
             // for this flow.
             activity.startActivityForResult(intent, 201);
         } else {
             activity.waitDialog.dismiss();
             // A missing errorMessage makes getString throw, which ends in the catch with the
             // connection-error toast.
             String errorMessage = json.getString("errorMessage");
             Toast.makeText(activity, errorMessage, Toast.LENGTH_LONG).show();
         }
     } catch (Exception e) {
         // The toast context is whatever G.currentActivity holds at that moment, not the activity
         // field used elsewhere in this method.
         Toast.makeText(G.currentActivity,
                 activity.getString(R.string.error_connection), Toast.LENGTH_LONG).show();
         activity.waitDialog.dismiss();
     }
 }
}
