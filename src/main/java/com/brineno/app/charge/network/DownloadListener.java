/*
 * Callbacks for ApkDownloader: byte progress on the main handler, then the finished file or a
 * cancellation.
 */
package com.brineno.app.charge.network;

import java.io.File;

public interface DownloadListener {
    void onProgress(long total, long downloaded, int percent);
    void onComplete(File apkFile);
    void onCancel();
}
