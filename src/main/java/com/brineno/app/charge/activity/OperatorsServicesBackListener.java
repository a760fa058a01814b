/*
 * Click handler for OperatorsServicesActivity: it obtains the vibrator service from the global
 * G.appContext, vibrates for 30 milliseconds, and then finishes the activity that was supplied
 * when the listener was constructed.
 */
package com.brineno.app.charge.activity;

import android.content.Context;
import android.os.Vibrator;
import android.view.View;

import com.brineno.app.charge.G;

//Vibrates briefly and closes the screen.
class OperatorsServicesBackListener implements View.OnClickListener {

 final OperatorsServicesActivity activity;

 OperatorsServicesBackListener(OperatorsServicesActivity activity) {
     this.activity = activity;
 }

 @Override
 public void onClick(View view) {
     // haptic feedback
     Vibrator vibrator = (Vibrator) G.appContext
             .getSystemService(Context.VIBRATOR_SERVICE);
     vibrator.vibrate(30);

     activity.finish();
 }
}
