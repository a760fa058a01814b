package com.brineno.app.charge.activity;

class RefreshRunnable implements Runnable {
    RefreshRunnable(DashboardVersionCallback dashboardversioncallback) {
        owner = dashboardversioncallback;
    }

    public void run() {
        owner.activity.showUpdateDialog();
    }

    private final DashboardVersionCallback owner;
}
