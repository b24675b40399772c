/*
 * Plays audio as a started service. Each intent action arriving in onStartCommand, including taps
 * on its own notification buttons, moves an index through a list of Audio items and drives a
 * Player. The Player reports back through the IOnPlayListener callbacks, which broadcast each
 * state as an AUDIO_RECEIVER intent and switch the notification's play/pause icon. The list, the
 * index and the monitoring flag are shared by every path, and only ACTION_PLAY sets them through
 * initValues, so that action must come first. When monitoring is on, a Timer broadcasts position
 * and duration every second, and the binder gives bound clients the current uri.
 */
package com.brivezo.lib.media.backend;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.IBinder;
import android.os.RemoteException;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import com.brivezo.lib.media.Audio;
import com.brivezo.lib.media.IOnPlayListener;
import com.brivezo.lib.media.Player;
import com.brivezo.lib.media.R;
import com.brivezo.log.Log;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.brivezo.util.CollectionUtil;
import com.brivezo.util.ResourceUtil;
import com.brivezo.util.TextUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/*
 * 播放流程逻辑
 * togglePlay()---->play()---->startPlay()---->showNotification()
 */
public class BackendAudioService extends Service implements IOnPlayListener {

    /**
     * Keys read by initValues from the ACTION_PLAY intent. The index key is also put on every
     * state broadcast except STOP.
     */
    public static final String EXTRA_AUDIO_LIST = "com.brivezo.android.extra.AUDIO_PLAY_LIST";
    public static final String EXTRA_PLAY_INDEX = "com.brivezo.android.extra.AUDIO_PLAY_INDEX";
    public static final String EXTRA_MONITOR_PLAY = "com.brivezo.android.extra.MONITOR_PLAY";
    public static final String EXTRA_NOTIFICATION_SMALL_ICON = "com.brivezo.android.extra.notification_small_icon";

    private static final String TAG = "media.BackgroundAudioService";

    /**
     * Fixed id derived from a string hash. Every notify call therefore replaces the single
     * notification this service shows.
     */
    private static final int NOTIFICATION_ID = "com.brivezo.lib.media.backend.BackendAudioService"
            .hashCode();

    private AIDLServiceBinder mBinder = new AIDLServiceBinder();
    private Player mPlayer;
    private NotificationManager mNotificationManager;
    private Notification mNotification;
    /**
     * Position in mPlayAudios. playNext and playPre move it before play() clamps it, and playClear
     * sets it to -1.
     */
    private int mPlayIndex;
    private List<Audio> mPlayAudios;
    /**
     * Read from each ACTION_PLAY intent, defaulting to false. It decides whether play and restart
     * start the progress timer.
     */
    private boolean isMonitorPlay;// 是否启动了监听器

    /**
     * Non-null only while a progress task is scheduled.
     */
    private Timer mTimer;

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d(TAG, "....onCreate");
        mPlayer = new Player(this);
        // The Player calls back into this service on each state change, and those callbacks send
        // the broadcasts and icon updates below.
        mPlayer.setIOnPlayListener(this);
        mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        Log.i(TAG, "....onStartCommand, startId: " + startId);

        // A null intent or an unknown action does nothing.
        if (intent != null) {
            String action = intent.getAction();
            if ("com.brivezo.android.action.ACTION_PLAY".equals(action)) {// 开始播放
                // initValues must run first, so play() sees the new list and index.
                initValues(intent);
                play();
            } else if ("com.brivezo.android.action.ACTION_PAUSE".equals(action)) {// 暂停
                pause();
            } else if ("com.brivezo.android.action.ACTION_RESTART".equals(action)) {// 重新开始
                restart();
            } else if ("com.brivezo.android.action.ACTION_STOP".equals(action)) {// 停止
                stop();
            } else if ("com.brivezo.android.action.ACTION_TOGGLE".equals(action)) {// 切换播放状态
                togglePlay();
            } else if ("com.brivezo.android.action.ACTION_PRE_AUDIO".equals(action)) {// 上一首
                playPre();
            } else if ("com.brivezo.android.action.ACTION_NEXT_AUDIO".equals(action)) {// 下一首
                playNext();
            } else if ("com.brivezo.android.action.ACTION_CLEAR_NOTIFICATION".equals(action)) {// 清除通知栏
                playClear();
            } else if ("com.brivezo.android.action.ACTION_AUDIO_STATE".equals(action)) {// 通知播放状态
                notifyPlayState();
            }
        }

