/*
 * Shows DashboardActivity's update dialog, reaching the activity through the
 * DashboardVersionCallback it was built with.
 */
package com.brineno.app.charge.activity;

class UpdateDialogRunnable implements Runnable {
    UpdateDialogRunnable(DashboardVersionCallback dashboardversioncallback) {
        owner = dashboardversioncallback;
    }

    public void run() {
        owner.activity.showUpdateDialog();
    }

    private final DashboardVersionCallback owner;
}
