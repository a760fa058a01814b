package com.brineno.app.charge.activity;

import android.view.View;

class DashboardClickListener implements View.OnClickListener {
    public void onClick(View view) {
        activity.shareApp();
    }
    private final DashboardActivity activity;
    DashboardClickListener(DashboardActivity dashboardactivity) {
        activity = dashboardactivity;

    }
}
