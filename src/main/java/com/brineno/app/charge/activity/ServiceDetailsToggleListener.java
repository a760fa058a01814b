/*
 * Toggles the service details guide section open and closed on tap. Hiding it sets GONE, gives the
 * title layout a bottom margin of hiddenMargin and the hide background; showing it does the
 * reverse with a zero margin and the show background. The same layout params object is changed in
 * place on every click and set on the title again.
 */
package com.brineno.app.charge.activity;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Vibrator;
import android.view.View;
import android.widget.LinearLayout;

import com.brineno.app.charge.G;

class ServiceDetailsToggleListener implements View.OnClickListener {
	final ServiceDetailsActivity activity;
	final LinearLayout.LayoutParams layoutParams;
	final int sdkVersion;
	final Drawable showBackground;
	final int hiddenMargin;
	final Drawable hideBackground;

	ServiceDetailsToggleListener(ServiceDetailsActivity activity, LinearLayout.LayoutParams layoutParams,
								 int sdkVersion, Drawable showBackground,
								 int hiddenMargin, Drawable hideBackground) {
		this.activity = activity;
		this.layoutParams = layoutParams;
		this.sdkVersion = sdkVersion;
		this.showBackground = showBackground;
		this.hiddenMargin = hiddenMargin;
		this.hideBackground = hideBackground;
	}

	@Override
	public void onClick(View view) {
		Vibrator vibrator = (Vibrator) G.appContext
				.getSystemService(Context.VIBRATOR_SERVICE);
		vibrator.vibrate(30L);

		// Only VISIBLE and GONE are handled; a guide that is INVISIBLE matches no case and the tap
		// only vibrates.
		switch (activity.guideLayout.getVisibility()) {
			case View.VISIBLE:
				activity.guideLayout.setVisibility(View.GONE);

				layoutParams.setMargins(0, 0, 0, hiddenMargin);
				// Setting the params again makes the view lay out with the new margin; changing
				// the object alone does not request a new layout.
				activity.titleLayout.setLayoutParams(layoutParams);

				// setBackground exists only from API 16, so older versions use
				// setBackgroundDrawable; the version compared is the sdkVersion passed in, not
				// read from Build here.
				if (sdkVersion < Build.VERSION_CODES.JELLY_BEAN)
					activity.titleLayout.setBackgroundDrawable(hideBackground);
				else activity.titleLayout.setBackground(hideBackground);

				break;
			case View.GONE:
				activity.guideLayout.setVisibility(View.VISIBLE);

				layoutParams.setMargins(0, 0, 0, 0);
				activity.titleLayout.setLayoutParams(layoutParams);

				if (sdkVersion < Build.VERSION_CODES.JELLY_BEAN)
					activity.titleLayout.setBackgroundDrawable(showBackground);
				else activity.titleLayout.setBackground(showBackground);

				break;
		}
	}
}
