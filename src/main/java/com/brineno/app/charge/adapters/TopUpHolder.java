/*
 * Holds the views of one top-up history row and fills them from a TopUpItem: operator logo, phone
 * number, date, formatted amount and a status color. A tap on the row opens TopUpDialogListener
 * with this holder, the item and the amount parsed once here.
 */
package com.brineno.app.charge.adapters;

import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brineno.app.charge.model.TopUpItem;
import com.brineno.app.res_1054.R;

import java.text.NumberFormat;

import static com.brineno.app.charge.G.currentActivity;
import static com.brineno.app.charge.G.resources;

class TopUpHolder {
    LinearLayout statusLayout, rootLayout;
    TextView phoneText, amountText, dateText;
    /**
     * Locale-dependent grouping format; e.g. 10000 shows as "10,000" in an English locale.
     */
    NumberFormat amountFormat = NumberFormat.getNumberInstance();
    ImageView operatorImage;
    
    /* find views by theirs ids */
    public TopUpHolder(View v) {
        operatorImage = (ImageView) v.findViewById(R.id.ImageOperator);
        phoneText = (TextView) v.findViewById(R.id.TextPhone);
        amountText = (TextView) v.findViewById(R.id.TextAmount);
        dateText = (TextView) v.findViewById(R.id.TextDate);
        statusLayout = (LinearLayout) v.findViewById(R.id.LayoutStatus);
        rootLayout = (LinearLayout) v.findViewById(R.id.ButtonRoot);
    }

    public void bind(ArrayAdapter adapter, TopUpItem tuInst, int position) {
		/* set operator logo */
        String oprtr = tuInst.operator.toLowerCase().replace("!", "");
        if (tuInst.operator.equals("WiMax")) oprtr = "mtn";
        int resId = resources.getIdentifier("operator_" + oprtr, "drawable", currentActivity.getPackageName());
        operatorImage.setImageResource(resId);
        phoneText.setText(tuInst.cellPhone); // setting phone number
        dateText.setText(tuInst.date); // setting charge date

        // parseInt throws NumberFormatException if the amount is empty or not an integer.
        int intAmount = Integer.parseInt(tuInst.amount);
		/* amount format changes from 1000 to 1,000 */
        amountText.setText(amountFormat.format(intAmount));
        // Status "100" colors the strip green; anything else colors it red.
        statusLayout.setBackgroundResource(tuInst.status.equals("100") ? R.color.green : R.color.red); // setting background status color

        rootLayout.setOnClickListener(new TopUpDialogListener(this, tuInst, intAmount));
    }
}
