/*
 * Binds one operator-service row: its title, a border drawable chosen from the operator name, and
 * a click listener that opens the service's details. The intent field is shared with
 * ServiceClickListener, which stores its launch intent there on each tap.
 */
package com.brineno.app.charge.adapters;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brineno.app.charge.G;
import com.brineno.app.charge.model.ChargeRequest;
import com.brineno.app.res_1054.R;

class OperatorServiceViewHolder {
    public TextView kindText;
    public LinearLayout contentLayout;
    Intent intent;

    public OperatorServiceViewHolder(View view) {
        kindText = view.findViewById(R.id.txtServiceKind);
        contentLayout = view.findViewById(R.id.layoutContent);
    }

    public void bindService(ArrayAdapter adapter, ChargeRequest service, int position) {
        kindText.setText(service.title);
        // setBackground exists only from API 16 (JELLY_BEAN). Older releases take the deprecated
        // setBackgroundDrawable below, which sets the same background.
        final int sdk = Build.VERSION.SDK_INT;
        Drawable drawable = null;
        // The operator name picks the border drawable. An unrecognised one leaves it null,
        // which clears the background.
        switch (service.operatorName) {
            // Matching is exact and case-sensitive, so "MCI" falls to the null case. A null
            // operatorName throws NullPointerException from the String switch.
            case "mci":
                drawable = G.resources.getDrawable(R.drawable.button_mci_collapse_border);
                break;
            case "mtn":
                drawable = G.resources.getDrawable(R.drawable.button_mtn_collapse_border);
                break;
            case "rtl":
                drawable = G.resources.getDrawable(R.drawable.button_rtl_collapse_border);
                break;
        }
        if (sdk < android.os.Build.VERSION_CODES.JELLY_BEAN) {
            contentLayout.setBackgroundDrawable(drawable);
        } else {
            contentLayout.setBackground(drawable);
        }

        // A new listener on each bind ties taps on a recycled row to the service it shows now.
        contentLayout.setOnClickListener(new ServiceClickListener(this, service));
    }
}
