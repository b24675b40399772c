package com.brivezo.downloader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadUtils {
    private static final int CONNECT_TIMEOUT = 15 * 1000;
    private static final int READ_TIMEOUT = 30 * 1000;

    /**
     * Downloads downloader.downloadUrl into downloader.filePath on the calling thread. Progress is
     * reported whenever the percentage changes, then onCompleted once the file is written.
     *
     * @param resume   true continues a partly downloaded file with a Range request; false
     *                 replaces the file
     * @param listener may be null
     * @throws IOException on a network or file error, or an HTTP status of 400 or more
     */
    public static void download(Downloader downloader, boolean resume, IDownloadListener listener)
            throws IOException {
        File file = new File(downloader.filePath);
        long existing = resume && file.exists() ? file.length() : 0;

        HttpURLConnection conn = (HttpURLConnection) new URL(downloader.downloadUrl).openConnection();
        conn.setConnectTimeout(CONNECT_TIMEOUT);
        conn.setReadTimeout(READ_TIMEOUT);
        if (existing > 0) {
            conn.setRequestProperty("Range", "bytes=" + existing + "-");
        }
        InputStream in = null;
        OutputStream out = null;
        try {
            int code = conn.getResponseCode();
            if (code >= 400) {
                throw new IOException("HTTP " + code + " for " + downloader.downloadUrl);
            }
            // A server that ignores the Range header sends the whole file again.
            if (code != HttpURLConnection.HTTP_PARTIAL) {
                existing = 0;
            }
            long length = conn.getContentLength();
            long total = length < 0 ? -1 : length + existing;

            in = conn.getInputStream();
            out = new FileOutputStream(file, existing > 0);
            byte[] buffer = new byte[8192];
            long done = existing;
            int lastProgress = Integer.MIN_VALUE;
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
                done += read;
                int progress = total > 0 ? (int) (done * 100 / total) : -1;
                if (listener != null && progress != lastProgress) {
                    lastProgress = progress;
                    listener.onProgress(downloader, progress);
                }
            }
            out.flush();
        } finally {
            if (out != null) {
                out.close();
            }
            if (in != null) {
                in.close();
            }
            conn.disconnect();
        }
        if (listener != null) {
            listener.onCompleted(downloader);
        }
    }
}
