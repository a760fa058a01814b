/*
 * Forwards every tap straight to DashboardActivity.shareApp and holds no other state.
 */
package com.brineno.app.charge.activity;

import android.view.View;

class ShareAppListener implements View.OnClickListener {
    public void onClick(View view) {
        activity.shareApp();
    }
    private final DashboardActivity activity;
    ShareAppListener(DashboardActivity activity) {
        this.activity = activity;

    }
}
