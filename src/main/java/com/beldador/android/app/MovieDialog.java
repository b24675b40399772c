/*
 * Builds BrivezoDialog instances with a message and up to two buttons, optionally showing them.
 * Setters store values in fields and touch the views only if they exist; the views are inflated in
 * onCreate, where fillData copies the stored values in. So a dialog can be configured before it is
 * first shown. Each factory method skips all configuration, and showing, when the context is an
 * Activity that is finishing, but still returns the dialog. A button click first goes to an
 * optional interceptor; if that does not consume it, the button's listener runs and the dialog is
 * dismissed.
 */
package com.beldador.android.app;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.beldador.android.R;

public final class MovieDialog {

    /**
     * Configures the dialog but leaves showing to the caller.
     */
    public static Dialog createDialog(Context context, CharSequence message,
            CharSequence positiveText, DialogInterface.OnClickListener clickedPositive,
            CharSequence negativeText, DialogInterface.OnClickListener clickedNegative) {
        BrivezoDialog dialog = new BrivezoDialog(context);
        // Contexts that are not an Activity always pass this check. For a finishing Activity, a
        // blank dialog is returned that has not been shown, so callers never get null.
        if(!(context instanceof Activity) || !((Activity) context).isFinishing()) {
            dialog.setMessage(message);
            dialog.setPositiveButton(positiveText, clickedPositive);
            dialog.setNegativeButton(negativeText, clickedNegative);
        }
        return dialog;
    }

    public static BrivezoDialog showDialog(Context context, CharSequence message,
            CharSequence positiveText, DialogInterface.OnClickListener clickedPositive,
            CharSequence negativeText, DialogInterface.OnClickListener clickedNegative) {
        BrivezoDialog dialog = new BrivezoDialog(context);
        if(!(context instanceof Activity) || !((Activity) context).isFinishing()) {
            dialog.setMessage(message);
            dialog.setPositiveButton(positiveText, clickedPositive);
            dialog.setNegativeButton(negativeText, clickedNegative);
            dialog.show();
        }
        return dialog;
    }


    /**
     * This overload takes resource ids. A button id of 0 or less becomes empty text, which hides
     * that button.
     */
    public static BrivezoDialog showDialog(Context context, int message,
            int positiveText, DialogInterface.OnClickListener clickedPositive,
            int negativeText, DialogInterface.OnClickListener clickedNegative) {
        BrivezoDialog dialog = new BrivezoDialog(context);
        if(!(context instanceof Activity) || !((Activity) context).isFinishing()) {
            dialog.setMessage(message);
            dialog.setPositiveButton(positiveText, clickedPositive);
            dialog.setNegativeButton(negativeText, clickedNegative);
            dialog.show();
        }
        return dialog;
    }

    public static BrivezoDialog showDialog(Context context, CharSequence message, int positiveText,
            DialogInterface.OnClickListener clickedPositive,
            int negativeText, DialogInterface.OnClickListener clickedNegative) {
        BrivezoDialog dialog = new BrivezoDialog(context);
        if(!(context instanceof Activity) || !((Activity) context).isFinishing()) {
            dialog.setMessage(message);
            dialog.setPositiveButton(positiveText, clickedPositive);
            dialog.setNegativeButton(negativeText, clickedNegative);
            dialog.show();
        }
        return dialog;
    }

    /**
     * This is the only overload that sets a title, through Dialog.setTitle.
     */
    public static BrivezoDialog showDialog(Context context, CharSequence title, CharSequence message,
            CharSequence positiveText, DialogInterface.OnClickListener clickedPositive,
            CharSequence negativeText, DialogInterface.OnClickListener clickedNegative) {
        BrivezoDialog dialog = new BrivezoDialog(context);
        if(!(context instanceof Activity) || !((Activity) context).isFinishing()) {
            dialog.setTitle(title);
            dialog.setMessage(message);
            dialog.setPositiveButton(positiveText, clickedPositive);
            dialog.setNegativeButton(negativeText, clickedNegative);
            dialog.show();
        }
        return dialog;
    }

    /**
     * The fields hold the configured values so they survive until onCreate inflates the views. The
     * view fields stay null until then.
     */
    public static class BrivezoDialog extends Dialog implements View.OnClickListener {

        private Context mContext;

        private TextView tvMessage;
        private Button btnPositive;
        private Button btnNegative;
        private View viewDivider;

        private CharSequence message;
        private CharSequence positiveText;
        private CharSequence negativeText;
        /**
         * No setter assigns this here. fillData applies it only when it is positive, so at 0 the
         * layout's own text size stays.
         */
        private int textSize;
        private DialogInterface.OnClickListener mClickPositiveListener;
        private DialogInterface.OnClickListener mClickNegativeListener;
        private IOnClickDialogInterfaceListener mClickDialogListener;

        public BrivezoDialog(Context context) {
            super(context, R.style.Style_Dialog);
            mContext = context;
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            // view
            View view = View.inflate(mContext, R.layout.dialog_default, null);
            tvMessage = (TextView) view.findViewById(R.id.message);
            viewDivider = view.findViewById(R.id.view_divider);
            btnNegative = (Button) view.findViewById(R.id.btn_cancel);
            btnNegative.setOnClickListener(this);
            btnPositive = (Button) view.findViewById(R.id.btn_commit);
            btnPositive.setOnClickListener(this);

            // Setters called before creation found null views and only stored fields. fillData
            // applies those stored values now.
            fillData();

            setContentView(view);

            // size
            WindowManager wManager = getWindow().getWindowManager();
            // The dialog is 85% of the display width; for example, a 1080 px display gives (int)
            // 918.0 = 918 px.
            int width = (int) (wManager.getDefaultDisplay().getWidth() * 0.85);
            getWindow().setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT);

