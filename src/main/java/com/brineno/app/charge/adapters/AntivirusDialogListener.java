/*
 * Builds a fresh detail dialog every time a row is clicked. The window width is chosen from the
 * screen size bucket, and dialog_pin's views are filled from the captured PinItem. The separately
 * captured amount is formatted with the holder's format, then the dialog is shown. Nothing is kept
 * after show, so each click creates a new Dialog.
 */
package com.brineno.app.charge.adapters;

import android.app.Dialog;
import android.content.res.Configuration;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brineno.app.charge.G;
import com.brineno.app.charge.model.PinItem;
import com.brineno.app.res_1054.R;

/**
 * Opens the detail dialog for a pin row with status, pin, serial and reference, using the holder's
 * number format for the amount.
 */
class AntivirusDialogListener implements View.OnClickListener {
    final AntivirusViewHolder holder;
    final PinItem pin;
    /**
     * The amount arrives as a separate int rather than being read from pin, so the dialog shows
     * whatever value the caller supplied.
     */
    final int amount;

    AntivirusDialogListener(AntivirusViewHolder holder, PinItem pin, int amount) {
        this.holder = holder;
        this.pin = pin;
        this.amount = amount;
    }

    @Override
    public void onClick(View v) {
        // Only the screen size bucket is kept from screenLayout.
        int screenSize = G.appContext.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        // A Dialog needs an activity window, so it is created on G.currentActivity while the
        // strings come from the application context.
        final Dialog dialog = new Dialog(G.currentActivity, R.style.BrineNoTranslucent);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        // requestWindowFeature has to come before setContentView, and every findViewById below
        // depends on this content having been set.
        dialog.setContentView(R.layout.dialog_pin);

        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        // Copying the current window attributes first leaves everything but the width unchanged.
        lp.copyFrom(dialog.getWindow().getAttributes());
        // Screens above NORMAL get 540 pixels, not dp. Others use the full width.
        if (screenSize > Configuration.SCREENLAYOUT_SIZE_NORMAL) {
            lp.width = 540;
        } else {
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        }
        dialog.getWindow().setAttributes(lp);

        // Each lookup assumes dialog_pin contains the id. findViewById returns null for a missing
        // one, and the later setText call on it would throw.
        LinearLayout layoutStatus = (LinearLayout) dialog.findViewById(R.id.layoutStatus);
        TextView TextStatus = (TextView) dialog.findViewById(R.id.TextStatus);
        LinearLayout ButtonCall = (LinearLayout) dialog.findViewById(R.id.ButtonCall);
        final TextView TextOperator = (TextView) dialog.findViewById(R.id.TextOperator);
        TextView TextOperatorView = (TextView) dialog.findViewById(R.id.TextOperatorView);
        final TextView TextPin = (TextView) dialog.findViewById(R.id.TextPin);
        final TextView TextSerial = (TextView) dialog.findViewById(R.id.TextSerial);
        TextView TextAmount = (TextView) dialog.findViewById(R.id.TextAmount);
        TextView TextDate = (TextView) dialog.findViewById(R.id.TextDate);
        TextView txtType = (TextView) dialog.findViewById(R.id.txtType);
        TextView TextRefId = (TextView) dialog.findViewById(R.id.TextRefId);
        ImageView imgPhone = (ImageView) dialog.findViewById(R.id.imgPhone);

        // isOffline only chooses the type label here. The amount row stays visible for offline
        // pins, unlike in the top-up dialog.
        txtType.setText(pin.isOffline ? G.appContext.getString(R.string.offline) : G.appContext.getString(R.string.online));

        int statusTitle;
        int LayoutStatusBackground;
        // Only status "100" counts as success. pin.status must not be null.
        if (pin.status.equals("100")) {
            statusTitle = R.string.success;
            LayoutStatusBackground = R.drawable.dialog_header_green;
        } else {
            statusTitle = R.string.unsuccess;
            LayoutStatusBackground = R.drawable.dialog_header_red;
        }

        // The call row stays in the layout but no longer responds as clickable.
        ButtonCall.setClickable(false);
        // The header colour and the title both come from the single status check above, so they
        // always agree.
        layoutStatus.setBackgroundResource(LayoutStatusBackground);
        TextStatus.setText(G.resources.getString(statusTitle));

        TextOperator.setText(pin.productName);
        TextOperatorView.setText(G.resources.getString(R.string.kind));
        TextPin.setText(pin.pin);
        TextSerial.setText(pin.serial);
        TextAmount.setText(holder.format.format(amount));
        TextDate.setText(pin.date);
        TextRefId.setText(pin.tranId);
        // GONE takes the phone icon out of the layout entirely instead of leaving an empty gap.
        imgPhone.setVisibility(View.GONE);
        // show is called last, so the dialog appears only after the width is applied and every
        // view is filled.
        dialog.show();
    }
}
