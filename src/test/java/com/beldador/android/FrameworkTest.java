/*
 * Runs the framework's download, background audio, voice recording, video player, web view,
 * activity rebuild, Alipay sign-in, JSON cache and text bubble dialog parts under Robolectric,
 * each test first getting the home activity from AppRunner. Services are not started for real:
 * each service test takes the recorded start intent from the shadow application and builds the
 * service by hand with that intent. Results that arrive asynchronously are awaited with
 * AppRunner.until and AppRunner.pump, which bound each wait. Shared helpers are app() for the
 * Robolectric application and show() for attaching a fragment to the home activity.
 */
package com.beldador.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Base64;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.VideoView;

import com.alibaba.fastjson.JSONObject;
import com.beldador.android.app.TextBubbleDialog;
import com.beldador.android.net.query.ProductionQuery;
import com.beldador.android.ui.ActivityLogin;
import com.beldador.android.ui.FragmentComment;
import com.brivezo.app.ActivityManager;
import com.brivezo.app.FragmentWebView;
import com.brivezo.app.TransitoryActivity;
import com.brivezo.app.VideoPalyerActivity;
import com.brivezo.downloader.DownloadAction;
import com.brivezo.downloader.DownloadService;
import com.brivezo.downloader.Downloader;
import com.brivezo.downloader.InstallApkReceiver;
import com.brivezo.lib.auth.IOAuthListener;
import com.brivezo.lib.auth.OAuth;
import com.brivezo.lib.auth.alipay.AlipayAuth;
import com.brivezo.lib.media.Audio;
import com.brivezo.lib.media.MP3Record;
import com.brivezo.lib.media.PlayState;
import com.brivezo.lib.media.Util;
import com.brivezo.lib.media.backend.BackendAudioReceiver;
import com.brivezo.lib.media.backend.BackendAudioService;
import com.brivezo.lib.media.backend.BackendPlayer;
import com.brivezo.net.cache.CacheManger;
import com.brivezo.net.wrapper.SimpleRespondListener;
import com.brivezo.widget.webview.WebViewImprove;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.security.KeyPairGenerator;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import server.ApiServer;

/** The framework's own parts (L1..L9), each run from its own entry. */
@RunWith(RobolectricTestRunner.class)
public class FrameworkTest {

    /**
     * Returns the Robolectric application for the running test; the tests use it for directories,
     * system services and the shadow lists of started services, activities and broadcasts.
     */
    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** L1: an .apk uploaded with addfiles is downloaded by the service, announced and offered for install. */
    @Test
    public void downloadServiceFetchesApkAndOffersInstall() throws Exception {
        Activity home = AppRunner.home();
        // The upload needs a real file, so a few bytes are written into the cache directory; the
        // same bytes are compared against the downloaded file later.
        File apk = new File(app().getCacheDir(), "game.apk");
        byte[] bytes = "PK fake apk".getBytes("UTF-8");
        Files.write(apk.toPath(), bytes);
        // Filled by the upload callback; it is final because the anonymous listener captures it.
        final List<String> urls = new ArrayList<>();
        ProductionQuery.addfiles(home, Collections.singletonList(apk.getPath()), new SimpleRespondListener<List<String>>() {
            @Override
            public void onSuccess(List<String> list) {
                urls.addAll(list);
            }
        });
        // The upload answers asynchronously, so this waits up to 5000 ms for the first URL and
        // fails if none arrives.
        assertTrue(AppRunner.until(() -> !urls.isEmpty(), 5000));

        // The download is written here, and the install intent must point at exactly this path.
        String target = new File(app().getFilesDir(), "dl/game.apk").getPath();
        // Under Robolectric, startService only records the intent; the next two lines fetch it and
        // run the service's onStartCommand with startId 1.
        home.startService(new Intent(home, DownloadService.class).putExtra(DownloadService.EXTRA_DOWNLOADER,
                new Downloader("游戏", urls.get(0), target, R.drawable.add_picture, R.drawable.add_picture, false)));
        Intent command = shadowOf(app()).getNextStartedService();
        Robolectric.buildService(DownloadService.class, command).create().startCommand(0, 1);
        NotificationManager nm = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification id is the hashCode of the downloaded URL; the wait ends once that
        // notification carries a content intent.
        assertTrue(AppRunner.until(() -> shadowOf(nm).getNotification(urls.get(0).hashCode()).contentIntent != null, 5000));
        assertTrue(shadowOf(app()).getBroadcastIntents().stream()
                .anyMatch(i -> DownloadAction.ACTION_DOWNLOAD_COMPLETED.equals(i.getAction())));
        assertTrue(Arrays.equals(bytes, Files.readAllBytes(new File(target).toPath())));
        Notification done = shadowOf(nm).getNotification(urls.get(0).hashCode());
        assertEquals("下载完成，点击安装", shadowOf(done).getContentText().toString());
        // The saved intent inside the PendingIntent is the install request: it must use the APK
        // MIME type and point at the target file.
        Intent install = shadowOf(done.contentIntent).getSavedIntent();
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(target, install.getData().getPath());

        // InstallApkReceiver answers the install broadcast with the same intent
        app().sendBroadcast(new Intent(DownloadAction.ACTION_INSTALL_APK).putExtra(InstallApkReceiver.EXTRA_APK_FILE_PATH, target));
        // Lets the receiver run on the main looper before the started activity is read; nextIntent
        // then returns the ACTION_VIEW intent it started.
        AppRunner.pump(100);
        Intent started = AppRunner.nextIntent();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals(install.getData(), started.getData());
    }

