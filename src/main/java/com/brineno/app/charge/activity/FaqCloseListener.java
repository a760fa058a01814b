/*
 * Close handler for the FAQ screen. It gives a 30 ms vibration, empties the shared G.faqItems list
 * so no items remain after the screen goes, and then finishes the activity.
 */
package com.brineno.app.charge.activity;

import android.content.Context;
import android.os.Vibrator;
import android.view.View;

import com.brineno.app.charge.G;

class FaqCloseListener implements View.OnClickListener {
    public void onClick(View view) {

        Vibrator vibrator = (Vibrator) G.appContext.getSystemService(Context.VIBRATOR_SERVICE);
        vibrator.vibrate(30);

        G.faqItems.clear();
        activity.finish();
    }

    final FrequentlyQuestionsActivity activity;

    FaqCloseListener(FrequentlyQuestionsActivity activity) {
        this.activity = activity;
    }
}
