/*
 * Full-screen player that plays the video URL passed in the intent extra, and closes itself when
 * playback ends or the user goes back. Playback starts in onResume. onPause pauses the video and
 * records that in mPaused, so the next onResume resumes instead of restarting from the URL. A
 * progress layout shows from the start of loading until onPrepared, and the back icon appears and
 * hides together with the media controller.
 */
package com.brivezo.app;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.VideoView;

import com.brivezo.framework.R;
import com.brivezo.util.TextUtil;

import java.util.concurrent.atomic.AtomicBoolean;

public class VideoPalyerActivity extends BaseActivity implements MediaPlayer.OnErrorListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener {

    public static final String EXTRA_VIDEO_URL = "extra_video_url";

    private ImageView ivVideoBack;
    private VideoView mVideoView;
    /**
     * Set only when onPause actually paused the video; read and cleared by onResume.
     */
    private AtomicBoolean mPaused = new AtomicBoolean(false);
    private LinearLayout layProgress;

    /**
     * Controller whose show and hide also toggle the back icon, so the icon is visible while the
     * controls are.
     */
    private class MyMediaController extends MediaController {
        private MyMediaController(Context context) {
            super(context);
        }

        @Override
        public void hide() {
            super.hide();
            ivVideoBack.setVisibility(View.GONE);
        }

        @Override
        public void show(int timeout) {
            super.show(timeout);
            ivVideoBack.setVisibility(View.VISIBLE);
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both window changes come before setContentView, because requestWindowFeature must be
        // called before content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.lib_core_activity_video_player);
        mVideoView = (VideoView) findViewById(R.id.video_view);
        ivVideoBack = (ImageView) findViewById(R.id.iv_video_back);
        ivVideoBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exit();
            }
        });
        mVideoView.setMediaController(new MyMediaController(this));

        mVideoView.setOnErrorListener(this);
        mVideoView.setOnCompletionListener(this);
        mVideoView.setOnPreparedListener(this);
        layProgress = (LinearLayout) findViewById(R.id.lay_progress);
    }

    @Override
    protected void onResume() {
        super.onResume();
        String videoFile = getIntent().getStringExtra(EXTRA_VIDEO_URL);
        // Returning from a pause resumes in place. Otherwise a non-empty URL is loaded from the
        // start, which is also what happens on the first resume. With no URL and no pause, nothing
        // plays.
        if (mPaused.get() && mVideoView != null) {
            mVideoView.resume();
            mPaused.set(false);
        } else if (!TextUtil.isEmpty(videoFile) && mVideoView != null) {
            // The progress view stays up until onPrepared hides it.
            layProgress.setVisibility(View.VISIBLE);
            mVideoView.setVideoURI(Uri.parse(videoFile));
            mVideoView.start();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // If the view cannot pause, mPaused stays false and the next onResume reloads the URL.
        if (mVideoView != null && mVideoView.canPause()) {
            mVideoView.pause();
            mPaused.set(true);
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        layProgress.setVisibility(View.GONE);
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        exit();
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // Returning false leaves the error unhandled, so VideoView's own error handling runs.
        return false;
    }

    /**
     * Used by the back icon, completion and the back key alike: it stops playback before finishing
     * so the player is released along with the activity.
     */
    private void exit(){
        mVideoView.pause();
        mVideoView.stopPlayback();
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event){
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exit();
            // exit() has already finished the activity, so the superclass handler is not called
            // for the back key.
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }
}
