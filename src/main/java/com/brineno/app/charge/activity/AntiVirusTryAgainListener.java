/*
 * Handles a tap on try-again from the antivirus no-internet screen. When the network is available
 * it reloads AntiVirusActivity's products and reveals the product list if G.antivirusProducts was
 * filled.
 */
package com.brineno.app.charge.activity;

import android.view.View;

import com.brineno.app.charge.G;

class AntiVirusTryAgainListener implements View.OnClickListener {
	final AntiVirusActivity activity;

	AntiVirusTryAgainListener(AntiVirusActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		// Does nothing while offline, so the no-internet layout stays on screen.
		if (G.isNetworkAvailable()) {
			// loadProducts runs before the null check below, so that check sees whatever loading
			// left in G.antivirusProducts.
			activity.loadProducts();
			// The product list is shown only if G.antivirusProducts is non-null after loading. The
			// no-internet layout is hidden either way.
			if (G.antivirusProducts != null) {
				activity.scrollProducts.setVisibility(View.VISIBLE);
				activity.layoutNoInternetAccess.setVisibility(View.GONE);
			}
			activity.layoutNoInternetAccess.setVisibility(View.GONE);
		}
	}
}
