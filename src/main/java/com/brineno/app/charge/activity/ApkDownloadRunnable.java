package com.brineno.app.charge.activity;

import com.brineno.app.charge.network.ApkDownloader;
import com.brineno.app.charge.network.DownloadListener;

class ApkDownloadRunnable implements Runnable {
    ApkDownloadRunnable(DashboardActivity dashboardactivity, ApkDownloader apkdownloader, String s, String s1, DownloadListener downloadlistener) {
        dashboard = dashboardactivity;
        requestSender = apkdownloader;
        productId = s;
        sessionId = s1;
        callback = downloadlistener;
    }

    public void run() {
        requestSender.download(productId, "" + dashboard.apkVersion, sessionId, callback);
    }

    private final DashboardActivity dashboard;
    private final ApkDownloader requestSender;
    private final String productId;
    private final String sessionId;
    private final DownloadListener callback;
}
