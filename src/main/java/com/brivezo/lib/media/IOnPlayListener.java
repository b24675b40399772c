package com.brivezo.lib.media;

import android.media.MediaPlayer;

/**
 * Playback callbacks of {@link Player}. onPlayComplete reports success, or failure with the
 * player's error code.
 */
public interface IOnPlayListener {
    void onPlayStart(MediaPlayer player, String uri);

    void onPlayPrepared(MediaPlayer player);

    void onPlayPaused(MediaPlayer player);

    void onPlayRestarted(MediaPlayer player);

    void onPlayComplete(MediaPlayer player, boolean isSuccess, int errorCode);
}
