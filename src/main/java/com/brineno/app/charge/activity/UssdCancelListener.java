package com.brineno.app.charge.activity;

import android.view.View;

class UssdCancelListener implements View.OnClickListener {

    UssdCancelListener(DashboardActivity dashboardactivity, String s) {
        dashboard = dashboardactivity;
        code = s;
    }

    public void onClick(View view) {
        dashboard.callNumber("*140*11" + code);
        dashboard.selectOperatorDialog.cancel();
    }

    private final DashboardActivity dashboard;
    private final String code;
}
