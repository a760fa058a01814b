/*
 * Deferred second half of the antivirus rescan. AntiVirusRetryListener posts it, and it reaches
 * AntiVirusActivity's views through that listener's activity field, then reloads the products.
 */
package com.brineno.app.charge.activity;

import android.view.View;

class AntiVirusRetryDelayTask implements Runnable {
	final AntiVirusRetryListener listener;

	AntiVirusRetryDelayTask(AntiVirusRetryListener listener) {
		this.listener = listener;
	}

	@Override
	public void run() {
		// Runs two seconds after a rescan tap and swaps the wait layout for the product list.
		listener.activity.scrollProducts.setVisibility(View.VISIBLE);
		listener.activity.layoutPleaseWait.setVisibility(View.GONE);
		listener.activity.loadProducts();
	}
}
