/*
 * Performs one APK download on whatever thread runs it. It hands the URL, destination and listener
 * captured at construction to ApkDownloader.download.
 */
package com.brineno.app.charge.activity;

import com.brineno.app.charge.network.ApkDownloader;
import com.brineno.app.charge.network.DownloadListener;

class ApkDownloadRunnable implements Runnable {
    ApkDownloadRunnable(DashboardActivity dashboardactivity, ApkDownloader apkdownloader, String url, String destination, DownloadListener downloadlistener) {
        dashboard = dashboardactivity;
        requestSender = apkdownloader;
        this.url = url;
        this.destination = destination;
        callback = downloadlistener;
    }

    public void run() {
        // apkVersion is read from the dashboard when run executes, not when the runnable is built.
        // Concatenating it with an empty string passes it on as a String whatever its type.
        requestSender.download(url, "" + dashboard.apkVersion, destination, callback);
    }

    private final DashboardActivity dashboard;
    private final ApkDownloader requestSender;
    private final String url;
    private final String destination;
    private final DownloadListener callback;
}
