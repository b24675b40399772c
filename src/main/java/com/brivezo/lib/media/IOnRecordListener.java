/*
 * Callbacks through one recording, from start and progress to success, timeout, error or cancel.
 */
package com.brivezo.lib.media;

/**
 * Recording callbacks of {@link MP3Record}.
 */
public interface IOnRecordListener {
    void onRecordStart();

    void onRecordSuccess(int seconds, String filePath);

    void onRecordTimeout(int seconds);

    void onRecordProgressUpdate(int seconds);

    void onRecordError(String error);

    void onRecordCancel();
}
