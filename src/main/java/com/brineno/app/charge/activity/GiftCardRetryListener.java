/*
 * Handles the retry button on GiftCardActivity's connection-error screen. It starts a remote data
 * load, shows the wait layout and schedules GiftCardRetryDelayTask after a fixed 2000 ms,
 * regardless of when the load ends.
 */
package com.brineno.app.charge.activity;

import android.view.View;

import com.brineno.app.charge.G;

class GiftCardRetryListener implements View.OnClickListener {
    public void onClick(View view) {
        G.loadRemoteData();
        activity.connectionErrorLayout.setVisibility(View.GONE);
        activity.pleaseWaitLayout.setVisibility(View.VISIBLE);
        G.mainHandler.postDelayed(new GiftCardRetryDelayTask(this), 2000L);
    }

    final GiftCardActivity activity;

    GiftCardRetryListener(GiftCardActivity activity) {
        this.activity = activity;
    }
}
