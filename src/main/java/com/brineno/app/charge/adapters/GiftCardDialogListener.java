/*
 * Shows a details dialog for a gift card purchase when its row is tapped. onClick creates a
 * cancelable, titleless Dialog on dialog_pin, fixes its width by screen size class and colors the
 * header by status. It fills in the product name, amount, date, reference id and online or offline
 * type, and hides the pin and serial rows. The amount arrives already parsed from
 * GiftCardViewHolder.bind and is formatted with that holder's NumberFormat.
 */
package com.brineno.app.charge.adapters;

import android.app.Dialog;
import android.content.res.Configuration;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brineno.app.charge.G;
import com.brineno.app.charge.model.PinItem;
import com.brineno.app.res_1054.R;

class GiftCardDialogListener implements View.OnClickListener {
    final GiftCardViewHolder holder;
    final PinItem pin;
    /**
     * Value parsed from unitAmount in bind, so onClick does no parsing of its own and cannot fail
     * on it.
     */
    final int amount;

    GiftCardDialogListener(GiftCardViewHolder holder, PinItem pin, int amount) {
        this.holder = holder;
        this.pin = pin;
        this.amount = amount;
    }

    @Override
    public void onClick(View v) {
        // The size mask leaves only the screen size class. LARGE and XLARGE exceed NORMAL and get
        // a fixed width of 540 pixels, while smaller screens use the full width.
        int screenSize = G.appContext.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        final Dialog dialog = new Dialog(G.currentActivity, R.style.BrineNoTranslucent);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(R.layout.dialog_pin);

        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        // Starting from a copy of the window's attributes means only the width is changed when
        // they are set back.
        lp.copyFrom(dialog.getWindow().getAttributes());
        if (screenSize > Configuration.SCREENLAYOUT_SIZE_NORMAL) {
            lp.width = 540;
        } else {
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        }
        dialog.getWindow().setAttributes(lp);

        LinearLayout layoutStatus = (LinearLayout) dialog.findViewById(R.id.layoutStatus);
        LinearLayout layoutOperatorDivider = (LinearLayout) dialog.findViewById(R.id.layoutOperatorDivider);
        LinearLayout layoutPinDivider = (LinearLayout) dialog.findViewById(R.id.layoutPinDivider);
        LinearLayout layoutPin = (LinearLayout) dialog.findViewById(R.id.layoutPin);
        LinearLayout lnrSerial = (LinearLayout) dialog.findViewById(R.id.lnrSerial);
        TextView TextStatus = (TextView) dialog.findViewById(R.id.TextStatus);
        final TextView TextOperator = (TextView) dialog.findViewById(R.id.TextOperator);
        TextView TextOperatorView = (TextView) dialog.findViewById(R.id.TextOperatorView);
        TextView TextAmount = (TextView) dialog.findViewById(R.id.TextAmount);
        TextView TextDate = (TextView) dialog.findViewById(R.id.TextDate);
        TextView txtType = (TextView) dialog.findViewById(R.id.txtType);
        TextView TextRefId = (TextView) dialog.findViewById(R.id.TextRefId);

        txtType.setText(pin.isOffline ? G.appContext.getString(R.string.offline) : G.appContext.getString(R.string.online));

        int statusTitle;
        int LayoutStatusBackground;
        // Only "100" counts as success, giving a green header and the success title. Every other
        // status, the empty string included, gets red and unsuccess, and a null status throws
        // NullPointerException.
        if (pin.status.equals("100")) {
            statusTitle = R.string.success;
            LayoutStatusBackground = R.drawable.dialog_header_green;
        } else {
            statusTitle = R.string.unsuccess;
            LayoutStatusBackground = R.drawable.dialog_header_red;
        }

        layoutStatus.setBackgroundResource(LayoutStatusBackground);
        TextStatus.setText(G.resources.getString(statusTitle));

        TextOperator.setText(pin.productName);
        // The operator row is reused to show the product kind label beside the product name.
        TextOperatorView.setText(G.resources.getString(R.string.kind));
        // gift cards show no pin or serial rows
        layoutOperatorDivider.setVisibility(View.GONE);
        layoutPin.setVisibility(View.GONE);
        layoutPinDivider.setVisibility(View.GONE);
        lnrSerial.setVisibility(View.GONE);

        TextAmount.setText(holder.format.format(amount));
        TextDate.setText(pin.date);
        TextRefId.setText(pin.tranId);

        dialog.show();
    }
}
