/*
 * Parses a verification response whose fields sit inside a nested "data" object. It hands that
 * inner object, its "Status" and an order type to activity.dialogManager before building the
 * dialog, and builds the dialog with G.currentActivity as context. Any exception dismisses the
 * wait dialog, logs the message and toasts app_error.
 */
package com.brineno.app.charge.activity;

import android.app.Dialog;
import android.util.Log;
import android.widget.Toast;

import com.brineno.app.charge.G;
import com.brineno.app.charge.network.ResponseCallback;
import com.brineno.app.res_1054.R;

import org.json.JSONObject;

//Processes the package verification response and shows the result dialog.
class InternetPackageVerifyListener implements ResponseCallback {

 final InternetPackageDetailsActivity activity;

 InternetPackageVerifyListener(InternetPackageDetailsActivity activity) {
     this.activity = activity;
 }

 @Override
 public void onResponse(String result, int statusCode) {
     Log.d("wstest", "Verify result : __________ " + result);
     try {
         JSONObject json = new JSONObject(result);
         // Only the inner "data" object reaches dialogManager; a response without it throws into
         // the catch.
         JSONObject dataJson = json.getJSONObject("data");
         activity.dialogManager.data = dataJson;
         // The key here is "Status" with a capital S, unlike the lowercase key read in
         // GiftCardVerifyListener.
         String status = dataJson.getString("Status");
         activity.dialogManager.status = status;

         // Type falls back to "unknown", and only then is products.type read, e.g.
         // {"products":{"type":"x"}} gives "x".
         String orderType = dataJson.optString("Type", "unknown");
         if (orderType.equals("unknown") && dataJson.has("products")) {
             JSONObject productInfo = dataJson.getJSONObject("products");
             orderType = productInfo.getString("type");
         }
         activity.dialogManager.type = orderType;

         // The dialog is created before the wait dialog is dismissed, so a failure here still
         // reaches the catch's dismiss.
         Dialog dialog = activity.dialogManager
                 .createDialog(G.currentActivity);
         activity.waitDialog.dismiss();
         dialog.show();
     } catch (Exception e) {
         activity.waitDialog.dismiss();
         Log.d("wstest", "" + e.getMessage());
         Toast.makeText(G.currentActivity,
                 activity.getString(R.string.app_error), Toast.LENGTH_LONG).show();
     }
 }
}
