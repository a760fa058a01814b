/*
 * Handles an option in the operator dialog. It dials "*140" followed by the stored code, the same
 * prefix UssdRtlListener uses, then cancels selectOperatorDialog.
 */
package com.brineno.app.charge.activity;

import android.view.View;

class UssdTalListener implements View.OnClickListener {

    UssdTalListener(DashboardActivity dashboardactivity, String pound) {
        dashboard = dashboardactivity;
        code = pound;
    }

    public void onClick(View view) {
        dashboard.callNumber("*140" + code);
        dashboard.selectOperatorDialog.cancel();
    }

    private final DashboardActivity dashboard;
    private final String code;
}
