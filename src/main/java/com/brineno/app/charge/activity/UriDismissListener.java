/*
 * Finishes the URI screen as soon as its dialog is dismissed, by whatever means, so the screen
 * does not stay open without its dialog.
 */
package com.brineno.app.charge.activity;

import android.content.DialogInterface;

class UriDismissListener implements DialogInterface.OnDismissListener {
	final UriActivity activity;

	UriDismissListener(UriActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onDismiss(final DialogInterface dialog) {
		activity.finish();
	}
}
