/*
 * Watches the payment id field. Each edit copies the text into G.paymentId, then checks it through
 * BillActivity.verifyCheckDigit. The field turns green, red or white, and paymentIdReady is set to
 * match. For input longer than two characters, updateBillAmount runs after every check, valid or
 * not.
 */
package com.brineno.app.charge.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Toast;

import com.brineno.app.charge.G;
import com.brineno.app.res_1054.R;

/**
 * Same flow as the bill id watcher, but the payment id's check digit sits second from the end.
 */
class BillPaymentIdWatcher implements TextWatcher{

	BillActivity activity;
	
	BillPaymentIdWatcher(BillActivity parent){
		activity = parent;
	}
	
	@Override
	public void onTextChanged(CharSequence cs, int start, int before, int count) {
		// G.paymentId is written before any validation, so it also holds short or invalid input.
		G.paymentId = activity.paymentIdInput.getText().toString();
		String number = cs.toString();
		int numberLength = number.length();
		try {
			// Input of two characters or fewer is not checked at all: the field goes back to white
			// and the id is marked not ready.
			if (numberLength > 2) {
				// the second-to-last digit is the check digit
				int checkDigit = Integer.parseInt(number.substring(numberLength - 2, numberLength - 1));
				// For example, "123456" checks "1234" against 5; the final digit 6 is not checked.
				String numberWithoutCheckDigit = number.substring(0, numberLength - 2);
				boolean isValid = activity.verifyCheckDigit(numberWithoutCheckDigit, checkDigit);
				int drawableId;
				if (isValid) {
					drawableId = R.drawable.edit_text_green;
					// Unlike a valid bill id, a valid payment id never moves focus.
					activity.paymentIdReady = true;
				}
				else {
					drawableId = R.drawable.edit_text_red;
					activity.paymentIdReady = false;
				}
				activity.paymentIdInput.setBackgroundResource(drawableId);
				activity.updateBillAmount();
			} else {
				activity.paymentIdReady = false;
				activity.paymentIdInput.setBackgroundResource(R.drawable.edit_text_white);
			}
		}
		catch (NumberFormatException ne) {
			// A non-digit in the second-to-last position makes parseInt throw before any state
			// changes, so paymentIdReady and the background keep their previous values.
			Toast.makeText(G.appContext, activity.getString(R.string.not_valid_number), Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,int after) {
	}

	@Override
	public void afterTextChanged(Editable s) {
	}

}
