/*
 * Makes a layout square once its width is known: on the first global layout pass it unregisters
 * itself and sets the square layout's height equal to its measured width.
 */
package com.brineno.app.charge.activity;

import android.os.Build;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

class AntiVirusLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
	final AntiVirusActivity activity;
	final LinearLayout layout;
	final LinearLayout squareLayout;

	AntiVirusLayoutListener(AntiVirusActivity activity, LinearLayout layout, LinearLayout squareLayout) {
		this.activity = activity;
		this.layout = layout;
		this.squareLayout = squareLayout;
	}

	@Override
	public void onGlobalLayout() {
		// Removed first so it runs for one pass only; below API 16 the older
		// removeGlobalOnLayoutListener is used, since removeOnGlobalLayoutListener does not exist
		// there.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN)
			layout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
		else layout.getViewTreeObserver().removeOnGlobalLayoutListener(this);

		int width = squareLayout.getWidth();
		// A width of 0 means the view had no size yet; the params then stay as they were, and
		// because the listener is already removed it does not try again.
		if (width != 0) {
			// Both dimensions take the width, e.g. a layout 320 px wide becomes 320 by 320.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, width);
			squareLayout.setLayoutParams(params);
		}
	}
}
