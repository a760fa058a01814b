/*
 * Entry point for links that use the app's own scheme. onCreate accepts only URIs that begin with
 * the purchase prefix built from R.string.schemaPrefix; anything else, or any exception, finishes
 * the activity. handlePurchase Base64-decodes the data query parameter into JSON and copies its
 * status, type, error message and the whole object into static DialogManager fields. For offline
 * results it shows DialogManager's dialog here; otherwise it starts DialogActivity and finishes.
 */
package com.brineno.app.charge.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;

import com.brineno.app.charge.G;
import com.brineno.app.charge.network.DialogManager;
import com.brineno.app.res_1054.R;

import org.json.JSONObject;

public class UriActivity extends Activity {

    /**
     * Set in onCreate from the launching intent and read by handlePurchase; it stays null if the
     * intent carries no data.
     */
    Uri uri = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            Intent intent = getIntent();
            uri = intent.getData();
            Log.i("LOG","uri is: "+uri);

            String schemePrefix = getString(R.string.schemaPrefix) + "://purchase/?data=";
            // A null URI throws here and reaches the catch, which finishes the activity.
            if (uri.toString().startsWith(schemePrefix)) {
                handlePurchase();
                G.logDebug("matched");
            } else {
                G.logDebug("not matched !");
                finish();
            }
        }catch (Exception e) {
            e.printStackTrace();
            Log.i("LOG","exception in uri activity ---> "+e);
            finish();
        }
    }


    private void handlePurchase() {
        Log.i( "LOG","handle base64 purchase");
        try {
            String encryptedData = uri.getQueryParameter("data");
            if (encryptedData.endsWith("=")) {
                // drop the trailing '=' padding before decoding
                encryptedData = encryptedData.split("=")[0];
            }
            // Any text that is not valid Base64, or a missing data parameter, throws into the
            // catch below, which finishes the activity.
            byte[] decodedBytes = Base64.decode(encryptedData, Base64.DEFAULT);
            String decryptedMessage = new String(decodedBytes, "UTF-8");

            JSONObject dataJson = new JSONObject(decryptedMessage);
            G.logDebug("json is: " + dataJson.toString());
            String status = "";
            // Both key spellings are accepted; if neither is present, status stays empty.
            if (dataJson.has("status"))
                status = dataJson.optString("status");
            else if (dataJson.has("Status"))
                status = dataJson.optString("Status");
            // If Type is absent, products.type is used instead; getJSONObject and getString throw
            // if products is not an object or lacks type, which ends in the catch.
            String type = dataJson.optString("Type", "unknown");
            if (type.equals("unknown") && dataJson.has("products"))
                type = dataJson.getJSONObject("products").getString("type");
            String errorMessage = dataJson.optString("errorMessage", "unknown");

            // Stored statically so whichever screen builds the dialog next can read them; they
            // must be set before createDialog below.
            DialogManager.data = dataJson;
            DialogManager.type = type;
            DialogManager.status = status;
            DialogManager.errorMessage = errorMessage;

            boolean isOffline = dataJson.optBoolean("isOffline", false);
            if (isOffline) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    // Lets a tap outside this activity's window finish it.
                    setFinishOnTouchOutside(true);
                }
                G.logDebug("has Dialog " + DialogManager.isReady());
                // A launch intent left from an earlier non-offline result takes priority and is
                // used once; otherwise the dialog is built here and UriDismissListener is attached
                // after it is shown.
                if (G.launchIntent != null) {
                    startActivity(G.launchIntent);
                    G.launchIntent = null;
                } else if (DialogManager.isReady()) {
                    Dialog dialog = DialogManager.createDialog(this);
                    if (dialog != null) {
                        dialog.show();
                        dialog.setOnDismissListener(new UriDismissListener(this));
                    }
                }
            } else {
                // Kept in G so a later offline link starts DialogActivity first; this path itself
                // starts DialogActivity with a fresh intent and then finishes.
                G.launchIntent = new Intent(G.appContext, DialogActivity.class)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                if (G.launchIntent != null) {
                    startActivity(new Intent(G.appContext, DialogActivity.class));
                }
                finish();
            }
        }catch (Exception e) {
            e.printStackTrace();
            Log.i("LOG", "uri exception is: ", e);
            finish();
        }
    }

}
