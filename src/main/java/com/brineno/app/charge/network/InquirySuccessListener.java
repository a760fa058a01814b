/*
 * Success path of the inquiry request. It closes the wait dialog and parses the body as JSON. A
 * "Success" status stores billId and paymentId in G and opens BillActivity. Any other status shows
 * the server's errorMessage and leaves the inquiry dialog open for another try. statusCode is not
 * read.
 */
package com.brineno.app.charge.network;

import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.brineno.app.charge.G;
import com.brineno.app.charge.activity.BillActivity;
import com.brineno.app.res_1054.R;

import org.json.JSONObject;

class InquirySuccessListener implements ResponseCallback {
    final InquiryClickListener parent;

    InquirySuccessListener(InquiryClickListener parent) {
        this.parent = parent;
    }

    @Override
    public void onResponse(String response, int statusCode) {
        InquiryDialog.waitDialog.dismiss();

        Log.d("wstest", response);

        try {
            JSONObject mainObject = new JSONObject(response);

            String status = "";

            // A missing status stays "", so it takes the failure branch.
            if (mainObject.has("status")) {
                status = mainObject.getString("status");
            }

            if (status.equals("Success")) {
                G.billId = mainObject.getString("billId");
                G.paymentId = mainObject.getString("paymentId");

                Intent intent = new Intent(G.currentActivity, BillActivity.class);
                intent.putExtra("activity_name", G.resources.getString(R.string.pay_bill));
                G.currentActivity.startActivity(intent);

                parent.dialog.dismiss();
            } else {
                // If errorMessage is missing, getString throws and the catch below runs.
                Toast.makeText(
                        G.currentActivity,
                        mainObject.getString("errorMessage"),
                        Toast.LENGTH_SHORT
                ).show();
            }

        } catch (Exception e) {
            // Reached on malformed JSON or a missing key; both dialogs are closed and a generic
            // error toast is shown.
            InquiryDialog.waitDialog.dismiss();
            parent.dialog.dismiss();
            Toast.makeText(
                    G.currentActivity,
                    G.resources.getString(R.string.app_error),
                    Toast.LENGTH_LONG
            ).show();
            G.logDebug(e + "");
        }
    }
}
