// Stand-in for ThinDownloadManager's util.Log: only named by a field, never used.
package com.thin.downloadmanager.util;

public class Log {
    private Log() {
    }
}
