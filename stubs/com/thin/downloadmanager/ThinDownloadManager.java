// Stand-in for ThinDownloadManager: downloads each added request over HTTP on a pool of worker
// threads and reports progress, completion or failure to its listener on the main thread.
package com.thin.downloadmanager;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

public class ThinDownloadManager {
    /** Error code for failures without an HTTP status: no connection, unwritable file... */
    private static final int ERROR_IO = -1;

    private final ExecutorService executor;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final AtomicInteger nextId = new AtomicInteger(1);

    /** At most threadPoolSize downloads run at once; the rest wait their turn. */
    public ThinDownloadManager(int threadPoolSize) {
        executor = Executors.newFixedThreadPool(threadPoolSize, runnable -> {
            Thread thread = new Thread(runnable, "ThinDownloadManager");
            thread.setDaemon(true);
            return thread;
        });
    }

    /** Queues the request and returns its new id, which the request also reports. */
    public int add(final DownloadRequest request) {
        request.setDownloadId(nextId.getAndIncrement());
        executor.execute(() -> download(request));
        return request.getDownloadId();
    }

    /**
     * Writes to <destination>.part and renames it on success, so a failed download leaves any
     * earlier file in place.
     */
    private void download(DownloadRequest request) {
        Uri destination = request.getDestinationURI();
        File file = new File(destination.getScheme() == null
                ? destination.toString() : destination.getPath());
        File part = new File(file.getPath() + ".part");
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(request.getUri().toString()).openConnection();
            int status = connection.getResponseCode();
            if (status != HttpURLConnection.HTTP_OK) {
                failed(request, status, "HTTP " + status + " " + connection.getResponseMessage());
                return;
            }
            File parent = file.getParentFile();
            if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
                throw new IOException("Cannot create " + parent);
            }
            long total = connection.getContentLengthLong();
            long done = 0;
            int lastProgress = -1;
            try (InputStream in = connection.getInputStream();
                 OutputStream out = new FileOutputStream(part)) {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                    done += read;
                    // 100 is held back until the file is in place.
                    int progress = total > 0 ? (int) Math.min(99, done * 100 / total) : 0;
                    if (progress != lastProgress) {
                        lastProgress = progress;
                        progress(request, total, done, progress);
                    }
                }
            }
            if (total >= 0 && done != total) {
                throw new IOException("Got " + done + " of " + total + " bytes");
            }
            if (!part.renameTo(file)) {
                throw new IOException("Cannot write " + file);
            }
            progress(request, done, done, 100);
            final DownloadStatusListenerV1 listener = request.getStatusListener();
            if (listener != null) {
                mainHandler.post(() -> listener.onDownloadComplete(request));
            }
        } catch (IOException e) {
            part.delete();
            failed(request, ERROR_IO, String.valueOf(e));
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private void progress(DownloadRequest request, long total, long done, int progress) {
        final DownloadStatusListenerV1 listener = request.getStatusListener();
        if (listener != null) {
            mainHandler.post(() -> listener.onProgress(request, total, done, progress));
        }
    }

    private void failed(DownloadRequest request, int errorCode, String errorMessage) {
        final DownloadStatusListenerV1 listener = request.getStatusListener();
        if (listener != null) {
            mainHandler.post(() -> listener.onDownloadFailed(request, errorCode, errorMessage));
        }
    }
}
