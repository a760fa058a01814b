package com.brineno.app.charge.adapters;

import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brineno.app.charge.model.ChargeRequest;
import com.brineno.app.res_1054.R;

import static com.brineno.app.charge.G.resources;

/**
 * Holds one service row's views. bind resets the title, background and click target each time a
 * row is reused.
 */
class OperatorServiceHolder {
    public LinearLayout contentLayout; // service item root layout
    public TextView serviceKind; // service item title textview

    public OperatorServiceHolder(View v) {
        serviceKind = (TextView) v.findViewById(R.id.txtServiceKind);
        contentLayout = (LinearLayout) v.findViewById(R.id.layoutContent);
    }

    public void bind(ArrayAdapter adapter, ChargeRequest modeItem, int position) {
        serviceKind.setText(modeItem.title); // setting title text

        // Titles containing the first Persian word but not the second get a fixed row height of
        // 120 px; other titles take their content's height, also in a reused row.
        if (modeItem.title.contains("تومان") && !modeItem.title.contains("دکا")) {
            ViewGroup.LayoutParams params = contentLayout.getLayoutParams();
            params.height = 120;
            contentLayout.setLayoutParams(params);
        } else {
            ViewGroup.LayoutParams params = contentLayout.getLayoutParams();
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            contentLayout.setLayoutParams(params);
        }

		/* set background color and stroke color of service items */
        Drawable bgDrawable = null;
        // setBackground exists only from API 16 (JELLY_BEAN), so older devices use
        // setBackgroundDrawable instead.
        final int sdk = Build.VERSION.SDK_INT;
        // Tokens other than mci, mtn and rtl leave bgDrawable null, which clears the background.
        switch (modeItem.operatorName) {
            case "mci":
                bgDrawable = resources.getDrawable(R.drawable.button_mci_collapse_border);
                break;
            case "mtn":
                bgDrawable = resources.getDrawable(R.drawable.button_mtn_collapse_border);
                break;
            case "rtl":
                bgDrawable = resources.getDrawable(R.drawable.button_rtl_collapse_border);
                break;
        }
		/* setting background drawable */
        if (sdk < Build.VERSION_CODES.JELLY_BEAN) contentLayout.setBackgroundDrawable(bgDrawable);
        else contentLayout.setBackground(bgDrawable);

        contentLayout.setOnClickListener(new ServiceItemClickListener(this, modeItem));
    }
}
