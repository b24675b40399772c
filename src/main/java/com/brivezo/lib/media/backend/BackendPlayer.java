/*
 * Sends playback commands to BackendAudioService as explicit intents through startService, so each
 * call returns at once and the service reads the action string and extras. The play overloads all
 * end in the five-argument form. A single audio becomes a one-element list at index 0, the icon
 * defaults to -1 and showMonitor to false. bind both binds and starts the service, and stopService
 * ends the started state.
 */
package com.brivezo.lib.media.backend;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;

import com.brivezo.lib.media.Audio;

import java.util.ArrayList;

/**
 * 音频播放器，通过向 {@link BackendAudioService} 发送命令对播放进行控制
 *
 */
public final class BackendPlayer {

    /**
     * 开始播放单个音频
     */
    public static void play(Context context,Audio audio) {
        // The lone audio becomes a one-element list, so the service always receives a list plus an
        // index; here the index is 0.
        ArrayList<Audio> playList = new ArrayList<Audio>();
        playList.add(audio);
        play(context,playList, 0);
    }

    public static void play(Context context,ArrayList<Audio> playList, int index) {
        // -1 fails the icon > 0 test below, so no icon extra is sent.
        play(context,playList, index, -1);
    }

    public static void play(Context context,ArrayList<Audio> playList, int index, int icon) {
        play(context,playList, index, icon, false);
    }

    /**
     * 开始/恢复播放音频
     */
    public static void play(Context context,ArrayList<Audio> playList, int index, int icon, boolean showMonitor) {
        Intent intent = new Intent(context, BackendAudioService.class);
        intent.setAction("com.brivezo.android.action.ACTION_PLAY");
        intent.putExtra("com.brivezo.android.extra.AUDIO_PLAY_LIST",playList);
        intent.putExtra("com.brivezo.android.extra.AUDIO_PLAY_INDEX", index);
        // Only positive resource ids are put in the intent; 0 or any negative value leaves the
        // extra absent.
        if (icon > 0) {
            intent.putExtra("com.brivezo.android.extra.notification_small_icon", icon);
        }
        intent.putExtra("com.brivezo.android.extra.MONITOR_PLAY", showMonitor);
        context.startService(intent);
    }

    /**
     * 暂停播放音频
     */
    public static void pause(Context context) {
        Intent intent = new Intent(context, BackendAudioService.class);
        intent.setAction("com.brivezo.android.action.ACTION_PAUSE");
        context.startService(intent);
    }

    /**
     * 重新播放音频
     */
    public static void restart(Context context) {
        Intent intent = new Intent(context, BackendAudioService.class);
        intent.setAction("com.brivezo.android.action.ACTION_RESTART");
        context.startService(intent);
    }

    /**
     * 停止播放音频
     */
    public static void stop(Context context) {
        Intent intent = new Intent(context, BackendAudioService.class);
        intent.setAction("com.brivezo.android.action.ACTION_STOP");
        context.startService(intent);
    }

    /**
     * 绑定服务并启动服务
     */
    public static void bind(Context context,ServiceConnection conn) {
        Intent intent = new Intent(context, BackendAudioService.class);
        intent.setAction("com.brivezo.android.action.ACTION_AUDIO_BIND");
        // BIND_AUTO_CREATE creates the service if it is not running. The startService call after
        // it also marks the service as started, so unbinding alone does not destroy it.
        context.bindService(intent, conn, Context.BIND_AUTO_CREATE);
        context.startService(intent);
    }

    /**
     * 停止服务
     */
    public static void stopService(Context context) {
        Intent intent = new Intent(context, BackendAudioService.class);
        // Under Android's rules, a service that still has bound clients keeps running after this
        // call until they unbind.
        context.stopService(intent);
    }
}
