/*
 * Turns audio state broadcasts into callbacks. onReceive accepts only the AUDIO_RECEIVER action
 * and reads the AUDIO_STATE extra. It then calls two optional consumers: an IBackendPlayListener,
 * which gets one fine-grained call per state with index, uri or error code, and an
 * IBackendPlayAdapter, which gets the same states folded into PlayState values, plus progress and
 * service stop. Both consumers are set through their setters, and either may stay null. For
 * example, an ERROR broadcast with index 2 and code 1 gives onPlayError(2, 1) and
 * onPlayStateChanged(2, PlayState.None).
 */
package com.brivezo.lib.media.backend;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.brivezo.lib.media.PlayState;
import com.brivezo.log.Log;

/**
 * 用于接收播放资源变化的广播类，监听播放状态的变化。
 */
public class BackendAudioReceiver extends BroadcastReceiver {

    private static final String TAG = "media.BackendAudioReceiver";

    /**
     * Optional. When null, the per-state listener calls are skipped and the adapter is still
     * notified.
     */
    private IBackendPlayListener mPlayListener;
    /**
     * Optional second consumer that only sees PlayState changes, progress and the service stop.
     * When null, it is skipped.
     */
    private IBackendPlayAdapter mAdapter;

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // Other actions are ignored. The index defaults to 0 when the extra is absent, as in the
        // STOP broadcast, whose branch never reads it.
        if ("com.brivezo.android.action.AUDIO_RECEIVER".equals(action)) {
            String state = intent.getStringExtra("com.brivezo.android.extra.AUDIO_STATE");
            int playIndex = intent.getIntExtra(BackendAudioService.EXTRA_PLAY_INDEX, 0);

            Log.i(TAG, "------ onReceive: " + state);
            if ("com.brivezo.android.state.STARTED".equals(state)) {
                Log.i(TAG, "------ onStarted");
                String uri = intent.getStringExtra("com.brivezo.android.extra.AUDIO_PLAY_URI");
                if (mPlayListener != null) {
                    mPlayListener.onPlayStarted(playIndex, uri);
                }
                // The adapter sees a start as Buffering. Its move to Playing comes with the later
                // PREPARED state.
                notifyBackendPlayAdapter(playIndex, PlayState.Buffering);
            } else if ("com.brivezo.android.state.PREPARED".equals(state)) {
            	Log.i(TAG, "------ onPrepared");
                if (mPlayListener != null) {
                    mPlayListener.onPlayPrepared(playIndex);
                }
                notifyBackendPlayAdapter(playIndex, PlayState.Playing);
            } else if ("com.brivezo.android.state.PAUSED".equals(state)) {
                Log.i(TAG, "------ onPaused");
                if (mPlayListener != null) {
                    mPlayListener.onPlayPaused(playIndex);
                }
                notifyBackendPlayAdapter(playIndex, PlayState.Paused);
            } else if ("com.brivezo.android.state.RESTART".equals(state)) {
                Log.i(TAG, "------ onRestart");
                if (mPlayListener != null) {
                    mPlayListener.onPlayRestart(playIndex);
                }
                notifyBackendPlayAdapter(playIndex, PlayState.Playing);
            } else if ("com.brivezo.android.state.COMPLETED".equals(state)) {
            	Log.i(TAG, "------ onCompleted");
                if (mPlayListener != null) {
                    mPlayListener.onPlayCompleted(playIndex);
                }
                // Completion and error (below) both reset the adapter to None, so it cannot tell
                // them apart. Only the listener gets the error code, which is read only when a
                // listener is set.
                notifyBackendPlayAdapter(playIndex, PlayState.None);
            } else if ("com.brivezo.android.state.ERROR".equals(state)) {
            	Log.w(TAG, "------ onError");
                if (mPlayListener != null) {
                    int errorCode = intent.getIntExtra("com.brivezo.android.extra.AUDIO_ERROR_CODE", 0);
                    mPlayListener.onPlayError(playIndex, errorCode);
                }
                notifyBackendPlayAdapter(playIndex, PlayState.None);
            } else if ("com.brivezo.android.state.PLAYING".equals(state)) {
            	Log.i(TAG, "------ playing");
                int currentPosition = intent.getIntExtra("com.brivezo.android.extra.CURRENT_POSITION", 0);
                int duration = intent.getIntExtra("com.brivezo.android.extra.AUDIO_DURATION", 0);
                if (mPlayListener != null) {
                    mPlayListener.onPlaying(playIndex, currentPosition, duration);
                }
                // Progress reaches the adapter as onPlayProgress, not as a state change. For
                // example, position 30000 of duration 180000 is passed on unchanged.
                notifyBackendPlayAdapterProgress(playIndex, currentPosition, duration);
            } else if ("com.brivezo.android.state.STOP".equals(state)) {
            	Log.i(TAG, "------ stop");
                // The adapter hears of the stop before BackendPlayer.stop(context) runs. The
                // listener gets no call for this state.
                notifyBackendPlayApdaterServiceStop();
                BackendPlayer.stop(context);
            }
        }

    }

    private void notifyBackendPlayApdaterServiceStop() {
        if (mAdapter != null) {
            mAdapter.onPlayServiceStop();
        }
    }

    private void notifyBackendPlayAdapterProgress(int playIndex, int currentPosition, int duration) {
        if (mAdapter != null) {
            mAdapter.onPlayProgress(playIndex, currentPosition, duration);
        }
    }

    private void notifyBackendPlayAdapter(int playIndex, PlayState playState) {
        if (mAdapter != null) {
            mAdapter.onPlayStateChanged(playIndex, playState);
        }
    }

    /** 注册事件监听器 */
    public void setIBackendPlayListener(IBackendPlayListener listener) {
        this.mPlayListener = listener;
    }

    public void bindBackendAdapter(IBackendPlayAdapter adapter) {
        this.mAdapter = adapter;
    }

    /**
     * One callback per broadcast state except STOP. Each one receives the play index sent with the
     * broadcast.
     */
    public static interface IBackendPlayListener {
        public void onPlayStarted(int playIndex, String uri);

        public void onPlayPrepared(int playIndex);

        public void onPlayPaused(int playIndex);

        public void onPlayRestart(int playIndex);

        public void onPlaying(int playIndex, int currentPosition, int duration);

        public void onPlayCompleted(int playIndex);

        public void onPlayError(int playIndex, int error);
    }

    /**
     * Empty implementation, so a caller can override only the callbacks it needs.
     */
    public static class SimpleBackendPlayListener implements IBackendPlayListener {

        @Override
        public void onPlayStarted(int playIndex, String uri) {

        }

        @Override
        public void onPlayPrepared(int playIndex) {

        }

        @Override
        public void onPlayPaused(int playIndex) {

        }

        @Override
        public void onPlayRestart(int playIndex) {

        }

        @Override
        public void onPlaying(int playIndex, int currentPosition, int duration) {

        }

        @Override
        public void onPlayCompleted(int playIndex) {

        }

        @Override
        public void onPlayError(int playIndex, int error) {

        }
    }

    /**
     * Coarse view of playback: one PlayState per change, progress ticks, and the service stop.
     */
    public interface IBackendPlayAdapter {

        public void onPlayStateChanged(int playIndex, PlayState playState);

        public void onPlayProgress(int playIndex, int currentPosition, int duration);

        public void onPlayServiceStop();
    }

}
