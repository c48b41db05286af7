// Stand-in for ThinDownloadManager's DownloadRequest: what to fetch, where to write it and whom
// to tell. ThinDownloadManager.add gives it its id.
package com.thin.downloadmanager;

import android.net.Uri;

public class DownloadRequest {
    public enum Priority {
        LOW
    }

    private final Uri uri;
    private Uri destinationUri;
    private DownloadStatusListenerV1 listener;
    private int downloadId;

    public DownloadRequest(Uri uri) {
        this.uri = uri;
    }

    /** The destination may be a plain file path without a scheme. */
    public DownloadRequest setDestinationURI(Uri destinationUri) {
        this.destinationUri = destinationUri;
        return this;
    }

    /** Requests run in the order they are added, whatever their priority. */
    public DownloadRequest setPriority(Priority priority) {
        return this;
    }

    /** The context is the caller's tag; nothing here reads it. */
    public DownloadRequest setDownloadContext(Object context) {
        return this;
    }

    public DownloadRequest setStatusListener(DownloadStatusListenerV1 listener) {
        this.listener = listener;
        return this;
    }

    public int getDownloadId() {
        return downloadId;
    }

    void setDownloadId(int downloadId) {
        this.downloadId = downloadId;
    }

    Uri getUri() {
        return uri;
    }

    Uri getDestinationURI() {
        return destinationUri;
    }

    DownloadStatusListenerV1 getStatusListener() {
        return listener;
    }
}
