package com.brineno.app.charge.adapters;

import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brineno.app.charge.model.ChargeDetails;
import com.brineno.app.res_1054.R;

/**
 * Holds one news row's title layout, title text and read icon. They are found once per inflated
 * view and rebound to a new item on each getView.
 */
class NewsViewHolder {
    LinearLayout titleLayout;
    TextView titleText;
    ImageView readIcon;

    public NewsViewHolder(View view) {
        titleLayout = (LinearLayout) view.findViewById(R.id.layoutNewsTitle);
        titleText = (TextView) view.findViewById(R.id.txtTitle);
        readIcon = (ImageView) view.findViewById(R.id.imgRead);
    }

    public void bindNews(ArrayAdapter adapter, ChargeDetails chargeDetails, int position) {
        titleText.setText(chargeDetails.title);

        // The icon is shown for "0" and hidden for "1". Any other value leaves the visibility the
        // recycled row last had, and a null isRead throws NullPointerException from the String
        // switch.
        switch (chargeDetails.isRead) {
            case "0":
                readIcon.setVisibility(View.VISIBLE);
                break;
            case "1":
                readIcon.setVisibility(View.GONE);
                break;
        }

        // A fresh listener on each bind ties a recycled row's tap to the item it shows now, not
        // the one it held before.
        titleLayout.setOnClickListener(new NewsClickListener(this, chargeDetails));
    }
}
