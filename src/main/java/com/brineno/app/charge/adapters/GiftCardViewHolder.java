/*
 * Binds one gift card row from a PinItem. The product kind becomes an operator name, which selects
 * a background drawable prefixed with "giftcard_" and a plain logo drawable. The amount is parsed
 * once, shown with digit grouping, and passed with the pin to a GiftCardDialogListener attached to
 * the row.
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

class GiftCardViewHolder {
    LinearLayout layoutOperatorImage, ButtonRoot;
    ImageView ImageOperator;
    TextView TextPin, TextPinView, TextAmount, TextDate;
    /**
     * Also used by GiftCardDialogListener through the holder to format the dialog's amount.
     */
    NumberFormat format = NumberFormat.getNumberInstance();

    public GiftCardViewHolder(View view) {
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
        // An operator name "Foo" resolves the drawables "giftcard_foo" and "foo". When a name has
        // no drawable, getIdentifier returns 0 and getDrawable throws Resources.NotFoundException.
        int giftcard_res = G.resources.getIdentifier("giftcard_" + operator_name.toLowerCase(), "drawable", G.currentActivity.getPackageName());
        int operator = G.resources.getIdentifier(operator_name.toLowerCase(), "drawable", G.currentActivity.getPackageName());

        // setBackground is available only from API 16, so earlier versions use
        // setBackgroundDrawable instead.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            layoutOperatorImage.setBackgroundDrawable(G.resources.getDrawable(giftcard_res));
        } else {
            layoutOperatorImage.setBackground(G.resources.getDrawable(giftcard_res));
        }
        ImageOperator.setImageDrawable(G.resources.getDrawable(operator));
        TextPinView.setText(G.resources.getString(R.string.kind));
        TextPin.setText(pin.productName);

        // pin.unitAmount must be integer text within int range, or NumberFormatException is thrown
        // before the listener is set.
        int amount = Integer.parseInt(pin.unitAmount);
        TextAmount.setText(format.format(amount));

        TextDate.setText(pin.date);

        // Setting a fresh listener on each bind keeps a recycled row's tap tied to its current
        // pin.
        ButtonRoot.setOnClickListener(new GiftCardDialogListener(this, pin, amount));
    }
}