        return START_NOT_STICKY;// 服务被杀死后不自动重启
    }

    /**
     * 播放状态通知到BackendPlayer广播</br>
     * 只是单纯的通知，不做任何播放操作，不操作通知栏图标
     */
    private void notifyPlayState() {
        String playState;
        // Anything but active playing, including paused, is reported as COMPLETED. The PLAYING
        // broadcast here carries no position or duration, so the receiver reads both as 0.
        if (mPlayer != null && mPlayer.isPlaying()) {
            playState = "com.brivezo.android.state.PLAYING";
        } else {
            playState = "com.brivezo.android.state.COMPLETED";
        }

        Intent intent = new Intent("com.brivezo.android.action.AUDIO_RECEIVER");
        intent.putExtra("com.brivezo.android.extra.AUDIO_STATE", playState);
        intent.putExtra(EXTRA_PLAY_INDEX, mPlayIndex);
        sendBroadcast(intent);
    }

    private boolean playNext() {
        // The result of play() is returned, so onPlayComplete can tell when the list has run out.
        mPlayIndex++;
        return play();
    }

    private void playPre() {
        // Going below 0 makes play() reset the index to 0 without starting anything.
        mPlayIndex--;
        play();
    }

    /**
     * Returns false when the index is negative, the list is empty, or the index is past the end;
     * otherwise it returns true. For example, with three items and playNext raising the index to
     * 3, the index is clamped back to 2 and false is returned.
     */
    private boolean play() {
        boolean result = false;
        if (mPlayIndex < 0 || CollectionUtil.isEmpty(mPlayAudios)) {
            mPlayIndex = 0;
        } else {
            Audio audio;
            // A one-item list always plays item 0, whatever the index says.
            if (isSingleAudio()) {// singleAudio
                audio = mPlayAudios.get(0);
            } else {// 多集音频
                if (mPlayIndex >= mPlayAudios.size()) {// 防止数组下标越界
                    mPlayIndex = mPlayAudios.size() - 1;
                    return result;
                }
                audio = mPlayAudios.get(mPlayIndex);
            }
            if (audio == null) {// 剧集为空，无法播放
                // A null entry is reported with error code 1 and skipped by recursing on the next
                // index. This call still returns true.
                sendBroadcastError(1);
                mPlayIndex++;
                play();
            } else {
                // Playback starts before the notification is built. The timer starts only when
                // monitoring was requested.
                startPlay(audio.playUri);
                showNotification(audio);
                Log.i(TAG, "monitor play state: " + isMonitorPlay);
                if (isMonitorPlay) {
                    startUpdateTimer();
                }
            }

            result = true;
        }

        return result;
    }

    /** init Service Params */
    private void initValues(Intent intent) {
        // The list is reset on every ACTION_PLAY. Without the list extra it stays empty and the
        // old index is kept, so play() then only resets the index to 0.
        mPlayAudios = new ArrayList<Audio>();
        if (intent.hasExtra(EXTRA_AUDIO_LIST)) {
            mPlayAudios = intent.getParcelableArrayListExtra(EXTRA_AUDIO_LIST);
            mPlayIndex = intent.getIntExtra(EXTRA_PLAY_INDEX, 0);
        }

        isMonitorPlay = intent.getBooleanExtra(EXTRA_MONITOR_PLAY, false);
    }

    /**
     * 更新通知栏播放状态图标</br>
     * 只是切换播放/暂停图标
     */
    private void updateNotificationPlayState(String playState) {

        // Nothing to update until showNotification has built the notification.
        if (mNotification == null || mNotification.contentView == null) {
            return;
        }

        // Playing states show the pause icon and set the notification not to be cleared. Paused or
        // completed show the play icon and make it auto-cancel, so it can be dismissed. Any other
        // state changes neither icon nor flags but still reposts.
        if ("com.brivezo.android.state.RESTART".equals(playState)
                || "com.brivezo.android.state.STARTED".equals(playState)) {

            if (isSingleAudio()) {
                // Single and multi layouts use different button ids, so the id must match the
                // layout chosen in showNotification.
                mNotification.contentView.setImageViewResource(R.id.play_single,
                        R.drawable.lib_media_n_audio_pause);
            } else {
                mNotification.contentView.setImageViewResource(R.id.play,
                        R.drawable.lib_media_n_audio_pause);
            }
            mNotification.flags = Notification.FLAG_NO_CLEAR;
        } else if ("com.brivezo.android.state.PAUSED".equals(playState)
                || "com.brivezo.android.state.COMPLETED".equals(playState)) {

            if (isSingleAudio()) {
                mNotification.contentView.setImageViewResource(R.id.play_single,
                        R.drawable.lib_media_n_audio_play);
            } else {
                mNotification.contentView.setImageViewResource(R.id.play,
                        R.drawable.lib_media_n_audio_play);
            }
            mNotification.flags = Notification.FLAG_AUTO_CANCEL;
        }

        mNotificationManager.notify(NOTIFICATION_ID, mNotification);

    }

    /** 更新通知栏播放图片 */
    private void updateNotificationIcon(Bitmap bitmapIcon) {
        // Reposts the same notification with a new image. A null bitmap empties the image view.
        mNotification.contentView.setImageViewBitmap(R.id.image, bitmapIcon);
        mNotificationManager.notify(NOTIFICATION_ID, mNotification);
    }

    /** 切换播放状态 */
    private void togglePlay() {
        // When the Player has nothing valid, or its togglePlay returns false, the current index is
        // started again through play().
        if (mPlayer.isValid()) {
            boolean playState = this.mPlayer.togglePlay();
            if (!playState) {
                play();
            }
        } else {
            play();
        }
    }

    /** 显示通知栏 */
    private void showNotification(Audio audio) {

        // 图片加载
        final int imageSize = ResourceUtil.dp2px(this, 60f);
        // A fresh RemoteViews is built for each item, so the play button starts as the pause icon
        // until a state update changes it.
        RemoteViews remoteViews = new RemoteViews(getApplication().getPackageName(),
                R.layout.notification_audio_play);
        remoteViews.setTextViewText(R.id.title, audio.title);
        remoteViews.setTextViewText(R.id.content, audio.content);
        if (!isSingleAudio()) { // 多集
            remoteViews.setViewVisibility(R.id.play, View.VISIBLE);
            remoteViews.setViewVisibility(R.id.pre, View.VISIBLE);
            remoteViews.setViewVisibility(R.id.next, View.VISIBLE);
            remoteViews.setViewVisibility(R.id.play_single, View.GONE);
            // default play button state
            remoteViews.setImageViewResource(R.id.play, R.drawable.lib_media_n_audio_pause);
            // set listener
            Intent itToggle = new Intent(this, BackendAudioService.class);
            // Button taps send intents back to this service and arrive through onStartCommand. All
            // of them use request code 0 but differ in action, so each PendingIntent stays
            // distinct.
            itToggle.setAction("com.brivezo.android.action.ACTION_TOGGLE");
            remoteViews.setOnClickPendingIntent(R.id.play,
                    PendingIntent.getService(this, 0, itToggle, PendingIntent.FLAG_UPDATE_CURRENT));
            Intent itPre = new Intent(this, BackendAudioService.class);
            itPre.setAction("com.brivezo.android.action.ACTION_PRE_AUDIO");
            remoteViews.setOnClickPendingIntent(R.id.pre,
                    PendingIntent.getService(this, 0, itPre, PendingIntent.FLAG_UPDATE_CURRENT));
            Intent itNext = new Intent(this, BackendAudioService.class);
            itNext.setAction("com.brivezo.android.action.ACTION_NEXT_AUDIO");
            remoteViews.setOnClickPendingIntent(R.id.next,
                    PendingIntent.getService(this, 0, itNext, PendingIntent.FLAG_UPDATE_CURRENT));
        } else {// 单集
            // Single layout: only the single toggle button is shown, and it sends the same toggle
            // action.
            remoteViews.setViewVisibility(R.id.play, View.GONE);
            remoteViews.setViewVisibility(R.id.pre, View.GONE);
            remoteViews.setViewVisibility(R.id.next, View.GONE);
            remoteViews.setViewVisibility(R.id.play_single, View.VISIBLE);
            // default play button state
            remoteViews.setImageViewResource(R.id.play_single, R.drawable.lib_media_n_audio_pause);
            // set listener
            Intent itToggle = new Intent(this, BackendAudioService.class);
            itToggle.setAction("com.brivezo.android.action.ACTION_TOGGLE");
            remoteViews.setOnClickPendingIntent(R.id.play_single,
                    PendingIntent.getService(this, 0, itToggle, PendingIntent.FLAG_UPDATE_CURRENT));
        }

        // 新建Notification以及相关信息设置

        NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
        // From HONEYCOMB on, the custom view and a small icon are passed to the builder. On older
        // versions the view is assigned to contentView after build.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            builder.setContent(remoteViews);
            // set small icon
            if (audio.iconSmallNotification > 0) {// 如果提供了指定的小图标，则使用指定的小图标
                builder.setSmallIcon(audio.iconSmallNotification);
            } else {// 否则使用默认的小图标
                // Without a positive icon id from the audio, a transparent color resource is used
                // as the small icon.
                builder.setSmallIcon(R.color.transparent);
            }
            mNotification = builder.build();
        } else {
            mNotification = builder.build();
            mNotification.contentView = remoteViews;
        }

        // The ticker joins title and content with no separator, then formats the result into a
        // string resource.
        String content = audio.title + audio.content;
        mNotification.tickerText = TextUtil.formatString(this,
                R.string.notification_background_play_ticker, content);
        mNotification.flags = Notification.FLAG_NO_CLEAR;
        // Dismissing the notification fires ACTION_CLEAR_NOTIFICATION, which reaches playClear and
        // stops the service.
        Intent intent = new Intent(this, BackendAudioService.class);
        intent.setAction("com.brivezo.android.action.ACTION_CLEAR_NOTIFICATION");
        mNotification.deleteIntent = PendingIntent.getService(this, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        // Posted first without the loaded picture. The image callbacks below repost it.
        mNotificationManager.notify(NOTIFICATION_ID, mNotification);

        // 加载更新通知栏图标
        String audioIcon = !TextUtils.isEmpty(audio.icon) ? audio.icon
                : audio.iconDefault;
        // Falls back to iconDefault when icon is empty and loads at a 60dp square. Start, failure
        // and cancel all post a null bitmap, so the previous item's picture is not left showing.
        ImageLoader.getInstance().loadImage(audioIcon, new ImageSize(imageSize, imageSize), null,
                new ImageLoadingListener() {

                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                        updateNotificationIcon(null);
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        updateNotificationIcon(null);
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        updateNotificationIcon(loadedImage);
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                        updateNotificationIcon(null);
                    }
                });
    }

    private boolean isSingleAudio() {
        // Exactly one item selects the single-button layout. Any other count selects the
        // multi-button layout.
        return CollectionUtil.size(mPlayAudios) == 1;
    }

    @Override
    public void onPlayStart(MediaPlayer mp, String uri) {
        // broadcast, notify receiver play state
        sendBroadcast("com.brivezo.android.state.STARTED", mPlayIndex, uri);
        updateNotificationPlayState("com.brivezo.android.state.STARTED");
    }

    @Override
    public void onPlayPrepared(MediaPlayer mp) {
        // No icon change here: the pause icon was already set on start.
        sendBroadcast("com.brivezo.android.state.PREPARED", mPlayIndex, null);
    }

    @Override
    public void onPlayPaused(MediaPlayer mp) {
        sendBroadcast("com.brivezo.android.state.PAUSED", mPlayIndex, null);
        updateNotificationPlayState("com.brivezo.android.state.PAUSED");
        // The timer stops on any pause, including one not requested through pause().
        stopUpdateTimer();
    }

    @Override
    public void onPlayRestarted(MediaPlayer mp) {
        // The timer is not restarted here; restart() does that when monitoring is on.
        sendBroadcast("com.brivezo.android.state.RESTART", mPlayIndex, null);
        updateNotificationPlayState("com.brivezo.android.state.RESTART");
    }

    @Override
    public void onPlayComplete(MediaPlayer mp, boolean success, int error) {
        // On success the next item is tried. When playNext returns false, as after the last of
        // three items, the timer stops and the icon shows play. On failure the index does not
        // advance: the Player's error code is broadcast and the timer and icon are handled the
        // same way.
        if (success) {// 播放成功
            sendBroadcast("com.brivezo.android.state.COMPLETED", mPlayIndex, null);
            boolean playSuccess = playNext();
            if (!playSuccess) {// 播放完毕！！！
                stopUpdateTimer();
                updateNotificationPlayState("com.brivezo.android.state.COMPLETED");
            }
        } else {// 播放失败
            sendBroadcastError(error);
            stopUpdateTimer();
            updateNotificationPlayState("com.brivezo.android.state.COMPLETED");
        }
    }

    /**
     * Sent each second by UpdateTimeTask, always with state PLAYING plus the index, position and
     * duration.
     */
    private void sendBroadcastPlaying(String playerState, int currentPosition, int duration) {
        Intent intent = new Intent("com.brivezo.android.action.AUDIO_RECEIVER");
        intent.putExtra("com.brivezo.android.extra.AUDIO_STATE", "com.brivezo.android.state.PLAYING");
        intent.putExtra(EXTRA_PLAY_INDEX, mPlayIndex);
        intent.putExtra("com.brivezo.android.extra.CURRENT_POSITION", currentPosition);
        intent.putExtra("com.brivezo.android.extra.AUDIO_DURATION", duration);
        sendBroadcast(intent);
    }

    private void sendBroadcastError(int errorCode) {
        Intent intent = new Intent("com.brivezo.android.action.AUDIO_RECEIVER");
        intent.putExtra("com.brivezo.android.extra.AUDIO_STATE", "com.brivezo.android.state.ERROR");
        intent.putExtra(EXTRA_PLAY_INDEX, mPlayIndex);
        intent.putExtra("com.brivezo.android.extra.AUDIO_ERROR_CODE", errorCode);
        sendBroadcast(intent);
    }

    private void sendBroadcast(String playState, int playIndex, String mediaUri) {
        Intent intent = new Intent("com.brivezo.android.action.AUDIO_RECEIVER");
        intent.putExtra("com.brivezo.android.extra.AUDIO_STATE", playState);
        intent.putExtra(EXTRA_PLAY_INDEX, playIndex);
        if (mediaUri != null) {
            intent.putExtra("com.brivezo.android.extra.AUDIO_PLAY_URI", mediaUri);
        }
        sendBroadcast(intent);
    }

    /**
     * Carries no index, because the receiver's STOP branch does not read one.
     */
    private void sendBroadcastServiceStop() {
        Intent intent = new Intent("com.brivezo.android.action.AUDIO_RECEIVER");
        intent.putExtra("com.brivezo.android.extra.AUDIO_STATE", "com.brivezo.android.state.STOP");
        sendBroadcast(intent);
    }

    private void startPlay(String uri) {
        mPlayer.startPlay(uri);
    }

    /** 更新通知栏和Player */
    private void pause() {
        // This method sends no broadcast and changes no icon; onPlayPaused does that.
        if (mPlayer != null && mPlayer.isPlaying()) {
            mPlayer.pause();
        }
        if (isMonitorPlay) {
            stopUpdateTimer();
        }
    }

    /** 更新通知栏和Player */
    private void restart() {

        // Only a paused Player is restarted. The timer restarts whenever monitoring is on.
        if (mPlayer != null && mPlayer.isPaused()) {
            mPlayer.restart();
        }
        if (isMonitorPlay) {
            startUpdateTimer();
        }
    }

    /** 更新Player */
    private void stop() {
        Log.e(TAG, "stop");
        if (mPlayer != null && mPlayer.isPlaying()) {
            mPlayer.stop();
        }
        // After stopSelf, once the service is destroyed, onDestroy cancels the notifications and
        // stops the Player.
        stopUpdateTimer();
        stopSelf();
    }

    /** 清除通知并停止Service */
    private void playClear() {
        if (mPlayer != null && mPlayer.isPlaying()) {
            mPlayer.stop();
        }
        // COMPLETED is broadcast with the old index before the index becomes -1. The STOP
        // broadcast then makes the receiver notify its adapter and call BackendPlayer.stop.
        sendBroadcast("com.brivezo.android.state.COMPLETED", mPlayIndex, null);
        mPlayIndex = -1;
        stopUpdateTimer();
        sendBroadcastServiceStop();
        stopSelf();
    }

    /** 获取正在播放的链接地址，如果没有为null */
    public String getPlayingUri() {
        // Answers binder clients. It stays null unless the list has an item at mPlayIndex and the
        // Player is playing.
        String uri = null;
        if (mPlayAudios != null) {
            Audio item = CollectionUtil.get(mPlayAudios, this.mPlayIndex);
            if (item == null || mPlayer == null || !mPlayer.isPlaying()) {
                uri = null;
            } else {
                uri = item.playUri;
            }
        }
        return uri;
    }

    /** Service Destroy */
    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.e(TAG, "------ onDestroy...");
        if (mNotificationManager != null) {
            // cancelAll removes every notification this app posted, not only NOTIFICATION_ID.
            mNotificationManager.cancelAll();
        }

        stopUpdateTimer();
        if (mPlayer != null) {
            mPlayer.stop();
        }

        stopSelf();
    }

    /**
     * Binder returned by onBind. Its single call runs on a binder thread and returns
     * getPlayingUri().
     */
    class AIDLServiceBinder extends IBackendAudioService.Stub {

        @Override
        public String getPlayUri() throws RemoteException {
            return getPlayingUri();
        }

    }

    /**
     * Runs on the Timer's own thread each second. It broadcasts only while the Player is playing,
     * so a paused or stopped Player sends nothing.
     */
    private class UpdateTimeTask extends TimerTask {

        @Override
        public void run() {
            Log.w(TAG, "update timer ...");
            if (mPlayer.isPlaying()) {
            	int currentPosition = mPlayer.getCurrentPosition();
            	int duration = mPlayer.getDuration();
            	sendBroadcastPlaying("com.brivezo.android.state.PLAYING", currentPosition, duration);
            }

        }
    }

    private void startUpdateTimer() {
        // Any running Timer is cancelled first, so only one task sends progress.
        stopUpdateTimer();
        mTimer = new Timer();

        // No initial delay, then a run every 1000 ms.
        mTimer.schedule(new UpdateTimeTask(), 0, 1000);
    }

    private void stopUpdateTimer() {
        if (mTimer != null) {
            // Cancelling and then nulling makes repeated calls harmless, and many paths call this
            // method.
            mTimer.cancel();
            mTimer = null;
        }
    }

}
