/*
 * Input bar that switches between a text row and a hold-to-record voice row, and hands results to
 * an IOnInputListener. Pressing the voice button starts MP3 recording and shows
 * RecordingAnimDialog. Releasing or cancelling only stops the recorder; the recorder's callbacks
 * then dismiss the dialog, and a successful recording longer than one second becomes a Voice that
 * is sent on. The send button checks that the text is non-empty before passing it on. Text is
 * capped at 140 characters, with a throttled warning at the limit. If no listener is set, input is
 * still validated but dropped.
 */
package com.beldador.android.widget;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.brivezo.lib.media.IOnRecordListener;
import com.brivezo.lib.media.MP3Record;
import com.brivezo.util.ToastUtil;
import com.brivezo.util.Utility;
import com.beldador.android.R;
import com.beldador.android.core.MediaManager;
import com.beldador.android.model.Voice;
import com.beldador.android.utils.VerifyUtil;

/**
 * 文本和语音控件切换布局，语音TouchListener
 */
public class InputTextVoiceLayout extends RelativeLayout implements View.OnTouchListener,
                                                                    IOnRecordListener,
                                                                    TextWatcher,
                                                                    View.OnClickListener{
    /**
     * This field is static, so the toast throttle is shared by every instance of this layout in
     * the process. The value -1 means no toast has been shown yet.
     */
    private static long lastToastTime = -1;

    private Context mContext;
    private Voice mVoice;
    private MP3Record mRecord;
    private IOnInputListener mOnInputListener;
    // 录音动画Dialog
    private RecordingAnimDialog mRecordingAnimDialog;

    private View layInputVoice;
    private View btnChangeToInputText;
    private View btnVoiceAction;

    private View layInputText;
    private View btnChangeToInputVoice;
    private View btnSend;
    private EditText edtInputText;

    public InputTextVoiceLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    /**
     * Clears the typed text and drops the last Voice. A recording in progress is not affected.
     */
    public void clearInput() {
        edtInputText.setText("");

        if (null != mVoice) {
            mVoice = null;
        }
    }

    private void init() {
        View inflatedView = LayoutInflater.from(mContext)
                                          .inflate(R.layout.layout_input_text_voice,
                                                   this,
                                                   true);
        // voice input
        layInputVoice = inflatedView.findViewById(R.id.lay_input_voice);
        btnChangeToInputText = inflatedView.findViewById(R.id.btn_change_to_input_text);
        btnChangeToInputText.setOnClickListener(this);
        btnVoiceAction = inflatedView.findViewById(R.id.btn_voice_action);
        btnVoiceAction.setOnTouchListener(this);

        // text input
        layInputText = inflatedView.findViewById(R.id.lay_input_text);
        edtInputText = (EditText) inflatedView.findViewById(R.id.edt_input_text);
        edtInputText.addTextChangedListener(this);
        // The filter makes 140 a hard cap. afterTextChanged warns when the text reaches it.
        edtInputText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(140)});

        btnChangeToInputVoice = inflatedView.findViewById(R.id.btn_change_to_input_voice);
        btnChangeToInputVoice.setOnClickListener(this);
        btnSend = inflatedView.findViewById(R.id.btn_send);
        btnSend.setOnClickListener(this);

        // The layout starts in text mode. The soft keyboard opens only if the context is an
        // Activity.
        toogleInputText();

        // The recorder reports back to this layout through the IOnRecordListener callbacks further
        // down.
        mRecord = MediaManager.initMP3Record(mContext, this);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning true for every event lets the button keep the whole gesture, so it also
        // receives the UP or CANCEL that stops the recording. ACTION_MOVE is ignored.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mRecord.startRecord();
                showRecordingDialog();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Only the recorder is stopped here. The dialog is closed by onRecordSuccess,
                // onRecordError or onRecordCancel.
                mRecord.stop();
                break;
        }
        return true;
    }

    private void showRecordingDialog() {
        // The dialog is created once, on first use, and reused for later recordings.
        if (null == mRecordingAnimDialog) {
            mRecordingAnimDialog = new RecordingAnimDialog(mContext);
        }
        mRecordingAnimDialog.show();
    }

    private void dismissRecordingDialog() {
        if (null != mRecordingAnimDialog && mRecordingAnimDialog.isShowing()) {
            mRecordingAnimDialog.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_change_to_input_text:
                toogleInputText();
                break;
            case R.id.btn_change_to_input_voice:
                toogleInputVoice();
                break;
            case R.id.btn_send:// 发送文字
                // isInputLegal already shows the toast for empty text. Returning here skips
                // sending. The field is not cleared after sending; clearInput does that.
                if (!VerifyUtil.isInputLegal(mContext, edtInputText)) {
                    return;
                }
                if (null != mOnInputListener) {
                    mOnInputListener.sendText(edtInputText.getText().toString());
                }
                break;
        }
    }

    private void toogleInputText() {
        layInputText.setVisibility(View.VISIBLE);
        layInputVoice.setVisibility(View.GONE);

        if (mContext instanceof Activity) {
            Utility.showSoftInputWindow((Activity) mContext, edtInputText, 200);
        }
    }

    private void toogleInputVoice() {
        layInputVoice.setVisibility(View.VISIBLE);
        layInputText.setVisibility(View.GONE);
        if (mContext instanceof Activity) {
            Utility.hideSoftInputWindow((Activity)mContext, edtInputText);
        }
    }

    @Override
    public void onRecordStart() {
    }

    @Override
    public void onRecordSuccess(int voiceSeconds, String filePath) {
        dismissRecordingDialog();

        // At least 2 seconds are required, so a 1-second recording is rejected with a toast and no
        // Voice is built. The length is stored as text, for example 5 becomes "5".
        if (voiceSeconds > 1) {
            mVoice = new Voice();
            mVoice.path = filePath;
            mVoice.length = voiceSeconds + "";
            if (null != mOnInputListener) {
                mOnInputListener.sendVoice(mVoice);
            }
        } else {
            ToastUtil.showShort(mContext, "请再多说点~");
        }
    }

    @Override
    public void onRecordTimeout(int seconds) {
    }

    @Override
    public void onRecordProgressUpdate(int seconds) {
    }

    @Override
    public void onRecordError(String error) {
        // The error text from the recorder is not shown; the user gets a fixed message instead.
        ToastUtil.showShort(mContext, "录音失败，请您稍后重试");
        dismissRecordingDialog();
    }

    @Override
    public void onRecordCancel() {
        dismissRecordingDialog();
    }

    public void setIOnInputListener(IOnInputListener listener) {
        mOnInputListener = listener;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {}

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

    @Override
    public void afterTextChanged(Editable s) {
        // Because of the LengthFilter, this condition only holds when the text is exactly 140
        // characters.
        if (s.length() >= 140) {
            toastUserTextLength();
        }
    }

    private void toastUserTextLength() {
        long nowl = System.currentTimeMillis();
        // Shows at most one warning every 8 seconds. Example: a toast at 0 s; a warning at 5 s is
        // suppressed; one at 9 s is shown and restarts the window.
        if (-1 == lastToastTime || nowl - lastToastTime > 8 * 1000) {
            lastToastTime = nowl;

            String msg = "最多输入140个字";
            ToastUtil.showShort(mContext, msg);
        }
    }

    public interface IOnInputListener {
        // 发送语音
        public void sendVoice(Voice mVoice);
        // 发送文字
        public void sendText(String text);
    }
}
