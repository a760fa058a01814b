/*
 * Snapshot of download progress that ApkDownloader posts to the main handler, so onProgress runs
 * on that thread.
 */
package com.brineno.app.charge.network;

class ProgressNotifier implements Runnable {
    final DownloadListener listener;
    /**
     * The content length, which may be -1 when the server sends none.
     */
    final long total;
    /**
     * Bytes written so far.
     */
    final long downloaded;
    final int percent;

    ProgressNotifier(DownloadListener listener, long total, long downloaded, int percent) {
        this.listener = listener;
        this.total = total;
        this.downloaded = downloaded;
        this.percent = percent;
    }

    @Override
    public void run() {
        listener.onProgress(total, downloaded, percent);
    }
}
