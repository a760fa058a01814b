/*
 * Keeps the top-up amount in step with the seek bar: each progress value is stored as the index
 * for the current operator's amount list, and that list's entry is shown in the tooltip and the
 * amount field. Only progress changes are handled; touch start and stop do nothing.
 */
package com.brineno.app.charge.activity;

import android.os.Build;
import android.widget.SeekBar;

class TopUpSeekBarListener implements SeekBar.OnSeekBarChangeListener {
	final TopUpActivity activity;

	TopUpSeekBarListener(TopUpActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {

	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {

	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// For an operator other than MCI, MTN or RTL no index is stored and the literal text
		// "null" is shown.
		String amount = "null";
		if (activity.operator.equals("MCI")) {
			activity.mciAmountIndex = progress;
			// Progress is used directly as an array index, so the bar's max must not go past the
			// last index of the operator's array.
			amount = activity.mciAmounts[activity.mciAmountIndex];
		} else if (activity.operator.equals("MTN")) {
			activity.mtnAmountIndex = progress;
			amount = activity.mtnAmounts[activity.mtnAmountIndex];
		} else if (activity.operator.equals("RTL")) {
			activity.rtlAmountIndex = progress;
			amount = activity.rtlAmounts[activity.rtlAmountIndex];
		}

		int thumbLeft = activity.seekBar.getSeekBarThumb()
				.getBounds().left;

		// setX exists from API 11, so on older versions the tooltip keeps its place and only its
		// text changes.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
			activity.seekBarToolTip.setX(thumbLeft);

		activity.seekBarToolTip.setText(amount);
		// Setting the field's text also runs any text watcher attached to it.
		activity.amountEdit.setText(amount);
	}
}
