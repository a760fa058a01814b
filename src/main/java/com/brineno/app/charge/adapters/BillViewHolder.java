/*
 * Holds the views of one bill row and fills them from a BillItem. The bill image is found by a
 * name built from the bill type, the amount is formatted with the locale's grouping, and a status
 * strip is colored by status code. bind also attaches a BillDialogListener that carries the item
 * and the image id to the details dialog.
 */
package com.brineno.app.charge.adapters;

import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brineno.app.charge.G;
import com.brineno.app.charge.model.BillItem;
import com.brineno.app.res_1054.R;

import java.text.NumberFormat;

class BillViewHolder {
    ImageView ImageBill;
    TextView TextBillID, TextPaymentID, TextAmount, TextDate;
    LinearLayout LayoutStatus, ButtonRoot;
    /**
     * Also read by BillDialogListener through the holder to format the dialog's amount.
     */
    NumberFormat format = NumberFormat.getNumberInstance();

    public BillViewHolder(View view) {
        ImageBill = (ImageView) view.findViewById(R.id.ImageBill);
        TextBillID = (TextView) view.findViewById(R.id.TextBillID);
        TextPaymentID = (TextView) view.findViewById(R.id.TextPaymentID);
        TextAmount = (TextView) view.findViewById(R.id.TextAmount);
        TextDate = (TextView) view.findViewById(R.id.TextDate);
        LayoutStatus = (LinearLayout) view.findViewById(R.id.LayoutStatus);
        ButtonRoot = (LinearLayout) view.findViewById(R.id.ButtonRoot);
    }

    public void bind(ArrayAdapter<BillItem> adapter, BillItem item, int position) {


        // A billType of 3 looks up a drawable named "bill3". If none exists, getIdentifier returns
        // 0, and that id is also passed on to the dialog.
        int billImage_id = G.resources.getIdentifier("bill" + item.billType, "drawable", G.currentActivity.getPackageName());
        ImageBill.setImageResource(billImage_id);
        TextBillID.setText(item.billId);
        TextPaymentID.setText(item.paymentId);
        // item.billAmount must be integer text within int range. Otherwise NumberFormatException is
        // thrown mid-bind.
        TextAmount.setText(format.format(Integer.parseInt(item.billAmount)));
        TextDate.setText(item.date);
        // Only the exact string "100" gives green. Any other code, the empty string included,
        // gives red, and a null status throws NullPointerException.
        int LayoutStatusBackground = item.status.equals("100") ? R.color.green : R.color.red;
        LayoutStatus.setBackgroundResource(LayoutStatusBackground);
        ButtonRoot.setOnClickListener(new BillDialogListener(this, item, billImage_id));
    }
}
