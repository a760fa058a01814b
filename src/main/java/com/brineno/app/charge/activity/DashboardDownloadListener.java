/*
 * Receives download callbacks for the dashboard's download dialog and updates its progress bar and
 * text views. Each progress update shows the percent plus the current and total sizes, formatted
 * through dashboard.formatMegabytes. Completion closes the dialog and hands the file to
 * dashboard.installApk. Cancellation toasts a cancel message or an error message, depending on the
 * dashboard.downloadCancelled flag that CloseAppClickListener sets.
 */
package com.brineno.app.charge.activity;

import android.app.Dialog;
import android.widget.ProgressBar;

import com.brineno.app.charge.G;
import com.brineno.app.charge.customview.NaskhTextView;
import com.brineno.app.charge.network.DownloadListener;
import com.brineno.app.res_1054.R;

import java.io.File;

class DashboardDownloadListener implements DownloadListener {

    DashboardDownloadListener(DashboardActivity dashboard, Dialog dialog, ProgressBar progressBar, NaskhTextView percentText, NaskhTextView sizeText, NaskhTextView unitText) {
        this.dashboard = dashboard;
        this.dialog = dialog;
        this.progressBar = progressBar;
        this.percentText = percentText;
        this.sizeText = sizeText;
        this.unitText = unitText;
    }

    @Override
    public void onCancel() {
        // CloseAppClickListener sets this flag before cancelling; any cancel without it is
        // reported as an unknown error.
        if (dashboard.downloadCancelled) {
            G.showToast(dashboard.getString(R.string.downloadCanceled));
        } else {
            G.showToast(dashboard.getString(R.string.unknown_error));
        }
    }

    @Override
    public void onComplete(File file) {
        // The dialog is closed first so it does not sit over the install screen that installApk
        // opens.
        dialog.cancel();
        dashboard.installApk(file);
    }

    @Override
    public void onProgress(long total, long current, int percent) {
        // percent feeds both the bar and the label; with the bar's default maximum of 100, the bar
        // is full at percent 100.
        progressBar.setProgress(percent);
        percentText.setText("% " + percent);
        // current and total are byte counts, each formatted by formatMegabytes and joined with a
        // fixed literal word; the unit label is rewritten on every update.
        String size = dashboard.formatMegabytes(current) + " " + "از" + " " + dashboard.formatMegabytes(total);
        sizeText.setText(size);
        unitText.setText("مگابایت");
    }

    private final DashboardActivity dashboard;
    private final Dialog dialog;
    private final ProgressBar progressBar;
    private final NaskhTextView percentText;
    private final NaskhTextView sizeText;
    private final NaskhTextView unitText;
}
