package com.brineno.app.charge.activity;

import android.view.View;

class UssdCodeListener implements View.OnClickListener {

    UssdCodeListener(DashboardActivity dashboardactivity, String s) {
        dashboard = dashboardactivity;
        code = s;
    }

    public void onClick(View view) {
        dashboard.callNumber("*140" + code);
        dashboard.selectOperatorDialog.cancel();
    }

    private final DashboardActivity dashboard;
    private final String code;
}
