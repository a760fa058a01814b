/*
 * Click handler created for one package card. It keeps that card's title and JSON values. On a tap
 * it vibrates for 30 ms and starts ServiceDetailsActivity, passing the title, the values and the
 * activity's operatorName as intent extras.
 */
package com.brineno.app.charge.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Vibrator;
import android.view.View;

import com.brineno.app.charge.G;

import org.json.JSONObject;

//Opens the service details screen for the tapped package card.
class InternetPackagesItemClickListener implements View.OnClickListener {

 final InternetPackagesActivity activity;
 final String title;
 final JSONObject values;

 InternetPackagesItemClickListener(InternetPackagesActivity activity, String title,
         JSONObject values) {
     this.activity = activity;
     this.title = title;
     this.values = values;
 }

 @Override
 public void onClick(View view) {
     // haptic feedback
     Vibrator vibrator = (Vibrator) G.appContext
             .getSystemService(Context.VIBRATOR_SERVICE);
     vibrator.vibrate(30);
     // launch new activity
     Intent intent = new Intent(activity.getBaseContext(),
             ServiceDetailsActivity.class);
     intent.putExtra("title", title);
     // The JSON object travels in its string form, so the receiving screen gets a String under
     // "values", not a JSONObject.
     intent.putExtra("values", values.toString());
     // operatorName is read from the activity at click time, not when the listener was created.
     intent.putExtra("operatorName", activity.operatorName);
     activity.startActivity(intent);
 }
}
