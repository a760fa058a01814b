/*
 * Closes the service details screen when its close control is tapped, after a 30 ms vibration as
 * touch feedback.
 */
package com.brineno.app.charge.activity;

import android.content.Context;
import android.os.Vibrator;
import android.view.View;

import com.brineno.app.charge.G;

class ServiceDetailsCloseListener implements View.OnClickListener {
	final ServiceDetailsActivity activity;

	ServiceDetailsCloseListener(ServiceDetailsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		Vibrator vibrator = (Vibrator) G.appContext
				.getSystemService(Context.VIBRATOR_SERVICE);
		vibrator.vibrate(30L);
		activity.finish();
	}
}
