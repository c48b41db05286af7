// Stand-in for ThinDownloadManager's DownloadStatusListenerV1: the callbacks a download reports
// on the main thread.
package com.thin.downloadmanager;

public interface DownloadStatusListenerV1 {
    void onDownloadComplete(DownloadRequest downloadRequest);

    void onDownloadFailed(DownloadRequest downloadRequest, int errorCode, String errorMessage);

    /** progress runs from 0 to 100; 100 comes once, when the whole file is written. */
    void onProgress(DownloadRequest downloadRequest, long totalBytes, long downloadedBytes,
                    int progress);
}
