/*
 * Error callback for InternetPackageDetailsActivity: it logs the message twice, once at info level
 * as "Error is:" and once at debug level, then dismisses the activity's waitDialog.
 */
package com.brineno.app.charge.activity;

import android.util.Log;

import com.brineno.app.charge.network.ErrorCallback;

// Logs a request error and dismisses the wait dialog.
class InternetPackageErrorLogger implements ErrorCallback {

 final InternetPackageDetailsActivity activity;

 InternetPackageErrorLogger(InternetPackageDetailsActivity activity) {
     this.activity = activity;
 }

 @Override
 public void onError(String errorMessage) {
     Log.i("wstest", "Error is: " + errorMessage);
     Log.d("wstest", "error___________________________________________" + errorMessage);
     activity.waitDialog.dismiss();
 }
}
