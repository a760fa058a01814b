/*
 * Binds one antivirus purchase row from a PinItem. The constructor looks up the row's views once,
 * and each bind fills them, turning the product kind into an operator name that selects both a
 * background drawable and a logo drawable by name. The amount is parsed once, shown with digit
 * grouping, and handed with the pin to an AntivirusDialogListener attached to the row.
 */
package com.brineno.app.charge.adapters;

import android.os.Build;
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

class AntivirusViewHolder {
    LinearLayout layoutOperatorImage, ButtonRoot;
    ImageView ImageOperator;
    TextView TextPin, TextPinView, TextAmount, TextDate;
    /**
     * Default-locale number formatter, so for example 50000 shows as 50,000 in an English locale.
     */
    NumberFormat format = NumberFormat.getNumberInstance();

    public AntivirusViewHolder(View view) {
        ImageOperator = (ImageView) view.findViewById(R.id.ImageOperator);
        TextPin = (TextView) view.findViewById(R.id.TextPin);
        TextPinView = (TextView) view.findViewById(R.id.TextPinView);
        TextAmount = (TextView) view.findViewById(R.id.TextAmount);
        TextDate = (TextView) view.findViewById(R.id.TextDate);
        ButtonRoot = (LinearLayout) view.findViewById(R.id.ButtonRoot);
        layoutOperatorImage = (LinearLayout) view.findViewById(R.id.layoutOperatorImage);
    }

    public void bind(ArrayAdapter<PinItem> adapter, PinItem pin, int position) {

        String operator_name = DialogManager.getOperatorName(pin.productKind, false);
        // Drawables are found by name at run time, so an operator name "Foo" looks up
        // "antivirus_foo" for the background and "foo" for the logo. If no drawable has that name,
        // getIdentifier returns 0 and the getDrawable calls below throw
        // Resources.NotFoundException.
        int antivirus_res = G.resources.getIdentifier("antivirus_" + operator_name.toLowerCase(), "drawable", G.currentActivity.getPackageName());
        int operator = G.resources.getIdentifier(operator_name.toLowerCase(), "drawable", G.currentActivity.getPackageName());
        // setBackground exists only from API 16 (Jelly Bean), so older devices fall back to
        // setBackgroundDrawable.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            layoutOperatorImage.setBackgroundDrawable(G.resources.getDrawable(antivirus_res));
        } else {
            layoutOperatorImage.setBackground(G.resources.getDrawable(antivirus_res));
        }
        ImageOperator.setImageDrawable(G.resources.getDrawable(operator));
        TextPinView.setText(G.resources.getString(R.string.kind));
        TextPin.setText(pin.productName);

        // pin.unitAmount must be decimal integer text within int range. Anything else throws
        // NumberFormatException before the click listener is set.
        int amount = Integer.parseInt(pin.unitAmount);
        TextAmount.setText(format.format(amount));

        TextDate.setText(pin.date);

        // A new listener is set on every bind and replaces the one a recycled row still holds, so
        // a tap always acts on the pin shown now.
        ButtonRoot.setOnClickListener(new AntivirusDialogListener(this, pin, amount));
    }
}
