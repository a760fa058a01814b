/*
 * Shows a details dialog for one top-up when its row is tapped. onClick builds a cancelable,
 * titleless Dialog on dialog_topup, sizes it by screen size class and colors the header by status.
 * It resolves the operator's display name from string resources and fills in the phone, amount,
 * date, reference id and online or offline type. The amount comes in already parsed and is
 * formatted with the holder's amountFormat.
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
import com.brineno.app.charge.model.TopUpItem;
import com.brineno.app.res_1054.R;

class TopUpDialogListener implements View.OnClickListener {
    final TopUpHolder holder;
    final TopUpItem item;
    final int amount;

    TopUpDialogListener(TopUpHolder holder, TopUpItem item, int amount) {
        this.holder = holder;
        this.item = item;
        this.amount = amount;
    }

    @Override
    public void onClick(View v) {
        // Masking leaves only the screen size class. LARGE and XLARGE exceed NORMAL and get a
        // fixed window width of 540 pixels, while other screens use the full width.
        int screenSize = G.appContext.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        final Dialog dialog = new Dialog(G.currentActivity, R.style.BrineNoTranslucent);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(R.layout.dialog_topup);

        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        // The copied attributes keep the window's existing settings, so setAttributes changes only
        // the width.
        lp.copyFrom(dialog.getWindow().getAttributes());
        if (screenSize > Configuration.SCREENLAYOUT_SIZE_NORMAL) {
            lp.width = 540;
        } else {
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        }
        dialog.getWindow().setAttributes(lp);


        LinearLayout layoutStatus = (LinearLayout) dialog.findViewById(R.id.layoutStatus);
        TextView TextStatus = (TextView) dialog.findViewById(R.id.TextStatus);
        final TextView TextOperator = (TextView) dialog.findViewById(R.id.TextOperator);
        TextView TextPhone = (TextView) dialog.findViewById(R.id.TextPhone);
        TextView TextAmount = (TextView) dialog.findViewById(R.id.TextAmount);
        TextView TextDate = (TextView) dialog.findViewById(R.id.TextDate);
        TextView txtType = (TextView) dialog.findViewById(R.id.txtType);
        TextView TextrefId = (TextView) dialog.findViewById(R.id.TextrefId);

        txtType.setText(item.isOffline ? G.appContext.getString(R.string.offline) : G.appContext.getString(R.string.online));

        // status "100" marks a successful transaction
        int statusTitle;
        int LayoutStatusBackground;
        // Every other status, the empty string included, gets the red header and unsuccess title,
        // and a null status throws NullPointerException.
        if (item.status.equals("100")) {
            statusTitle = R.string.success;
            LayoutStatusBackground = R.drawable.dialog_header_green;
        } else {
            statusTitle = R.string.unsuccess;
            LayoutStatusBackground = R.drawable.dialog_header_red;
        }
        layoutStatus.setBackgroundResource(LayoutStatusBackground);
        TextStatus.setText(G.resources.getString(statusTitle));

        // operator codes containing "!" map to the "_amazing" string resources
        int operator = G.resources.getIdentifier(item.operator.toLowerCase(), "string", G.currentActivity.getPackageName());
        if (item.operator.contains("!"))
            operator = G.resources.getIdentifier(item.operator.toLowerCase().replace("!", "_amazing"), "string", G.appContext.getPackageName());
        TextOperator.setText(G.resources.getString(operator));

        TextPhone.setText(item.cellPhone);
        TextAmount.setText(holder.amountFormat.format(amount));
        TextDate.setText(item.date);
        TextrefId.setText(item.tranId + "");

        dialog.show();
    }
}
