package com.brivezo.downloader;

/**
 * Progress of {@link DownloadUtils#download}, called on the downloading thread.
 */
public interface IDownloadListener {
    /**
     * @param progress percent done, or -1 when the size is unknown
     */
    void onProgress(Downloader downloader, int progress);

    void onCompleted(Downloader downloader);
}