            // Animation
            getWindow().setWindowAnimations(R.style.Animation_AlertDialog);

            setCanceledOnTouchOutside(false);
        }

        private void fillData() {
            // message
            if (!TextUtils.isEmpty(message)) {
                tvMessage.setVisibility(View.VISIBLE);
                tvMessage.setText(message);
            } else {
                tvMessage.setVisibility(View.GONE);
            }
            if (textSize > 0) {
                tvMessage.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
            }
            // positive
            if (!TextUtils.isEmpty(positiveText)) {
                btnPositive.setVisibility(View.VISIBLE);
                btnPositive.setText(positiveText);
            } else {
                btnPositive.setVisibility(View.GONE);
            }
            // negative
            if (!TextUtils.isEmpty(negativeText)) {
                btnNegative.setVisibility(View.VISIBLE);
                btnNegative.setText(negativeText);
            } else {
                btnNegative.setVisibility(View.GONE);
            }

            toggleDividerVisible();
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
            case R.id.btn_commit:
                // An interceptor that returns true consumes the click: neither the button listener
                // nor the dismiss runs, and the dialog stays open.
                if (mClickDialogListener == null || !mClickDialogListener.onClickDialogInterface(this, Dialog.BUTTON_POSITIVE)) {
                    if (mClickPositiveListener != null) {
                        mClickPositiveListener.onClick(this, Dialog.BUTTON_POSITIVE);
                    }
                    // The listener may already have dismissed the dialog, so dismiss runs only if
                    // it is still showing.
                    if (isShowing()) {
                        dismiss();
                    }
                }
                break;
            case R.id.btn_cancel:
                if (mClickDialogListener == null || !mClickDialogListener.onClickDialogInterface(this, Dialog.BUTTON_NEGATIVE)) {
                    if (mClickNegativeListener != null) {
                        mClickNegativeListener.onClick(this, Dialog.BUTTON_NEGATIVE);
                    }
                    if (isShowing()) {
                        dismiss();
                    }
                }
                break;
            }
        }

        public Dialog setMessage(int message) {
            // The id is resolved through the stored context; unlike the button setters, there is
            // no check for ids of 0 or less.
            return setMessage(mContext.getText(message));
        }

        public Dialog setMessage(CharSequence message) {
            this.message = message;
            if (tvMessage != null) {
                tvMessage.setText(message);
            }
            return this;
        }

        public Dialog setPositiveButton(int positiveText, DialogInterface.OnClickListener clickedPositive) {
            CharSequence text = "";
            // Ids of 0 or less map to "", which hides the positive button.
            if (positiveText > 0)
                text = mContext.getText(positiveText);
            return setPositiveButton(text, clickedPositive);
        }

        /**
         * @param text
         *            设置为空时隐藏按钮
         * @param clickedPositive
         */
        public Dialog setPositiveButton(CharSequence text, DialogInterface.OnClickListener clickedPositive) {
            positiveText = text;
            mClickPositiveListener = clickedPositive;
            // Before onCreate the button is null, so only the field and the listener are kept;
            // fillData applies them later.
            if (btnPositive != null) {
                if (!TextUtils.isEmpty(text)) {
                    btnPositive.setVisibility(View.VISIBLE);
                    btnPositive.setText(text);
                } else {
                    btnPositive.setVisibility(View.GONE);
                }
            }

            // This does nothing until all three views exist.
            toggleDividerVisible();
            return this;
        }

        public Dialog setNegativeButton(int negativeText, DialogInterface.OnClickListener clickedNegative) {
            CharSequence text = "";
            if (negativeText > 0)
                text = mContext.getText(negativeText);
            return setNegativeButton(text, clickedNegative);
        }

        /**
         * @param text
         *            设置为空时隐藏按钮
         * @param clickedNegative
         */
        public Dialog setNegativeButton(CharSequence text, DialogInterface.OnClickListener clickedNegative) {
            negativeText = text;
            mClickNegativeListener = clickedNegative;
            if (btnNegative != null) {
                if (!TextUtils.isEmpty(text)) {
                    btnNegative.setVisibility(View.VISIBLE);
                    btnNegative.setText(text);
                } else {
                    btnNegative.setVisibility(View.GONE);
                }
            }

            toggleDividerVisible();
            return this;
        }

        /**
         * The divider between the buttons is shown only when both buttons are visible. For
         * example, if only positive text is set, the divider is GONE.
         */
        private void toggleDividerVisible() {
            if (btnPositive != null && btnNegative != null && viewDivider != null) {
                boolean positiveShown = btnPositive.getVisibility() == View.VISIBLE;
                boolean negativeShown = btnNegative.getVisibility() == View.VISIBLE;

                if (positiveShown && negativeShown) {
                    viewDivider.setVisibility(View.VISIBLE);
                } else {
                    viewDivider.setVisibility(View.GONE);
                }
            }
        }

        /**
         * Returns BrivezoDialog rather than Dialog, so it can be chained with other calls on this
         * type.
         */
        public BrivezoDialog setIOnClickDialogInterfaceListener(IOnClickDialogInterfaceListener l) {
            mClickDialogListener = l;
            return this;
        }
    }

    /**
     * Returning true from onClickDialogInterface stops the default listener call and the dismiss
     * in BrivezoDialog.onClick.
     */
    public interface IOnClickDialogInterfaceListener {
        /** 
         * {@link DialogInterface#BUTTON_POSITIVE}
         * {@link DialogInterface#BUTTON_NEGATIVE}
         * @return 是否拦截事件
         */
        public boolean onClickDialogInterface(DialogInterface dialog, int whichButton);
    }
}
