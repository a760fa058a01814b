/*
 * Click handler for one gift card item. After a 30 ms vibration it opens GiftCardDetailsActivity,
 * passing the card's name and its values under the giftcardName and giftcardValue extras.
 */
package com.brineno.app.charge.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Vibrator;
import android.view.View;

import com.brineno.app.charge.G;

import org.json.JSONArray;

class GiftCardItemListener implements View.OnClickListener {
    public void onClick(View view) {
        Vibrator vibrator = (Vibrator) G.appContext.getSystemService(Context.VIBRATOR_SERVICE);
        vibrator.vibrate(30);

        Intent intent = new Intent(activity.getBaseContext(), GiftCardDetailsActivity.class);
        intent.putExtra("giftcardName", giftCardName);
        // JSONArray is not an Intent extra type, so it is sent as its toString() JSON text and the
        // receiving screen has to parse it back.
        intent.putExtra("giftcardValue", cardValues.toString());
        activity.startActivity(intent);
    }

    final GiftCardActivity activity;
    final String giftCardName;
    final JSONArray cardValues;

    GiftCardItemListener(GiftCardActivity activity, String giftCardName, JSONArray cardValues) {
        this.activity = activity;
        this.giftCardName = giftCardName;
        this.cardValues = cardValues;
    }
}
