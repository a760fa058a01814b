/*
 * Opens the details screen for one anti-virus product when its item is tapped, after a 30 ms
 * vibration as touch feedback. The product name and its values array go along as intent extras.
 */
package com.brineno.app.charge.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Vibrator;
import android.view.View;

import com.brineno.app.charge.G;

import org.json.JSONArray;

class AntiVirusItemClickListener implements View.OnClickListener {
	final AntiVirusActivity activity;
	final String name;
	final JSONArray values;

	AntiVirusItemClickListener(AntiVirusActivity activity, String name, JSONArray values) {
		this.activity = activity;
		this.name = name;
		this.values = values;
	}

	@Override
	public void onClick(View view) {
		Vibrator vibrator = (Vibrator) G.appContext
				.getSystemService(Context.VIBRATOR_SERVICE);
		vibrator.vibrate(30L);

		Intent i = new Intent(activity.getBaseContext(), AntiVirusDetailsActivity.class);
		i.putExtra("antiVirusName", name);
		// A JSONArray cannot be put in an Intent directly, so it travels as its JSON text and has
		// to be parsed again on the receiving side.
		i.putExtra("antiVirusValue", values.toString());
		activity.startActivity(i);
	}
}
