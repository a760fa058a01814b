/*
 * Parses the verification response and copies the whole JSON object, its "status" and an order
 * type into activity.dialogManager. Only then does it ask dialogManager to build a dialog, so
 * createDialog sees all three fields set. Any exception, whether from parsing, a missing "status"
 * or dialog creation, dismisses the wait dialog, logs the message and shows the app_error toast.
 */
package com.brineno.app.charge.activity;

import android.app.Dialog;
import android.util.Log;
import android.widget.Toast;

import com.brineno.app.charge.network.ResponseCallback;
import com.brineno.app.res_1054.R;

import org.json.JSONObject;

// Processes the gift card verification response and shows the result dialog.
class GiftCardVerifyListener implements ResponseCallback {

    final GiftCardDetailsActivity activity;

    GiftCardVerifyListener(GiftCardDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(String result, int statusCode) {
        Log.d("wstest", "Verify result : __________ " + result);

        try {
            JSONObject json = new JSONObject(result);
            // The parsed JSON is stored before "status" is read, so dialogManager.data is set even
            // when that read throws.
            activity.dialogManager.data = json;
            String status = json.getString("status");
            activity.dialogManager.status = status;

            // Type defaults to "unknown", and only in that case is products.type consulted. For
            // example, {"status":"ok","products":{"type":"x"}} yields "x", while a products object
            // without "type" throws into the catch.
            String orderType = json.optString("Type", "unknown");
            if (orderType.equals("unknown") && json.has("products")) {
                JSONObject productInfo = json.getJSONObject("products");
                orderType = productInfo.getString("type");
            }
            activity.dialogManager.type = orderType;

            // The dialog is built before the wait dialog is dismissed, so a failure inside
            // createDialog still reaches the catch, which dismisses it.
            Dialog dialog = activity.dialogManager.createDialog(activity);
            activity.waitDialog.dismiss();
            dialog.show();
        } catch (Exception e) {
            activity.waitDialog.dismiss();
            Log.d("wstest", "" + e.getMessage());
            Toast.makeText(activity, activity.getString(R.string.app_error), Toast.LENGTH_LONG)
                    .show();
        }
    }
}
