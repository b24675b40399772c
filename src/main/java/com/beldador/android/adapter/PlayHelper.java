/*
 * Tracks which list row's audio is playing through one Player and redraws whichever adapter the
 * helper was built with, so rows can show their state. play() toggles: the same position stops,
 * and a different position stops the current one and then starts the new url. The shared state is
 * mPlayingIndex. playOnce sets it, and both stopPlay and the completion callback reset it to -1
 * and then refresh the adapter. getPlayState reads it while rows are rebound.
 */
package com.beldador.android.adapter;

import android.content.Context;
import android.media.MediaPlayer;
import android.support.v7.widget.RecyclerView;
import android.widget.BaseAdapter;
import android.widget.BaseExpandableListAdapter;

import com.brivezo.lib.media.IOnPlayListener;
import com.brivezo.lib.media.Player;
import com.beldador.android.core.VoiceManager;

/** 播放状态帮助类 */
public final class PlayHelper {
    private static final String TAG = "adapter.PlayHelper";

    public static final int PLAY_STATE_NONE = 0;// 对语音控件进行初始化
    public static final int PLAY_STATE_START = 1;// 语音开始
    public static final int PLAY_STATE_PAUSE = 2;// 语音暂停
    public static final int PLAY_STATE_RESTART = 3;// 恢复播放
    public static final int PLAY_STATE_FINISH = 4;// 语音播放结束
    public static final int PLAY_STATE_PLAYING = 5;// 正在播放
    public static final int PLAY_STATE_DOWNLOADING = 6;// 正在下载

    private Context mContext;

    private Player mPlayer;
    /**
     * -1 means no row is playing; getPlayState compares each position against this value.
     */
    private int mPlayingIndex = -1;

    /**
     * Only one of these three adapters is set, by whichever constructor ran; notifyAdapter checks
     * them in this order.
     */
    private BaseAdapter mAdapter;
    private BaseExpandableListAdapter mExpandableAdapter;
    private RecyclerView.Adapter mRecyclerViewAdapter;

    protected IPlayHelperListener mPlayHelperListener;

    private IOnPlayListener mUrlOnPlayerOnceListener = new OnPlayOnceListener();

    private boolean hadToastUserVoice = false;// 用于标记是否已经提示用户打开声音
    private boolean isPlayEnable;

    public PlayHelper(Context context, BaseAdapter adapter) {
        mContext = context;
        mAdapter = adapter;
        initPlayer(context);
    }

    public PlayHelper(Context context, BaseExpandableListAdapter adapter) {
        mContext = context;
        mExpandableAdapter = adapter;
        initPlayer(context);
    }

    public PlayHelper(Context context, RecyclerView.Adapter recyclerViewAdapter) {
        mContext = context;
        mRecyclerViewAdapter = recyclerViewAdapter;
        initPlayer(context);
    }


    private void initPlayer(Context context) {
        mPlayer = new Player(context);
    }

    public boolean isPlayEnable() {
        return isPlayEnable;
    }

    /**
     * Only two states come from here. With row 3 playing, getPlayState(3) returns
     * PLAY_STATE_PLAYING (5) and any other position returns PLAY_STATE_NONE (0).
     */
    public int getPlayState(int position) {
        if (mPlayingIndex == position) {
            return PLAY_STATE_PLAYING;
        }
        return PLAY_STATE_NONE;
    }


    private void notifyAdapter() {
        if(mAdapter != null)
            mAdapter.notifyDataSetChanged();
        else if(mExpandableAdapter != null)
            mExpandableAdapter.notifyDataSetChanged();
        else if(mRecyclerViewAdapter != null)
            mRecyclerViewAdapter.notifyDataSetChanged();
    }

    /** 停止播放 **/
    public void stopPlay() {
        if (mPlayer != null) {
            mPlayer.stop();
        }
        onPlayStopped();
        isPlayEnable = false;
        // The index is cleared before notifyAdapter so that the redrawn rows already see no
        // playing row.
        mPlayingIndex = -1;
        // notify adapter
        notifyAdapter();
    }

    /** 语音是否正在播放 **/
    public boolean isPlaying() {
        return mPlayer.isPlaying();
    }

    /** 语音是暂停 **/
    public boolean isPaused() {
        return mPlayer.isPaused();
    }

    private void onPlayStopped() {

    }

    /**
     * Tapping the row that is playing only stops it. Tapping another row stops the current one
     * first, so at most one url plays at a time.
     */
    protected void play(int position, String url) {
        boolean trigger = mPlayingIndex == position;
        if (trigger) {
            stopPlay();
        } else {
            stopPlay();
            playOnce(position, url);
        }
    }

    private void playOnce(int position, String url) {
        isPlayEnable = true;
        // The listener is told the state changed before the new url is started.
        performPlayStateChanged(PLAY_STATE_FINISH);
        // The completion listener is installed before startPlay, so a finished or failed play
        // clears the index.
        mPlayer.setIOnPlayListener(mUrlOnPlayerOnceListener);
        mPlayingIndex = position;

        // prompt user open the volumn
        checkVolumnSetting();

        mPlayer.startPlay(url);
    }

    // 播放即提醒用户音量已关闭
    public void checkVolumnSetting() {
        // The volume check runs only on the first play for each helper instance.
        if (!hadToastUserVoice) {
            VoiceManager.checkVolumnSetting(mContext);
            hadToastUserVoice = true;
        }
    }

    protected void performPlayStateChanged(int playState) {
        if (mPlayHelperListener != null) {
            mPlayHelperListener.onPlayStateChanged(playState);
        }
    }

    public void setIPlayHelperListener(IPlayHelperListener l) {
        mPlayHelperListener = l;
    }

    public interface IPlayHelperListener {
        public void onPlayStateChanged(int playState);
    }

    private class OnPlayOnceListener implements IOnPlayListener {

        @Override
        public void onPlayStart(MediaPlayer mp, String uri) {

        }
        @Override
        public void onPlayPrepared(MediaPlayer mp) {

        }
        @Override
        public void onPlayPaused(MediaPlayer mp) {

        }

        @Override
        public void onPlayRestarted(MediaPlayer mediaPlayer) {

        }

        @Override
        public void onPlayComplete(MediaPlayer mp, boolean isSuccess, int errorCode) {
            // This runs whether isSuccess is true or false. It clears the row and redraws;
            // isPlayEnable is left as it is and is only cleared by stopPlay.
            mPlayingIndex = -1;
            onPlayStopped();

            // notify ListView change data
            notifyAdapter();
        }
    }
}
