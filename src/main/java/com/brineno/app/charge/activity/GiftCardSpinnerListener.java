/*
 * Reacts to a gift card spinner selection. It splits the selected item's value into product id and
 * amount, writes the amount with digit grouping into the txtAmount view, and stores the product id
 * in activity.productId for later requests. The items array must be the same array, in the same
 * order, that backs the spinner, because selectedIndex indexes it directly.
 */
package com.brineno.app.charge.activity;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.brineno.app.res_1054.R;

import java.text.DecimalFormat;

// Spinner selection listener for picking a gift card product/amount.
class GiftCardSpinnerListener implements AdapterView.OnItemSelectedListener {

    final GiftCardDetailsActivity activity;
    final GiftCardPackageItem[] items;

    GiftCardSpinnerListener(GiftCardDetailsActivity activity, GiftCardPackageItem[] items) {
        this.activity = activity;
        this.items = items;
    }

    @Override
    public void onItemSelected(AdapterView<?> adapter, View view, int selectedIndex,
            long id) {
        // value format: "productId|amount"
        String selectedValue = items[selectedIndex].getValue();
        // split takes a regular expression, so the pipe is wrapped in a character class; a bare
        // "|" would split between every character.
        String[] parts = selectedValue.split("[|]");
        DecimalFormat formatter = new DecimalFormat("#,###,###");
        // Example: "12|150000" gives parts ["12", "150000"] and the label "150,000", with the
        // grouping separator taken from the default locale. A value without a pipe, or with an
        // amount that is not an int, throws here.
        String formattedAmount = formatter.format(Integer.parseInt(parts[1]));
        TextView amountText = (TextView) activity.findViewById(R.id.txtAmount);
        amountText.setText(formattedAmount);
        // productId changes only after the label is set, so a throw above leaves the previous
        // selection's id in place.
        activity.productId = parts[0];
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapter) {
    }
}
