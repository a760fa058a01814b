/*
 * Handles an option in the operator dialog. It dials the fixed prefix "*140*11" followed by the
 * stored code, then cancels selectOperatorDialog.
 */
package com.brineno.app.charge.activity;

import android.view.View;

class UssdMciListener implements View.OnClickListener {

    UssdMciListener(DashboardActivity dashboardactivity, String pound) {
        dashboard = dashboardactivity;
        code = pound;
    }

    public void onClick(View view) {
        dashboard.callNumber("*140*11" + code);
        dashboard.selectOperatorDialog.cancel();
    }

    private final DashboardActivity dashboard;
    private final String code;
}
