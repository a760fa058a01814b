package com.brineno.app.charge.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Toast;

import com.brineno.app.charge.G;
import com.brineno.app.res_1054.R;

/**
 * Rechecks the whole bill id on every edit, then tints the field, sets billIdReady and refreshes
 * the amount. An id of two characters or fewer is not ready and the field turns white again.
 */
class BillNumberWatcher implements TextWatcher {
	
	BillActivity activity;
	
	BillNumberWatcher(BillActivity parent){
		activity = parent;
	}

	@Override
	public void onTextChanged(CharSequence cs, int start, int before, int count) {
		G.billId = activity.billIdInput.getText().toString();
		String number = cs.toString();
		int numberLength = number.length();
		try {
			// At least three characters are needed so a check digit follows two or more digits.
			if (numberLength > 2) {
				// the last digit is the check digit
				int checkDigit = Integer.parseInt(number.substring(numberLength - 1, numberLength));
				// For example, "12345" checks "1234" against check digit 5.
				String numberWithoutCheckDigit = number.substring(0, numberLength - 1);
				boolean isValid = activity.verifyCheckDigit(numberWithoutCheckDigit, checkDigit);
				int drawableId;
				if (isValid) {
					drawableId = R.drawable.edit_text_green;
					activity.billIdReady = true;
					// Focus moves to the payment id only when a valid id is exactly 13 characters
					// long.
					if(activity.billIdInput.getText().toString().length() ==13)
						activity.paymentIdInput.requestFocus();
				}
				else {
					drawableId = R.drawable.edit_text_red;
					activity.billIdReady = false;
				}
				activity.billIdInput.setBackgroundResource(drawableId);
				activity.updateBillAmount();
			} else {
				activity.billIdReady = false;
				activity.billIdInput.setBackgroundResource(R.drawable.edit_text_white);
			}
		}
		catch (NumberFormatException ne) {
			Toast.makeText(G.appContext, activity.getString(R.string.not_valid_number), Toast.LENGTH_LONG).show();
		}

	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void afterTextChanged(Editable s) {
	}

}
