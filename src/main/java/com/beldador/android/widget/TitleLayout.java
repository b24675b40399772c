/*
 * Implements a title bar view that inflates a fixed layout into itself and offers setters for the
 * title text, a back button, an optional action button and a circular loading indicator. Both
 * constructors call init, which caches the child views, and every other method works on those
 * cached references. Changes that affect horizontal space (enabling the indicator, setting extra
 * padding or configuring the action button) all end in invalidateTitle. That method recomputes the
 * title container's side padding so the title stays centered.
 */
package com.beldador.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivezo.util.ResourceUtil;
import com.brivezo.widget.material.ProgressBarCircularIndeterminate;
import com.beldador.android.R;

public class TitleLayout extends RelativeLayout {

    private TitleButton btnBack;
    private TitleButton btnAction;
    private LinearLayout layTitleText;
    private TextView tvTitle;

    private ProgressBarCircularIndeterminate progressBar;
    /**
     * When false, the progress indicator is kept GONE and takes no space; once true it is only
     * toggled between VISIBLE and INVISIBLE.
     */
    private boolean titleProgressEnabled;
    private int titlePaddingHorizontal;

    public TitleLayout(Context context) {
        super(context);

        init();
    }

    public TitleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        init();
    }

    /**
     * Must run before any other method, since every public method dereferences the fields filled
     * here from the inflated layout.
     */
    private void init() {
        View.inflate(getContext(), R.layout.layout_title_bar, this);

        layTitleText = (LinearLayout) findViewById(R.id.lay_title_text);
        progressBar = (ProgressBarCircularIndeterminate) findViewById(R.id.title_progress_bar);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        btnBack = (TitleButton) findViewById(R.id.btn_back);
        btnAction = (TitleButton) findViewById(R.id.btn_action);
    }

    public void setBackClickListener(View.OnClickListener listener) {
        btnBack.setOnClickListener(listener);
    }

    public void setTitle(CharSequence title) {
        tvTitle.setText(title);
    }

    public void setTitle(int resid) {
        tvTitle.setText(resid);
    }

    /**
     * Does nothing until enableTitleProgressBar has been called, so the indicator never appears
     * without its space reserved.
     */
    public void showLoadingProgress() {
        if (titleProgressEnabled) {
            progressBar.setVisibility(VISIBLE);
        }
    }

    /**
     * INVISIBLE keeps the indicator's slot so the title does not shift when loading ends; GONE is
     * used only when no slot was reserved.
     */
    public void dismissLoadingProgress() {
        if (titleProgressEnabled) {
            progressBar.setVisibility(INVISIBLE);
        } else {
            progressBar.setVisibility(GONE);
        }
    }

    public void showBackButton() {
        btnBack.setVisibility(VISIBLE);
    }

    public void hideBackButton() {
        btnBack.setVisibility(GONE);
    }

    public void showActionButton() {
        btnAction.setVisibility(VISIBLE);
    }

    public void hideActionButton() {
        btnAction.setVisibility(GONE);
    }

    public void setButtonBackground(int bgResId) {
        btnBack.setBackgroundResource(bgResId);
        btnAction.setBackgroundResource(bgResId);
    }

    public void setTitleColor(int color) {
        tvTitle.setTextColor(color);
    }

    public void enableTitleProgressBar() {
        titleProgressEnabled = true;
        invalidateTitle();
    }

    public void setTitlePaddingHorizontal(int paddingHorizontal) {
        this.titlePaddingHorizontal = paddingHorizontal;
        invalidateTitle();
    }

    /**
     * With textId 0 and a nonzero second argument the button becomes an icon button; with a text
     * id the second argument, if nonzero, is applied as a text color.
     */
    public void displayActionButton(int textId, int tcolorOrIconId, int bgResId, OnClickListener listener) {

        btnAction.setVisibility(VISIBLE);
        btnAction.setOnClickListener(listener);
        boolean isImageButton = false;

        if (0 != textId) {
            btnAction.setText(textId);
            if (0 != tcolorOrIconId) {
                btnAction.setTextColor(tcolorOrIconId);
            }
        } else {
            // without text, the second argument is an icon resource
            if (0 != tcolorOrIconId) {
                isImageButton = true;
            }
        }
        if (0 != bgResId) {
            btnAction.setBackgroundResource(bgResId);
        }

        int width = 0;

        // Reads the button's current text, so when textId is 0 any text set earlier still counts
        // here.
        int length = btnAction.getText().length();

        if (length > 0) {
            // Only 2- and 4-character labels get a fixed width; any other length leaves width at
            // 0.
            if (length == 2) {
                width = dimen2px(R.dimen.title_button_width_two_chars);
            } else if (length == 4) {
                width = dimen2px(R.dimen.title_button_width_four_chars);
            }
        } else {
            if (isImageButton) {
                width = dimen2px(R.dimen.title_button_width);
            }
        }
        if (isImageButton) {
            btnAction.setImageResource(tcolorOrIconId);
            btnAction.setButtonType(TitleButton.BUTTON_TYPE_DRAWABLE);
        }
        // A width of 0 leaves the layout params untouched, keeping whatever width the layout
        // already had.
        if (0 != width) {
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) btnAction.getLayoutParams();
            lp.width = width;
            btnAction.setLayoutParams(lp);
        }

        invalidateTitle();
    }

    private void invalidateTitle() {

        int dp64 = dimen2px(R.dimen.dp64);
        int actionWidth = btnAction.getLayoutParams().width;
        // keep the title centered by reserving the wider of the action button and 64dp on both sides
        int titlePaddingSide = (actionWidth > dp64) ? actionWidth : dp64;
        int loadingWidth = 0;

        if (titleProgressEnabled) {
            // Space for the indicator (18dp plus an 8dp gap) is added only on the right side,
            // where the indicator sits.
            loadingWidth = dimen2px(R.dimen.dp18) + dimen2px(R.dimen.dp8);
        }

        layTitleText.setPadding(titlePaddingHorizontal + titlePaddingSide, 0,
                titlePaddingSide + loadingWidth + titlePaddingHorizontal, 0);
        if (titleProgressEnabled) {
            // Preserves a VISIBLE indicator if loading is already showing; otherwise it takes its
            // reserved but hidden state.
            if (progressBar.getVisibility() != VISIBLE) {
                progressBar.setVisibility(INVISIBLE);
            }
        } else {
            progressBar.setVisibility(GONE);
        }
    }

    /**
     * Converts a dimension resource id to pixels for the current context via ResourceUtil.
     */
    private int dimen2px(int dimensId) {
        return ResourceUtil.dimen2px(getContext(), dimensId);
    }

}
