/*
 * Downloads a file over HTTP GET into destination/name.apk and reports progress, completion or
 * failure to a DownloadListener. download streams the body in 8 KB chunks. It posts a
 * ProgressNotifier to the main handler each time the whole-number percent changes, then calls
 * onComplete after the stream ends, or onCancel on any exception. The connection and outputFile
 * fields are set by download and read by cancel, so cancel acts on the last download started on
 * this instance.
 */
package com.brineno.app.charge.network;

import com.brineno.app.charge.G;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class ApkDownloader {
    /**
     * Read by the loop condition after each chunk; the loop stops while it is true.
     */
    private boolean cancelled = false;
    HttpURLConnection connection = null;
    File outputFile;

    /**
     * Blocking network and file I/O, so call it off the main thread; onComplete and onCancel run
     * on the calling thread, while onProgress runs on the main handler.
     */
    public void download(String fileUrl, String originalName, String destination, DownloadListener listener) {
        InputStream inputStream = null;
        FileOutputStream fileOutputStream = null;

        try {
            URL url = new URL(fileUrl);
            connection = (HttpURLConnection) url.openConnection();
            // Identity encoding keeps the body uncompressed, so Content-Length matches the bytes
            // read and the percent can reach 100.
            connection.setRequestProperty("Accept-Encoding", "identity");
            connection.setRequestMethod("GET");
            connection.connect();
            inputStream = connection.getInputStream();

            long fileSize = connection.getContentLength();
            int percentComplete = 0;
            int percentCompleteOld = 0;

            // For example, name "charge" and destination "/sdcard/dl" give
            // "/sdcard/dl/charge.apk"; the directories are created before the stream opens.
            originalName = originalName + ".apk";
            outputFile = new File(destination + "/" + originalName);
            new File(destination).mkdirs();
            if (outputFile.exists())
                outputFile.delete();

            G.logDebug("fileSize is " + fileSize);

            fileOutputStream = new FileOutputStream(outputFile);

            byte data[] = new byte[8192];
            long total = 0;
            int count;

            // read returns -1 at end of stream, which ends the loop.
            while ((count = inputStream.read(data)) > 0 && !cancelled) {
                total += count;
                fileOutputStream.write(data, 0, count);

                // For example, 409600 of 819200 bytes gives 50. With no length the percent stays 0.
                percentComplete = fileSize > 0 ? (int) (100.0F * total / fileSize) : 0;

                // Posting only on change caps main-thread posts at about 101 per download, not one
                // per 8 KB chunk.
                if (percentComplete != percentCompleteOld) {
                    G.mainHandler.post(new ProgressNotifier(
                            listener,
                            fileSize,
                            total,
                            percentComplete
                    ));

                    percentCompleteOld = percentComplete;
                } else {
                    percentCompleteOld = percentComplete;
                }

            }

            if(listener != null) {
                listener.onComplete(outputFile);
            }
        } catch (Exception e) {
            // Any failure ends here, including an HTTP error status that makes getInputStream
            // throw.
            e.printStackTrace();
            if(listener != null) {
                listener.onCancel();
            }
        } finally {
            // Cleanup is split into three try blocks, so a null stream from an early failure, or
            // an error in one block, does not skip the next block.
            try {
                inputStream.close();
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                fileOutputStream.flush();
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                connection.disconnect();
                fileOutputStream.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Disconnects the connection the download reads from, then deletes the file it was writing.
     */
    public void cancel() {
        cancelled = false;
        if(connection != null)
            connection.disconnect();

        if(outputFile != null && outputFile.exists()) {
            outputFile.delete();
        }
    }
}
