/*
 * Dialog button handler that asks the dashboard to open its downloadUrl with its forceUpdate flag;
 * both fields are read at click time, not when the listener is built.
 */
package com.brineno.app.charge.activity;

import android.content.DialogInterface;

class DashboardDialogOkListener implements DialogInterface.OnClickListener {
    public void onClick(DialogInterface dialog, int which) {
        dashboard.openUrl(dashboard.downloadUrl, dashboard.forceUpdate);
    }
    private final DashboardActivity dashboard;
    DashboardDialogOkListener(DashboardActivity dashboard) {
        this.dashboard = dashboard;
    }
}
