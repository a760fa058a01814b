/*
 * Switches the anti-virus screen from its waiting state to its product list, then fills the list
 * through loadProducts.
 */
package com.brineno.app.charge.activity;

import android.view.View;

class AntiVirusShowResultsRunnable implements Runnable {
	final AntiVirusActivity activity;

	AntiVirusShowResultsRunnable(AntiVirusActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.scrollProducts.setVisibility(View.VISIBLE);
		activity.layoutPleaseWait.setVisibility(View.GONE);
		activity.loadProducts();
	}
}
