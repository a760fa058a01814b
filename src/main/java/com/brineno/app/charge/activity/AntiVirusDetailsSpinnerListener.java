/*
 * Reacts to a choice in the product spinner: the chosen option's value is split into a product id
 * and an amount, the amount is shown with digit grouping in txtAmount, and the id is kept in the
 * activity's productId field.
 */
package com.brineno.app.charge.activity;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.brineno.app.res_1054.R;

import java.text.DecimalFormat;

class AntiVirusDetailsSpinnerListener implements AdapterView.OnItemSelectedListener {
	final AntiVirusDetailsActivity activity;
	final SpinnerOption[] items;

	AntiVirusDetailsSpinnerListener(AntiVirusDetailsActivity activity, SpinnerOption[] items) {
		this.activity = activity;
		this.items = items;
	}

	@Override
	public void onItemSelected(AdapterView parent, View view, int position, long id) {
		String[] values;
		SpinnerOption option = items[position];

		// The value is expected as "id|amount"; the brackets make '|' a literal instead of regex
		// alternation. Example: "17|50000" gives values {"17", "50000"}.
		values = option.getValue().split("[|]");

		String str = values[1];
		DecimalFormat formatter = new DecimalFormat("#,###,###");
		// The amount is parsed as an int and grouped, so "50000" shows as "50,000" with the
		// default locale's grouping separator.
		str = formatter.format(Integer.parseInt(str));

		((TextView) activity.findViewById(R.id.txtAmount)).setText(str);
		activity.productId = values[0];
	}

	@Override
	public void onNothingSelected(AdapterView parent) {
	}
}
