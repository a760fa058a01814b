/*
 * Error callback for verification requests: it dismisses InternetPackageDetailsActivity's
 * waitDialog and then logs the error text at debug level under "wstest", without showing anything
 * to the user.
 */
package com.brineno.app.charge.activity;

import android.util.Log;

import com.brineno.app.charge.network.ErrorCallback;

// Logs a verification error.
class InternetPackageVerifyLogger implements ErrorCallback {

 final InternetPackageDetailsActivity activity;

 InternetPackageVerifyLogger(InternetPackageDetailsActivity activity) {
     this.activity = activity;
 }

 @Override
 public void onError(String errorMessage) {
     activity.waitDialog.dismiss();
     Log.d("wstest", "Verify result : __________ " + errorMessage);
 }
}
