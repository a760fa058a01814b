/*
 * Binds one purchased-pin row: an operator logo looked up by name, the pin, a locale-formatted
 * amount and the date. Tapping the row hands the pin item, operator name and parsed amount to a
 * PinDialogListener.
 */
package com.brineno.app.charge.adapters;

import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brineno.app.charge.G;
import com.brineno.app.charge.model.PinItem;
import com.brineno.app.charge.network.DialogManager;
import com.brineno.app.res_1054.R;

import java.text.NumberFormat;

class PinViewHolder {
    ImageView operatorImage;
    LinearLayout buttonRoot;
    TextView pinText;
    TextView amountText;
    TextView dateText;
    LinearLayout statusLayout;
    /**
     * Uses the default locale's grouping; for example, 10000 shows as "10,000" under an English
     * locale.
     */
    NumberFormat amountFormat = NumberFormat.getNumberInstance();
    String code;

    public PinViewHolder(View view) {
        operatorImage = (ImageView) view.findViewById(R.id.ImageOperator);
        pinText = (TextView) view.findViewById(R.id.TextPin);
        amountText = (TextView) view.findViewById(R.id.TextAmount);
        dateText = (TextView) view.findViewById(R.id.TextDate);
        statusLayout = (LinearLayout) view.findViewById(R.id.LayoutStatus);
        buttonRoot = (LinearLayout) view.findViewById(R.id.ButtonRoot);
    }

    public void bindPin(ArrayAdapter adapter, PinItem pinItem, int position) {
        String operator = DialogManager.getOperatorName(pinItem.productKind, false);
        // The drawable is found by name at run time; for example, operator "MTN" gives
        // "operator_mtn". getIdentifier returns 0 when no drawable has that name.
        int imageId = G.resources.getIdentifier("operator_" + operator.toLowerCase(), "drawable", G.currentActivity.getPackageName());

        operatorImage.setImageResource(imageId);
        pinText.setText(pinItem.pin);
        // unitAmount must be a whole number within int range. Otherwise parseInt throws
        // NumberFormatException and the row fails to bind.
        int amount = Integer.parseInt(pinItem.unitAmount);
        amountText.setText(amountFormat.format(amount));
        dateText.setText(pinItem.date);
        buttonRoot.setOnClickListener(new PinDialogListener(this, pinItem, operator, amount));
    }
}
