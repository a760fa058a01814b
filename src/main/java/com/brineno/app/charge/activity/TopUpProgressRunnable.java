/*
 * Moves the top-up seek bar to position 1 when run, which notifies its change listener if the
 * value changes.
 */
package com.brineno.app.charge.activity;

class TopUpProgressRunnable implements Runnable {
	final TopUpActivity activity;

	TopUpProgressRunnable(TopUpActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.seekBar.setProgress(1);
	}
}
