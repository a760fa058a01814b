/*
 * Click handler created for one package card. It holds the card's name and a JSONArray of its
 * values. On a tap it vibrates for 30 ms and starts InternetPackageDetailsActivity with the name,
 * the array as a string, and a fixed operator name as extras.
 */
package com.brineno.app.charge.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Vibrator;
import android.view.View;

import com.brineno.app.charge.G;

import org.json.JSONArray;

// Opens the package details screen for the tapped package card.
class MtnPackageItemClickListener implements View.OnClickListener {

    final MtnPackageActivity activity;
    final String packageName;
    final JSONArray packageValues;

    MtnPackageItemClickListener(MtnPackageActivity activity, String packageName,
            JSONArray packageValues) {
        this.activity = activity;
        this.packageName = packageName;
        this.packageValues = packageValues;
    }

    @Override
    public void onClick(View view) {
        // haptic feedback
        Vibrator vibrator = (Vibrator) G.appContext
                .getSystemService(Context.VIBRATOR_SERVICE);
        vibrator.vibrate(30);

        // launch new activity
        Intent intent = new Intent(activity.getBaseContext(),
                InternetPackageDetailsActivity.class);
        intent.putExtra("packageName", packageName);
        // The array is passed as its string form under "packageValue", so the receiving screen
        // must parse a String back into JSON.
        intent.putExtra("packageValue", packageValues.toString());
        // This key is "operator_name" with an underscore, unlike the "operatorName" key sent to
        // ServiceDetailsActivity, and its value is always the literal "mtn".
        intent.putExtra("operator_name", "mtn");
        activity.startActivity(intent);
    }
}
