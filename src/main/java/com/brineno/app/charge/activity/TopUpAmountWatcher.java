/*
 * Reformats the amount field through G.formatNumber as the user types, once the text has four or
 * more characters, and moves the cursor to follow the change. It unregisters itself around its own
 * setText calls, since setText on an EditText notifies its text watchers again. Texts shorter than
 * four characters are left as typed.
 */
package com.brineno.app.charge.activity;

import android.text.Editable;
import android.text.TextWatcher;

import com.brineno.app.charge.G;

class TopUpAmountWatcher implements TextWatcher {
	final TopUpActivity activity;

	TopUpAmountWatcher(TopUpActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		int pos = activity.amountEdit.getSelectionStart();
		// Removed here and added back at the end so the setText calls below do not call this
		// method again recursively.
		activity.amountEdit.removeTextChangedListener(this);

		String formattedValue = G.formatNumber(s.toString());

		// Example: "0123" starts with "0", so the field becomes "123" and a cursor at 3 moves to
		// 2, while a cursor at 0 or 1 stays where it is.
		if (s.toString().length() == 4) {
			if (s.toString().startsWith(",") || s.toString().startsWith("0")) {
				activity.amountEdit.setText(s.toString().substring(1));
				if (pos == 2 || pos == 3 || pos == 4) {
					pos--;
					activity.amountEdit.setSelection(pos);

				} else {
					activity.amountEdit.setSelection(pos);
				}
			} else if (s.toString().contains(",")) {
				activity.amountEdit.setText(formattedValue);
				pos--;
				activity.amountEdit.setSelection(pos);
			} else if (pos == 1) {
				activity.amountEdit.setText(formattedValue);
				activity.amountEdit.setSelection(pos);
			} else {
				activity.amountEdit.setText(formattedValue);
				pos++;
				activity.amountEdit.setSelection(pos);
			}
		} else if (s.toString().length() > 4) {
			activity.amountEdit.setText(formattedValue);
			activity.amountEdit.setSelection(pos);
		}
		activity.amountEdit.addTextChangedListener(this);
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
								  int after) {

	}

	@Override
	public void afterTextChanged(Editable s) {

	}
}
