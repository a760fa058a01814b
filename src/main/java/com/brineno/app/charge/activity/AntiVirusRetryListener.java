/*
 * Handles a tap on retry from the antivirus connection-error screen. It asks for remote data,
 * swaps the error layout for the wait layout, then schedules AntiVirusRetryDelayTask on the main
 * handler.
 */
package com.brineno.app.charge.activity;

import android.view.View;

import com.brineno.app.charge.G;

class AntiVirusRetryListener implements View.OnClickListener {
	/**
	 * Read by AntiVirusRetryDelayTask, which reaches the activity's views through this field.
	 */
	final AntiVirusActivity activity;

	AntiVirusRetryListener(AntiVirusActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		// The remote load starts before the layouts change. The delayed task, not this method,
		// makes the products visible.
		G.loadRemoteData();
		activity.layoutConnectionError.setVisibility(View.GONE);
		activity.layoutPleaseWait.setVisibility(View.VISIBLE);
		// A fixed 2000 ms wait before showing products. It does not depend on when loadRemoteData
		// finishes.
		G.mainHandler.postDelayed(new AntiVirusRetryDelayTask(this), 2000);
	}
}
