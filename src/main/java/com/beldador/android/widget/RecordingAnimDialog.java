/*
 * Non-cancelable dialog shown while recording. It plays a frame animation on one view and counts
 * elapsed seconds in a label. show() restarts the animation and a one-second Timer. The timer's
 * task posts a message to a Handler, which increments a counter kept in the label's tag. dismiss()
 * stops both the animation and the timer.
 */
package com.beldador.android.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.brivezo.util.ViewUtil;
import com.beldador.android.R;

import java.util.Timer;
import java.util.TimerTask;

/**
 * RecordingAnimDialog
 * 录音动画Dialog
 */
public class RecordingAnimDialog extends Dialog {
    private TextView tvLength;
    private View viewRecording;
    private Context mContext;
    /**
     * This is null when the resource is not an AnimationDrawable. startAnimDrawable and
     * stopAnimDrawable then skip it.
     */
    private final AnimationDrawable animRecording;
    private Timer timer;

    public RecordingAnimDialog(Context context) {
        super(context, R.style.Style_Dialog_VoiceAdd);
        mContext = context;
        Drawable drawable = context.getResources().getDrawable(R.drawable.anim_list_recording);
        if (null != drawable && drawable instanceof AnimationDrawable) {
            animRecording = (AnimationDrawable) drawable;
        } else {
            animRecording = null;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View inflatedView = ViewUtil.inflate(mContext, R.layout.dialog_recording_anim);
        viewRecording = inflatedView.findViewById(R.id.view_recording);
        tvLength = (TextView) inflatedView.findViewById(R.id.length);
        setContentView(inflatedView);
        setCanceledOnTouchOutside(false);
        setCancelable(false);
    }

    @Override
    public void show() {
        super.show();
        // Stopping before starting makes a dialog that is shown again restart its animation rather
        // than keep the old run.
        stopAnimDrawable();
        startAnimDrawable();
        // The tag holds the seconds count as an Integer, and the Handler reads it back. The first
        // tick runs with no delay, so the label goes from 0'' to 1'' almost at once, then adds 1
        // each second.
        tvLength.setTag(0);
        tvLength.setText("0''");
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // The TimerTask runs on the Timer's own thread. Posting to mHandler moves the
                // label update to the thread that constructed the dialog.
                mHandler.sendEmptyMessage(1);
            }
        }, 0, 1000);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        stopAnimDrawable();
        if (null != timer) {
            // A cancelled Timer cannot be scheduled again. Clearing the field lets the next show()
            // create a new one.
            timer.cancel();
            timer = null;
        }
    }

    private void startAnimDrawable() {
        if (null != animRecording) {
            viewRecording.setBackgroundDrawable(animRecording);
            animRecording.start();
        }
    }

    private void stopAnimDrawable() {
        if (null != animRecording) {
            animRecording.stop();
        }
        // The background is cleared even when no animation exists, so nothing from a previous run
        // remains visible.
        viewRecording.setBackgroundResource(R.color.transparent);
    }


    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                // 定时
                int tmp = (Integer) tvLength.getTag();
                tvLength.setText((tmp + 1) + "''");
                tvLength.setTag(tmp + 1);
            }
        }
    };
}
