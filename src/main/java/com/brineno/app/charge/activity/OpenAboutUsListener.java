/*
 * Click handler on the dashboard that starts AboutUsActivity with an explicit intent, leaving the
 * dashboard beneath it in the back stack.
 */
package com.brineno.app.charge.activity;

import android.content.Intent;
import android.view.View;

class OpenAboutUsListener implements View.OnClickListener {
    OpenAboutUsListener(DashboardActivity dashboardactivity) {
        dashboard = dashboardactivity;
    }

    public void onClick(View view) {
        dashboard.startActivity(new Intent(dashboard, AboutUsActivity.class));
    }

    private final DashboardActivity dashboard;
}
