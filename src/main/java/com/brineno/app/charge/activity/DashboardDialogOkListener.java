package com.brineno.app.charge.activity;

import android.content.DialogInterface;

class DashboardDialogOkListener implements DialogInterface.OnClickListener {
    public void onClick(DialogInterface dialoginterface, int i) {
        dashboard.openUrl(dashboard.downloadUrl, dashboard.forceUpdate);
    }
    private final DashboardActivity dashboard;
    DashboardDialogOkListener(DashboardActivity dashboardactivity) {
        super();
        dashboard = dashboardactivity;
    }
}
