/*
 * Handles an option in the operator dialog. It dials the fixed prefix "*141*1" followed by the
 * stored code, then cancels selectOperatorDialog.
 */
package com.brineno.app.charge.activity;

import android.view.View;

class UssdMtnListener implements View.OnClickListener {

    UssdMtnListener(DashboardActivity dashboardactivity, String pound) {
        dashboard = dashboardactivity;
        code = pound;
    }

    public void onClick(View view) {
        dashboard.callNumber("*141*1" + code);
        dashboard.selectOperatorDialog.cancel();
    }

    private final DashboardActivity dashboard;
    private final String code;
}
