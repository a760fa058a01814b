/*
 * Opens a details dialog for one bill when its row is tapped. onClick builds a cancelable Dialog
 * with no title and sizes its window by screen size class. It then fills the dialog_bill views
 * from the BillItem and the image id captured at bind time, formatting the amount with the
 * holder's NumberFormat.
 */
package com.brineno.app.charge.adapters;

import android.app.Dialog;
import android.content.res.Configuration;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.brineno.app.charge.G;
import com.brineno.app.charge.model.BillItem;
import com.brineno.app.res_1054.R;

class BillDialogListener implements View.OnClickListener {
    final BillViewHolder holder;
    final BillItem bill;
    /**
     * Drawable id resolved in BillViewHolder.bind, reused so the dialog shows the same bill image
     * as the row.
     */
    final int imageRes;

    BillDialogListener(BillViewHolder holder, BillItem bill, int imageRes) {
        this.holder = holder;
        this.bill = bill;
        this.imageRes = imageRes;
    }

    @Override
    public void onClick(View v) {
        // Masking screenLayout leaves only the size class. LARGE and XLARGE exceed NORMAL and get
        // a fixed width of 540 pixels, while small and normal screens fill the width.
        int screenSize = G.appContext.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        final Dialog dialog = new Dialog(G.currentActivity, R.style.BrineNoTranslucent);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(R.layout.dialog_bill);

        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        // Copying the window's current attributes first means setAttributes changes only the width
        // and keeps the other settings.
        lp.copyFrom(dialog.getWindow().getAttributes());
        if (screenSize > Configuration.SCREENLAYOUT_SIZE_NORMAL) {
            lp.width = 540;
        } else {
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        }
        dialog.getWindow().setAttributes(lp);

        ImageView ImageBill = (ImageView) dialog.findViewById(R.id.ImageBill);
        TextView TextBillID = (TextView) dialog.findViewById(R.id.TextBillID);
        TextView TextPaymentID = (TextView) dialog.findViewById(R.id.TextPaymentID);
        TextView TextAmount = (TextView) dialog.findViewById(R.id.TextAmount);
        TextView TextDate = (TextView) dialog.findViewById(R.id.TextDate);
        TextView txtType = (TextView) dialog.findViewById(R.id.txtType);
        TextView TextRefId = (TextView) dialog.findViewById(R.id.TextRefId);

        txtType.setText(bill.isOffline ? G.appContext.getString(R.string.offline) : G.appContext.getString(R.string.online));

        ImageBill.setBackgroundResource(imageRes);
        TextBillID.setText(bill.billId);
        TextPaymentID.setText(bill.paymentId);
        // billAmount is parsed here as well, so it must be integer text within int range or
        // NumberFormatException is thrown before the dialog is shown.
        TextAmount.setText(holder.format.format(Integer.parseInt(bill.billAmount)));
        TextDate.setText(bill.date);
        TextRefId.setText(bill.tranId + "");

        dialog.show();
    }
}
