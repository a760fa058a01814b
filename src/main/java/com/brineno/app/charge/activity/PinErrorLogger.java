/*
 * Error callback for PinActivity requests: it logs the message at debug level under "wstest" and
 * dismisses activity.waitDialog, which must be non-null when called.
 */
package com.brineno.app.charge.activity;

import android.util.Log;

import com.brineno.app.charge.network.ErrorCallback;

//Logs a request error and dismisses the wait dialog.
class PinErrorLogger implements ErrorCallback {

 final PinActivity activity;

 PinErrorLogger(PinActivity activity) {
     this.activity = activity;
 }

 @Override
 public void onError(String errorMessage) {
     Log.d("wstest", "error___________________________________________" + errorMessage);
     activity.waitDialog.dismiss();
 }
}
