/*
 * Builds a new Dialog from dialog_topup each time a row is clicked. The screen size bucket picks
 * the window width. Status, kind label, package name, phone, date and reference come from the
 * captured TopUpItem. For online items the amount is parsed and formatted with the owning holder's
 * NumberFormat.
 */
package com.brineno.app.charge.adapters;

import android.app.Dialog;
import android.content.res.Configuration;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brineno.app.charge.G;
import com.brineno.app.charge.model.TopUpItem;
import com.brineno.app.res_1054.R;

/**
 * Shows the full details of one top-up in a modal dialog when its row is clicked.
 */
class InternetPackageDialogListener implements View.OnClickListener {
    final InternetPackageViewHolder viewHolder;
    /**
     * This is the item bound when the listener was created. InternetPackageViewHolder.bind
     * installs a new listener on every rebind, so a recycled row never opens a stale item.
     */
    final TopUpItem topUp;

    InternetPackageDialogListener(InternetPackageViewHolder viewHolder, TopUpItem topUp) {
        this.viewHolder = viewHolder;
        this.topUp = topUp;
    }

    public void onClick(View view) {
        // Masking screenLayout keeps only the size bucket (SMALL, NORMAL, LARGE or XLARGE), which
        // is compared against NORMAL below.
        int screensize = G.appContext.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK;

        // A Dialog needs an activity window, so it is created on G.currentActivity, while the
        // strings come from the application context.
        Dialog dialog = new Dialog(G.currentActivity, R.style.BrineNoTranslucent);
        // This must come before setContentView, because Android rejects window features requested
        // after content is set.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(R.layout.dialog_topup);

        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        // Starts from the window's current attributes so that only the width below changes.
        layoutParams.copyFrom(dialog.getWindow().getAttributes());
        // Fixed width on screens larger than normal, full width otherwise
        if (screensize > Configuration.SCREENLAYOUT_SIZE_NORMAL)
            layoutParams.width = 540;
        else
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        // The width 540 is in raw pixels, not density-independent units.
        dialog.getWindow().setAttributes(layoutParams);

        // Every lookup below assumes dialog_topup holds the id. findViewById returns null for a
        // missing one, and the matching setText or setVisibility call would then throw.
        LinearLayout statusLayout =
                (LinearLayout) dialog.findViewById(R.id.layoutStatus);
        LinearLayout amountLayout =
                (LinearLayout) dialog.findViewById(R.id.layoutAmount);
        LinearLayout dividerLayout =
                (LinearLayout) dialog.findViewById(R.id.layoutDivider);

        TextView statusText =
                (TextView) dialog.findViewById(R.id.TextStatus);
        TextView textoperator =
                (TextView) dialog.findViewById(R.id.TextOperator);
        TextView txtoperator =
                (TextView) dialog.findViewById(R.id.txtOperator);
        TextView phoneText =
                (TextView) dialog.findViewById(R.id.TextPhone);
        TextView amountText =
                (TextView) dialog.findViewById(R.id.TextAmount);
        TextView dateText =
                (TextView) dialog.findViewById(R.id.TextDate);
        TextView typeText =
                (TextView) dialog.findViewById(R.id.txtType);
        TextView refIdText =
                (TextView) dialog.findViewById(R.id.TextrefId);
        // Offline items show the "offline" type label and hide the amount below.
        if (topUp.isOffline)
            typeText.setText(G.appContext.getString(R.string.offline));
        else
            typeText.setText(G.appContext.getString(R.string.online));
        // Only a status of exactly "100" shows the green success header; any other value,
        // including empty, shows red. Status must not be null.
        if (topUp.status.equals("100")) {
            statusLayout.setBackgroundResource(R.drawable.dialog_header_green);
            statusText.setText(G.resources.getString(R.string.success));
        } else {
            statusLayout.setBackgroundResource(R.drawable.dialog_header_red);
            statusText.setText(G.resources.getString(R.string.unsuccess));

        }
        // The label beside the operator value is always the fixed kind string, and the package
        // name fills the value next to it.
        txtoperator.setText(G.resources.getString(R.string.kind));
        textoperator.setText(topUp.packageName);
        phoneText.setText(topUp.cellPhone);

        if (topUp.isOffline) {
            // The divider is hidden together with the amount row, so no stray separator remains.
            amountLayout.setVisibility(View.GONE);
            dividerLayout.setVisibility(View.GONE);
        } else {
            // Throws NumberFormatException unless the amount is a plain integer in int range.
            // Offline items skip this, so they need no numeric amount.
            int i = Integer.parseInt(topUp.amount);
            // For example, an amount of "25000" parses to 25000 and, under an English default
            // locale, is shown as 25,000.
            amountText.setText(viewHolder.format.format(i));
        }
        dateText.setText(topUp.date);
        // The concatenation selects the CharSequence overload of setText; an int argument would be
        // read as a string resource id.
        refIdText.setText(topUp.tranId + "");
        // show runs last, after the width and every view have been set.
        dialog.show();
    }
}
