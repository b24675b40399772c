/*
 * A full-width dialog, anchored at the bottom, that edits a text bubble's text, colour and size.
 * The colour and size panels are toggled by buttons and never shown together, and opening either
 * one hides the soft keyboard. Focus changes on the edit field hide both panels. Changes from the
 * colour picker and the two number pickers are previewed on the EditText as they happen. Done
 * passes the text, the picker colour and a size built from the two digit pickers to the listener;
 * the dialog does not dismiss itself.
 */
package com.beldador.android.app;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.brivezo.util.Utility;
import com.brivezo.widget.datepicker.NumberPicker;
import com.beldador.android.R;
import com.beldador.android.widget.colorpicker.ColorPickerView;

public class TextBubbleDialog extends Dialog implements View.OnClickListener, NumberPicker.OnValueChangeListener,
        ColorPickerView.OnColorChangedListener, View.OnFocusChangeListener, DialogInterface.OnShowListener {

    private IOnTextBubbleListener mOnTextBubbleListener;
    private View btnColorSelector;
    private View btnTextSize;
    private View btnDone;
    private EditText edtSpeech;

    private String text;
    private float textSize;
    private int textColor;
    // 字体颜色和字体大小
    private RelativeLayout layColorPicker;
    private ColorPickerView colorPicker;
    private View layTextSizePicker;
    private NumberPicker dtp1, dtp2;

    /**
     * Kept for hiding the soft keyboard when a panel opens.
     */
    private Activity mActivity;

    public TextBubbleDialog(Activity activity, String text, float textSize, int textColor) {
        super(activity, R.style.Style_Dialog);
        mActivity = activity;
        this.text = text;
        this.textSize = textSize;
        this.textColor = textColor;
        // Set in the constructor so the keyboard is requested each time the dialog is shown.
        setOnShowListener(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        View view = View.inflate(getContext(), R.layout.dialog_text_bubble, null);
        initViews(view);
        setContentView(view);

        WindowManager wManager = getWindow().getWindowManager();
        int width = wManager.getDefaultDisplay().getWidth();
        int height = WindowManager.LayoutParams.WRAP_CONTENT;
        getWindow().setLayout(width, height);
        // Full display width with bottom-left gravity makes the dialog sit along the bottom edge.
        getWindow().getAttributes().gravity = Gravity.LEFT | Gravity.BOTTOM ;

        // Animation
        getWindow().setWindowAnimations(R.style.Animation_PopupWindow);

        setCanceledOnTouchOutside(false);
    }

    private void initViews(View view) {
        btnColorSelector = view.findViewById(R.id.btn_color_selector);
        btnColorSelector.setOnClickListener(this);
        btnTextSize = view.findViewById(R.id.btn_text_size);
        btnTextSize.setOnClickListener(this);
        edtSpeech = (EditText) view.findViewById(R.id.edt_speech);
        edtSpeech.setOnFocusChangeListener(this);
        btnDone = view.findViewById(R.id.btn_done);
        btnDone.setOnClickListener(this);

        layColorPicker = (RelativeLayout) view.findViewById(R.id.lay_color_picker);
        layColorPicker.setVisibility(View.GONE);
        colorPicker = (ColorPickerView) view.findViewById(R.id.color_picker);
        colorPicker.setOnColorChangedListener(this);

        layTextSizePicker = view.findViewById(R.id.lay_text_size_picker);
        layTextSizePicker.setVisibility(View.GONE);
        dtp1 = (NumberPicker) view.findViewById(R.id.dtp1);
        // The two pickers together give sizes from 10 (1 and 0) to 39 (3 and 9) sp.
        dtp1.setMinValue(1);
        dtp1.setMaxValue(3);
        dtp1.setWrapSelectorWheel(false);
        dtp1.setOnValueChangedListener(this);
        dtp2 = (NumberPicker) view.findViewById(R.id.dtp2);
        dtp2.setMinValue(0);
        dtp2.setMaxValue(9);
        dtp2.setWrapSelectorWheel(false);
        dtp2.setOnValueChangedListener(this);

        edtSpeech.setText(text);
        edtSpeech.setTextColor(textColor);
        edtSpeech.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        colorPicker.setColor(textColor);
        // (int) binds before the division. A size of 24.5 becomes 24, giving 2 and 4. Sizes of 40
        // and above cap the tens at 3 but keep their own ones digit, so 45 becomes 35.
        dtp1.setValue((int) textSize / 10 > 3 ? 3 : (int) textSize / 10);
        dtp2.setValue((int) textSize % 10);
    }

    @Override
    public void onShow(DialogInterface dialog) {
        Utility.showSoftInputWindow(getContext(), edtSpeech, 200);
    }

    // ----------------------------文字大小-----------------------------------
    @Override
    public void onValueChange(NumberPicker numberPicker, int oldValue, int newValue) {
        // Any change in either picker recomputes the size from both current values; for example, 2
        // and 7 give 27 sp.
        edtSpeech.setTextSize(TypedValue.COMPLEX_UNIT_SP, dtp1.getValue() * 10 + dtp2.getValue());
    }

    @Override
    public void onColorChanged(int color) {
        edtSpeech.setTextColor(color);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Both panels are hidden whether focus was gained or lost.
        if (v.getId() == R.id.edt_speech) {
            layColorPicker.setVisibility(View.GONE);
            layTextSizePicker.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.btn_color_selector:
            // Opening one panel always closes the other; tapping the same button again only closes
            // it.
            if (layColorPicker.getVisibility() != View.VISIBLE) {
                layColorPicker.setVisibility(View.VISIBLE);
                layTextSizePicker.setVisibility(View.GONE);
                Utility.hideSoftInputWindow(mActivity, edtSpeech);
            } else {
                layColorPicker.setVisibility(View.GONE);
            }

            break;
        case R.id.btn_text_size:
            if (layTextSizePicker.getVisibility() != View.VISIBLE) {
                layTextSizePicker.setVisibility(View.VISIBLE);
                layColorPicker.setVisibility(View.GONE);
                Utility.hideSoftInputWindow(mActivity, edtSpeech);
            } else {
                layTextSizePicker.setVisibility(View.GONE);
            }

            break;
        case R.id.btn_done:
            if(mOnTextBubbleListener != null) {
                // The size is read from the pickers, not from the constructor's float, so an
                // untouched 24.5 is reported as 24. The colour comes from the picker, not from the
                // EditText.
                int textSize = dtp1.getValue() * 10 + dtp2.getValue();
                mOnTextBubbleListener.onDone(edtSpeech.getText().toString(), colorPicker.getColor(), textSize);
            }
            break;
        default:
            break;
        }
    }

    public void setIOnTextBubbleListener(IOnTextBubbleListener l) {
        mOnTextBubbleListener = l;
    }

    /**
     * The textSize passed to onDone is tens × 10 + ones from the two pickers, in sp.
     */
    public interface IOnTextBubbleListener {
        public void onDone(String text, int textColor, int textSize);
    }
}
