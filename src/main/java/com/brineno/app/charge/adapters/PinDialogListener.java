/*
 * Opens a details dialog for one charge PIN when its row is tapped, fills it from the PinItem, and
 * builds the dial code for the PIN's operator. The code is stored on the owning PinViewHolder,
 * copied to the clipboard and shown. The dialog's call button hands this listener to
 * CallClickListener, which reads owner.code back to dial it. The amount is shown through the
 * holder's amountFormat.
 */
package com.brineno.app.charge.adapters;

import android.app.Dialog;
import android.content.res.Configuration;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brineno.app.charge.model.PinItem;
import com.brineno.app.res_1054.R;

import static com.brineno.app.charge.G.appContext;
import static com.brineno.app.charge.G.copyToClipboard;
import static com.brineno.app.charge.G.currentActivity;
import static com.brineno.app.charge.G.resources;

class PinDialogListener implements View.OnClickListener {

    final PinViewHolder owner;
    final PinItem pItem;
    final String pinType;
    final int amount;

    PinDialogListener(PinViewHolder owner, PinItem pItem, String pinType, int amount) {
        this.owner = owner;
        this.pItem = pItem;
        this.pinType = pinType;
        this.amount = amount;

    }

    @Override
    public void onClick(View v) {

		/* getting device type for changing dialog width */
        int screenType = appContext.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;

		/* initializing dialog */
        final Dialog showDialog = new Dialog(currentActivity, R.style.BrineNoTranslucent);
        showDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        showDialog.setCancelable(true);
        showDialog.setCanceledOnTouchOutside(true);
        showDialog.setContentView(R.layout.dialog_pin);

		/* setting dialog width depending on device type */
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        // Copying the current attributes first keeps every other window setting when only the
        // width is changed.
        lp.copyFrom(showDialog.getWindow().getAttributes());
        // Large and xlarge screens get a fixed width of 540 px; normal and small screens fill the
        // width.
        if (screenType > Configuration.SCREENLAYOUT_SIZE_NORMAL) lp.width = 540;
        else lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        showDialog.getWindow().setAttributes(lp);

		/* initializing components */
        LinearLayout showStatusLayout = (LinearLayout) showDialog.findViewById(R.id.layoutStatus);
        LinearLayout lnrSerial = (LinearLayout) showDialog.findViewById(R.id.lnrSerial);
        LinearLayout layoutPinDivider = (LinearLayout) showDialog.findViewById(R.id.layoutPinDivider);
        TextView txtStatus = (TextView) showDialog.findViewById(R.id.TextStatus);
        LinearLayout ButtonCall = (LinearLayout) showDialog.findViewById(R.id.ButtonCall);
        TextView txtOperator = (TextView) showDialog.findViewById(R.id.TextOperator);
        TextView txtPin = (TextView) showDialog.findViewById(R.id.TextPin);
        TextView txtSerial = (TextView) showDialog.findViewById(R.id.TextSerial);
        TextView txtAmount = (TextView) showDialog.findViewById(R.id.TextAmount);
        TextView txtDate = (TextView) showDialog.findViewById(R.id.TextDate);
        TextView txtType = (TextView) showDialog.findViewById(R.id.txtType);
        TextView txtRefId = (TextView) showDialog.findViewById(R.id.TextRefId);

		/* setting current pin type */
        if (pItem.isOffline) txtType.setText(appContext.getString(R.string.offline));
        else txtType.setText(appContext.getString(R.string.online));

		/* changing status view background color and text */
        if (pItem.status.equals("100")) {
            showStatusLayout.setBackgroundResource(R.drawable.dialog_header_green);
            txtStatus.setText(resources.getString(R.string.success));
        } else {
            showStatusLayout.setBackgroundResource(R.drawable.dialog_header_red);
            txtStatus.setText(resources.getString(R.string.unsuccess));
        }

		/* setting pin operator */
        int resId = resources.getIdentifier(pinType.toLowerCase(), "string", currentActivity.getPackageName());
        txtOperator.setText(resources.getString(resId));

		/* setting pin code */
        if (pinType.equals("MCI")) owner.code = "*140*#" + pItem.pin + '#';
        else if (pinType.equals("MTN")) owner.code = "*141*" + pItem.pin + '#';
        else if (pinType.equals("RTL")) owner.code = "*141*" + pItem.pin + '#';
        else if (pinType.equals("TAL")) owner.code = "*140*" + pItem.pin + '#';
        txtPin.setText(owner.code);

        // The code is copied each time the dialog opens, before the user taps anything.
        copyToClipboard(owner.code); // copy pin code to clipboard
        Toast.makeText(appContext, "رمز شارژ کپی شد", Toast.LENGTH_LONG).show();

		/* setting pin serial */
        Log.i("LOG", "pin serial number is: " + pItem.serial);
        // An empty serial hides the serial row and its divider instead of showing a blank value.
        if (pItem.serial.equals("")) {
            lnrSerial.setVisibility(View.GONE);
            layoutPinDivider.setVisibility(View.GONE);
        } else txtSerial.setText(pItem.serial);

		/* setting other pin info */
        txtAmount.setText(owner.amountFormat.format(amount));
        txtDate.setText(pItem.date);
        txtRefId.setText(pItem.tranId);
        ButtonCall.setOnClickListener(new CallClickListener(this));
        showDialog.show();
    }
}
