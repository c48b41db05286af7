// Stand-in for ThinDownloadManager's DownloadStatusListenerV1: the same callbacks as
// DownloadStatusListener, which it extends, so a V1 listener can be passed as one.
package com.thin.downloadmanager;

public interface DownloadStatusListenerV1 extends DownloadStatusListener {
}
