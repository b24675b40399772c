/*
 * Constant intent action strings for the retry, download-completed and install-APK broadcasts used
 * by the download classes.
 */
package com.brivezo.downloader;

public interface DownloadAction {
    String ACTION_RETRY_DOWNLOAD = "com.brivezo.movie.action.RETRY_DOWNLOAD";

    String ACTION_DOWNLOAD_COMPLETED = "com.brivezo.movie.action.DOWNLOAD_COMPLETED";

    String ACTION_INSTALL_APK = "com.brivezo.movie.action.INSTALL_APK";
}