    /** L2: two audios play one after the other in the background service; the receiver follows, clearing stops. */
    @Test
    public void backendAudioPlaysListAndReceiverFollows() {
        Activity home = AppRunner.home();
        ArrayList<Audio> list = new ArrayList<>();
        // Each song is registered with ShadowMediaPlayer as MediaInfo(1000, 100), a 1000 ms
        // duration and a 100 ms preparation delay, so the shadow player can prepare and finish it
        // without a network.
        for (int i = 1; i <= 2; i++) {
            Audio a = new Audio();
            a.title = "第" + i + "首";
            a.content = "儿歌";
            a.playUri = ApiServer.HOST + "/files/song" + i + ".mp3";
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(a.playUri), new ShadowMediaPlayer.MediaInfo(1000, 100));
            list.add(a);
        }
        final List<String> events = new ArrayList<>();
        BackendAudioReceiver receiver = new BackendAudioReceiver();
        receiver.setIBackendPlayListener(new BackendAudioReceiver.SimpleBackendPlayListener() {
            @Override
            public void onPlayStarted(int index, String uri) {
                // Only the file name after the last slash is kept, so events read "started
                // song1.mp3".
                events.add("started " + uri.substring(uri.lastIndexOf('/') + 1));
            }
        });
        receiver.bindBackendAdapter(new BackendAudioReceiver.IBackendPlayAdapter() {
            public void onPlayStateChanged(int index, PlayState state) {
                events.add(index + " " + state);
            }

            public void onPlayProgress(int index, int position, int duration) {
            }

            public void onPlayServiceStop() {
                events.add("stop");
            }
        });
        // The receiver only hears broadcasts sent with this action, so the events list depends on
        // the service using it.
        home.registerReceiver(receiver, new IntentFilter("com.brivezo.android.action.AUDIO_RECEIVER"));

