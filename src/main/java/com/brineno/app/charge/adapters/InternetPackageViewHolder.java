/*
 * Holds the views of one adapter_top_up row, looked up once in the constructor. bind refills them
 * from a TopUpItem each time the adapter reuses the row. It shows the first dash-separated part of
 * packageName as the amount text, sets a fixed operator icon and colours the status strip. It also
 * installs a new InternetPackageDialogListener on the row root.
 */
package com.brineno.app.charge.adapters;

import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brineno.app.charge.model.TopUpItem;
import com.brineno.app.res_1054.R;

import java.text.NumberFormat;

/**
 * Caches one top-up row's views.
 */
class InternetPackageViewHolder {
    ImageView ImageOperator, imgTooman;
    TextView TextPhone, TextAmount, TextDate;
    LinearLayout LayoutStatus, ButtonRoot;
    /**
     * One NumberFormat per holder, using the default locale. bind does not use it, but
     * InternetPackageDialogListener reads it to format the amount.
     */
    NumberFormat format = NumberFormat.getNumberInstance();

    public InternetPackageViewHolder(View view) {
        ImageOperator = (ImageView) view.findViewById(R.id.ImageOperator);
        imgTooman = (ImageView) view.findViewById(R.id.imgTooman);
        TextPhone = (TextView) view.findViewById(R.id.TextPhone);
        TextAmount = (TextView) view.findViewById(R.id.TextAmount);
        TextDate = (TextView) view.findViewById(R.id.TextDate);
        LayoutStatus = (LinearLayout) view.findViewById(R.id.LayoutStatus);
        ButtonRoot = (LinearLayout) view.findViewById(R.id.ButtonRoot);
    }

    public void bind(ArrayAdapter<TopUpItem> adapter, TopUpItem topup, int position) {

        // the first "-" separated part is shown in the amount field
        String[] type_status = topup.packageName.split("[-]");

        TextPhone.setText(topup.cellPhone);
        TextDate.setText(topup.date);
        // The currency icon is hidden because the amount field shows description text, not a
        // formatted number.
        imgTooman.setVisibility(View.GONE);
        // Description "A-B-C" puts "A" here, and a description without "-" appears whole. A null
        // description fails at the split above.
        TextAmount.setText(type_status[0]);
        ImageOperator.setImageResource(R.drawable.ic_internet_package_center);
        // The full packageName is logged under tag LOG on every bind.
        Log.i("LOG", "" + topup.packageName);
        // Descriptions containing this operator text get a fixed background color behind the icon.
        if (topup.packageName.contains("ایرانسل")) {
            ImageOperator.setBackgroundColor(Color.parseColor("#ffcc00"));
        }
        // Status "100" gives the green strip, and any other value gives red.
        int LayoutStatusBackground = topup.status.equals("100") ? R.color.green : R.color.red;
        LayoutStatus.setBackgroundResource(LayoutStatusBackground);
        // A fresh listener replaces the previous one, so after recycling, a click opens the dialog
        // for this row's current item.
        ButtonRoot.setOnClickListener(new InternetPackageDialogListener(this, topup));
    }
}
