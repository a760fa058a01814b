package com.brineno.app.charge.activity;

import android.view.View;

class UssdAltCodeListener implements View.OnClickListener {

    UssdAltCodeListener(DashboardActivity dashboardactivity, String s) {
        dashboard = dashboardactivity;
        code = s;
    }

    public void onClick(View view) {
        dashboard.callNumber("*141*1" + code);
        dashboard.selectOperatorDialog.cancel();
    }

    private final DashboardActivity dashboard;
    private final String code;
}
