/*
 * Handles the close control for the dashboard's download dialog. A click first sets
 * dashboard.downloadCancelled, then either shows a confirmation or closes at once. closeApp
 * disables the layout, cancels the ApkDownloader and dismisses the dialog. Only the confirmed
 * path, through CloseAppConfirmListener, also finishes the dashboard and ends the process.
 */
package com.brineno.app.charge.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.view.View;
import android.widget.LinearLayout;

import com.brineno.app.charge.G;
import com.brineno.app.charge.network.ApkDownloader;
import com.brineno.app.res_1054.R;

class CloseAppClickListener implements View.OnClickListener {
    public void onClick(View view) {
        // Set before anything is cancelled so that DashboardDownloadListener.onCancel, when it
        // runs, toasts the cancel message instead of the unknown-error one.
        dashboard.downloadCancelled = true;
        if (confirmClose) {
            (new AlertDialog.Builder(G.currentActivity)).setTitle(dashboard.getString(R.string.closeApp)).setMessage(dashboard.getString(R.string.AppWillBeClosed)).setPositiveButton(dashboard.getString(R.string.closeApp), new CloseAppConfirmListener(this)).setNegativeButton(dashboard.getString(R.string.continueApp), null).create().show();
            return;
        } else {
            closeApp(false);
            return;
        }
    }

    /**
     * false, used by the no-confirm path, leaves the dashboard running; true finishes it and calls
     * System.exit(0), which ends the whole process.
     */
    final void closeApp(boolean finishActivity) {
        layout.setEnabled(false);
        downloader.cancel();
        dialog.cancel();
        if (finishActivity) {
            dashboard.finish();
            System.exit(0);
        }
    }

    private final DashboardActivity dashboard;
    private final boolean confirmClose;
    private final LinearLayout layout;
    private final ApkDownloader downloader;
    private final Dialog dialog;

    CloseAppClickListener(DashboardActivity dashboard, boolean confirmClose, LinearLayout layout, ApkDownloader downloader, Dialog dialog) {
        this.dashboard = dashboard;
        this.confirmClose = confirmClose;
        this.layout = layout;
        this.downloader = downloader;
        this.dialog = dialog;
    }
}