        BackendPlayer.play(home, list, 0);
        Intent command = shadowOf(app()).getNextStartedService();
        // The service is created here and its onStartCommand is called directly, because the test
        // needs the instance to send it a second command later.
        BackendAudioService service = Robolectric.buildService(BackendAudioService.class, command).create().get();
        service.onStartCommand(command, 0, 1);
        // "1 None" means the second song, index 1, has ended; both songs take about 2.2 s of
        // looper time, so the wait allows 10000 ms.
        assertTrue(AppRunner.until(() -> events.contains("1 None"), 10000));
        NotificationManager nm = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        Notification n = shadowOf(nm).getAllNotifications().get(0);
        // The notification follows the current track, so by now its ticker names the second song.
        assertEquals("正在播放：第2首儿歌", n.tickerText.toString());
        // swiping the notification away clears it and stops the service through the receiver
        service.onStartCommand(shadowOf(n.deleteIntent).getSavedIntent(), 0, 2);
        // Lets the receiver handle the broadcasts that the delete-intent command caused.
        AppRunner.pump(100);
        // The whole list is compared as a string, so order and repeats count: each song goes
        // started, Buffering, Playing, None, and the list ends with stop after the notification is
        // cleared.
        assertEquals("[started song1.mp3, 0 Buffering, 0 Playing, 0 None, started song2.mp3, 1 Buffering, 1 Playing,"
                + " 1 None, 1 None, stop]", events.toString());
        assertEquals("com.brivezo.android.action.ACTION_STOP", shadowOf(app()).getNextStartedService().getAction());
    }

    /** L3: holding the voice button of the comment input records an MP3 and reports it once; a short one is refused. */
    @Test
    public void voiceCommentRecordsFileAndReportsOnce() {
        // Sets the shadow external storage state to mounted before the comment fragment is shown.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        FragmentComment fragment = new FragmentComment();
        show((FragmentActivity) AppRunner.home(), fragment);
        View root = fragment.getView();
        // Switches the comment input to voice mode so that btn_voice_action handles touches.
        root.findViewById(R.id.btn_change_to_input_voice).performClick();
        View voice = root.findViewById(R.id.btn_voice_action);
        // Both touches share the time t, so the hold length comes only from the pump calls between
        // down and up.
        long t = SystemClock.uptimeMillis();
        voice.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        AppRunner.pump(300);
        voice.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 1, 1, 0));
        AppRunner.pump(300);
        // A 300 ms hold is too short: no recording is kept and a toast appears; texts() joins the
        // toast's texts, each ending in a newline.
        assertEquals("请再多说点~\n", AppRunner.texts(ShadowToast.getLatestToast().getView()));
        voice.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        // A 2500 ms hold is long enough: the recording dialog is showing, and the release closes
        // it and leaves an MP3 over 4000 bytes in a directory named recorder.
        AppRunner.pump(2500);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        voice.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 1, 1, 0));
        AppRunner.pump(500);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        File mp3 = new File(Util.getRecorderFilePath("upload_recorder.mp3"));
        assertEquals("recorder", mp3.getParentFile().getName());
        assertTrue(mp3.length() > 4000);
        // the voice is sent once: logged out, that opens the login screen once
        assertEquals(ActivityLogin.class.getName(), AppRunner.nextIntent().getComponent().getClassName());
        // a cancelled recording reaches onRecordCancel (its dialog closes) and the main looper goes on
        voice.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        AppRunner.pump(300);
        // A third press shows the dialog again; the recorder is then read from the input view's
        // mRecord field by reflection and told the recording was cancelled.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ((MP3Record) ReflectionHelpers.getField(root.findViewById(R.id.lay_input_text_voice), "mRecord")).notifyRecordCanceled();
        // Runs at most 10 main-looper tasks, so work that keeps posting itself fails the idle
        // check instead of hanging the test.
        for (int i = 0; i < 10 && !shadowOf(Looper.getMainLooper()).isIdle(); i++) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        assertTrue(shadowOf(Looper.getMainLooper()).isIdle());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // A cancelled recording sends nothing, so no further activity is started.
        assertNull(AppRunner.nextIntent());
    }

    private static void show(FragmentActivity host, Fragment fragment) {
        // executePendingTransactions runs the add right away, so the fragment's view exists when
        // show returns; pump then lets posted work run.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
        host.getSupportFragmentManager().executePendingTransactions();
        AppRunner.pump(100);
    }

    /** L4: the player plays the URI it is given, hides its progress when prepared and closes when done. */
    @Test
    public void videoPlayerPlaysUri() {
        String url = ApiServer.HOST + "/files/clip.mp4";
        VideoPalyerActivity player = AppRunner.open(new Intent(AppRunner.home(), VideoPalyerActivity.class)
                .putExtra(VideoPalyerActivity.EXTRA_VIDEO_URL, url));
        // The player's views come from the framework's R class, not the app's.
        VideoView video = (VideoView) player.findViewById(com.brivezo.framework.R.id.video_view);
        View progress = player.findViewById(com.brivezo.framework.R.id.lay_progress);
        assertEquals(url, shadowOf(video).getVideoURIString());
        assertEquals(ShadowVideoView.START, shadowOf(video).getCurrentVideoState());
        assertEquals(View.VISIBLE, progress.getVisibility());
        // The shadow never prepares or completes the video by itself, so the listeners are called
        // by hand with a null player.
        shadowOf(video).getOnPreparedListener().onPrepared(null);
        assertEquals(View.GONE, progress.getVisibility());
        shadowOf(video).getOnCompletionListener().onCompletion(null);
        assertTrue(player.isFinishing());
    }

    /** L5: the web fragment loads its page, hears the load end and reports its callback URL. */
    @Test
    public void webFragmentLoadsPageAndReportsCallback() {
        FragmentWebView fragment = new FragmentWebView();
        Bundle args = new Bundle();
        // The callback URL is passed in the fragment's arguments before the fragment is shown.
        args.putString(FragmentWebView.KEY_CALLBACK_URL, "http://callback.example/done");
        fragment.setArguments(args);
        final List<String> got = new ArrayList<>();
        fragment.setIWebViewListener(got::add);
        show((FragmentActivity) AppRunner.home(), fragment);
        String page = ApiServer.HOST + "/files/page.html";
        fragment.loadUrl(page);
        WebViewImprove web = (WebViewImprove) fragment.getWebView();
        assertTrue(AppRunner.until(() -> page.equals(shadowOf(web).getLastLoadedUrl()), 3000));
        // Progress 100 is the load end that the fragment listens for.
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
        // A URL that extends the callback URL with a query must be taken over (true) and passed
        // whole to the listener.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://callback.example/done?code=7"));
        assertEquals("[http://callback.example/done?code=7]", got.toString());
    }

    /** A screen ActivityManager can leave and rebuild (nothing in the app extends TransitoryActivity). */
    public static class NoteActivity extends TransitoryActivity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            EditText text = new EditText(this);
            // The id lets the test find the field, and the platform saves a view's state only when
            // it has an id.
            text.setId(R.id.edt_speech);
            setContentView(text);
        }
    }

    /** L6: a TransitoryActivity left through ActivityManager comes back with its extras and typed text. */
    @Test
    public void transitoryActivityIsRebuiltWithExtrasAndState() {
        // The match extra and the typed text are what the rebuilt screen must keep.
        NoteActivity note = AppRunner.open(new Intent(AppRunner.home(), NoteActivity.class).putExtra("match", "7"));
        ((EditText) note.findViewById(R.id.edt_speech)).setText("草稿");
        // init() is called before ActivityManager starts or finishes anything.
        ActivityManager.init();
        ActivityManager.startActivity(note, new Intent(note, VideoPalyerActivity.class));
        // next() returns the player started on the line above; finishing it through
        // ActivityManager makes NoteActivity start again.
        ActivityManager.finishActivity(AppRunner.next());
        NoteActivity rebuilt = (NoteActivity) AppRunner.next();
        assertEquals("7", rebuilt.getIntent().getStringExtra("match"));
        assertEquals("草稿", ((EditText) rebuilt.findViewById(R.id.edt_speech)).getText().toString());
    }

    /** L7: Alipay sign-in with a signed request reports the stand-in's cancel to the listener. */
    @Test
    public void alipayAuthReportsCancel() throws Exception {
        Activity home = AppRunner.home();
        // A fresh 1024-bit RSA key is made for each run; getEncoded gives its PKCS#8 bytes, which
        // are Base64-encoded without line breaks.
        KeyPairGenerator gen = KeyPairGenerator.getInstance("RSA");
        gen.initialize(1024);
        String key = Base64.encodeToString(gen.generateKeyPair().getPrivate().getEncoded(), Base64.NO_WRAP);
        final List<String> got = new ArrayList<>();
        OAuth.auth(home, "alipay", AlipayAuth.createAuthInfo("2016", "2088", "t1", key), new IOAuthListener() {
            public void onOAuthSuccess(String site, String uid, String token) {
                got.add(site + " " + uid);
            }

            public void onOAuthFailure(String site, String error) {
                got.add(site + " " + error);
            }
        });
        assertTrue(AppRunner.until(() -> !got.isEmpty(), 3000));
        // The attempt must end in the failure callback with the cancel message, and no uid is
        // reported.
        assertEquals("[alipay 用户取消]", got.toString());
    }

    /** L8: JSON stored in the cache reads back until it is forced stale or expires. */
    @Test
    public void cacheStoresAndReadsJson() {
        AppRunner.home();
        CacheManger.init(app(), 1);
        // Stores a list together with an extra map under key k, valid for 60000 ms.
        CacheManger.update("k", Arrays.asList("a", "b"), Collections.singletonMap("x", 1), 60000);
        assertEquals(Arrays.asList("a", "b"), CacheManger.queryList("k", String.class));
        assertEquals("{\"x\":1}", CacheManger.queryExtra("k", JSONObject.class).toJSONString());
        // Forcing the entry stale makes query return null even though its lifetime has not run
        // out.
        CacheManger.updateForce("k", true);
        assertNull(CacheManger.query("k"));
        // A lifetime of -1000 ms means the entry is already expired when it is stored.
        CacheManger.update("old", "x", -1000);
        assertNull(CacheManger.query("old"));
    }

    /** L9: the text bubble's pickers set the reported size; every layout with the framework's widgets inflates. */
    @Test
    public void textBubbleDialogAndLayouts() throws Exception {
        Activity home = AppRunner.home();
        // Starts with the text, size 20 and Color.RED; RED prints as ffff0000 in hex.
        TextBubbleDialog dialog = new TextBubbleDialog(home, "你好", 20, Color.RED);
        final List<String> got = new ArrayList<>();
        dialog.setIOnTextBubbleListener((text, color, size) -> got.add(text + " " + Integer.toHexString(color) + " " + size));
        dialog.show();
        // Opening the size picker after the color picker hides the color picker, so only one
        // picker is shown.
        dialog.findViewById(R.id.btn_color_selector).performClick();
        dialog.findViewById(R.id.btn_text_size).performClick();
        assertEquals(View.GONE, dialog.findViewById(R.id.lay_color_picker).getVisibility());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.lay_text_size_picker).getVisibility());
        dialog.findViewById(R.id.btn_done).performClick();
        ((ViewGroup) dialog.findViewById(R.id.dtp2)).getChildAt(0).performClick();
        // The first done reports size 20; clicking the first child of dtp2 in between makes this
        // done report 21.
        dialog.findViewById(R.id.btn_done).performClick();
        assertEquals("[你好 ffff0000 20, 你好 ffff0000 21]", got.toString());

        List<String> broken = new ArrayList<>();
        // Every R.layout field is inflated into a new FrameLayout so layout params resolve;
        // failures are collected rather than thrown, so one run lists every broken layout.
        for (Field f : R.layout.class.getFields()) {
            try {
                View.inflate(home, f.getInt(null), new FrameLayout(home));
            } catch (Exception e) {
                broken.add(f.getName() + ": " + e);
            }
        }
        assertEquals("[]", broken.toString());
    }
}
