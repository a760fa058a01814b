/*
 * Runnable that calls dashboard.refreshNewsCount when it runs, so the refresh can be posted to a
 * handler or view for later.
 */
package com.brineno.app.charge.activity;

class DashboardRefreshRunnable implements Runnable {
    public void run() {
        dashboard.refreshNewsCount();
    }
    private final DashboardActivity dashboard;

    DashboardRefreshRunnable(DashboardActivity dashboard) {
        this.dashboard = dashboard;
    }
}
