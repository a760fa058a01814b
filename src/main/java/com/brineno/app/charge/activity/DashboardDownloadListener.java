package com.brineno.app.charge.activity;

import android.app.Dialog;
import android.widget.ProgressBar;

import com.brineno.app.charge.G;
import com.brineno.app.charge.customview.NaskhTextView;
import com.brineno.app.charge.network.DownloadListener;
import com.brineno.app.res_1054.R;

import java.io.File;

class DashboardDownloadListener implements DownloadListener {

    DashboardDownloadListener(DashboardActivity dashboardactivity, Dialog dialog, ProgressBar progressbar, NaskhTextView naskhtextview, NaskhTextView naskhtextview1, NaskhTextView naskhtextview2) {
        dashboard = dashboardactivity;
        this.dialog = dialog;
        progressBar = progressbar;
        percentText = naskhtextview;
        sizeText = naskhtextview1;
        unitText = naskhtextview2;
    }

    @Override
    public void onCancel() {
        if (dashboard.downloadCancelled) {
            G.showToast(dashboard.getString(R.string.downloadCanceled));
        } else {
            G.showToast(dashboard.getString(R.string.unknown_error));
        }
    }

    @Override
    public void onComplete(File file) {
        dialog.cancel();
        dashboard.installApk(file);
    }

    @Override
    public void onProgress(long total, long current, int percent) {
        progressBar.setProgress(percent);
        percentText.setText("% " + percent);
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
