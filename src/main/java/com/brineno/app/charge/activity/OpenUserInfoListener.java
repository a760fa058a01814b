/*
 * Opens UserInfoActivity from the dashboard with a move extra; UserInfoActivity only checks that
 * the extra is present, so its false value does not matter.
 */
package com.brineno.app.charge.activity;

import android.content.Intent;
import android.view.View;

class OpenUserInfoListener implements View.OnClickListener {
    public void onClick(View view) {
        dashboard.startActivity((new Intent(dashboard, UserInfoActivity.class)).putExtra("move", false));
    }

    private final DashboardActivity dashboard;
    OpenUserInfoListener(DashboardActivity dashboardactivity) {
        dashboard = dashboardactivity;
    }
}
