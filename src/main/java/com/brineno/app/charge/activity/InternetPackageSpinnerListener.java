/*
 * Reacts to an internet package spinner selection. It splits the chosen item's value into package
 * id, amount and USSD code, shows the grouped amount in txtAmount, and stores the id and code on
 * the activity. The items array must match the spinner's order, because selectedIndex indexes it
 * directly.
 */
package com.brineno.app.charge.activity;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.brineno.app.res_1054.R;

import java.text.DecimalFormat;

// Spinner selection listener for picking an internet package.
class InternetPackageSpinnerListener implements AdapterView.OnItemSelectedListener {

    final InternetPackageDetailsActivity activity;
    final InternetPackageItem[] items;

    InternetPackageSpinnerListener(InternetPackageDetailsActivity activity,
            InternetPackageItem[] items) {
        this.activity = activity;
        this.items = items;
    }

    @Override
    public void onItemSelected(AdapterView<?> adapter, View view, int selectedIndex,
            long id) {
        // value format: "packageId|amount|ussdCode"
        String selectedValue = items[selectedIndex].getValue();
        // The pipe is escaped as a character class because split takes a regular expression.
        String[] parts = selectedValue.split("[|]");
        DecimalFormat formatter = new DecimalFormat("#,###,###");
        // Example: "p1|20000|c1" gives the label "20,000", using the default locale's grouping
        // separator; an amount that is not an int throws here.
        String formattedAmount = formatter.format(Integer.parseInt(parts[1]));
        // The looked-up TextView is cached in the activity's amountLabel field, so the activity
        // can reach it after any selection.
        activity.amountLabel = (TextView) activity.findViewById(R.id.txtAmount);
        activity.amountLabel.setText(formattedAmount);
        activity.packageId = parts[0];
        // A value with fewer than three parts throws here, after the label and packageId have
        // already changed.
        activity.ussdCode = parts[2];
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapter) {
    }
}
