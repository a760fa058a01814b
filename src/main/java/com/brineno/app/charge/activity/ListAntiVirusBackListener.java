/*
 * Click handler for ListAntiVirusActivity: it obtains the vibrator service from the global
 * G.appContext, vibrates for 30 ms, and then finishes the activity supplied at construction.
 */
package com.brineno.app.charge.activity;

import android.content.Context;
import android.os.Vibrator;
import android.view.View;

import com.brineno.app.charge.G;

//Vibrates briefly and closes the screen.
class ListAntiVirusBackListener implements View.OnClickListener {

 final ListAntiVirusActivity activity;

 ListAntiVirusBackListener(ListAntiVirusActivity activity) {
     this.activity = activity;
 }

 @Override
 public void onClick(View view) {
     Vibrator vibrator = (Vibrator) G.appContext
             .getSystemService(Context.VIBRATOR_SERVICE);
     vibrator.vibrate(30);

     activity.finish();
 }
}
