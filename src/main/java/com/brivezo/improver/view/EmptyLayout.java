/*
 * Shows one of two states in place of empty content: a loading state with a spinner and tip, or a
 * no-data tip in which one substring can be styled and tapped. XML attributes are read once in the
 * constructor, and then the child layout is inflated. The setters only store values, which take
 * effect on the next call to showLoadingProgress or showNoDataTip. For the no-data state,
 * showNoDataTip wraps the link substring in a LinkClickableSpan and installs
 * ChangeBackgroundMovementMethod. That movement method flips the span's pressed flag on touch, so
 * its background changes while LinkMovementMethod delivers the click.
 */
package com.brivezo.improver.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.RelativeSizeSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivezo.lib.lv.R;
import com.brivezo.widget.material.ProgressBarCircularIndeterminate;

/**
 * 空状态布局<br>
 * 分为两种状态：<br>
 * 加载状态：显示进度条和加载提示。<br>
 * 无数据状态：显示“无数据”提示，其中的链接文本可点击触发操作。<br>
 */
public class EmptyLayout extends LinearLayout {
    /**
     * Copied into each new LinkClickableSpan when showNoDataTip builds one, so changing it later
     * affects the shown link only after showNoDataTip runs again.
     */
    private View.OnClickListener linkClickListener;
    private ProgressBarCircularIndeterminate progressBar;
    private TextView tvTip;

    private CharSequence noDataTip;
    private CharSequence loadingTip;
    private CharSequence linkText;  // “无数据”字符串中需要显示成链接样式的文本内容
    private int textColor;
    private int linkTextColor;   // 链接的字体颜色
    private int linkTextBackgroundPressed;   // 链接的按压背景色
    private boolean linkUnderline;  // 链接是否显示下划线
    private float linkTextProportion;   // 链接内容字体比例，原体大小为1，扩大2倍为2

    public EmptyLayout(Context context) {
        this(context, null);
    }

    public EmptyLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Values come from the layout attributes, then the theme's emptyLayoutStyle; the defaults
        // are white text, a transparent pressed background, underlined links and a size factor of
        // 1.
        TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.EmptyLayout, R.attr.emptyLayoutStyle, 0);
        noDataTip = a.getText(R.styleable.EmptyLayout_emptyNoDataText);
        loadingTip = a.getText(R.styleable.EmptyLayout_emptyLoadingText);
        linkText = a.getText(R.styleable.EmptyLayout_emptyLinkText);
        textColor = a.getColor(R.styleable.EmptyLayout_emptyTextColor, Color.WHITE);
        linkTextBackgroundPressed = a.getColor(R.styleable.EmptyLayout_emptyLinkTextBackgroundPressed, Color.TRANSPARENT);
        // Read after textColor because textColor is its default, so a layout that sets only the
        // text color gets links in that same color.
        linkTextColor = a.getColor(R.styleable.EmptyLayout_emptyLinkTextColor, textColor);
        linkUnderline = a.getBoolean(R.styleable.EmptyLayout_emptyLinkUnderline, true);
        linkTextProportion = a.getFloat(R.styleable.EmptyLayout_emptyLinkTextProportion, 1f);

        a.recycle();

        // Must run after the attributes are read, since init applies textColor and loadingTip to
        // the inflated TextView.
        init();
    }

    private void init() {
        // Inflates with this view as parent and attaches the children, so the two findViewById
        // lookups below resolve inside this layout.
        LayoutInflater.from(getContext()).inflate(R.layout.lib_prl_empty_layout, this);
        progressBar = (ProgressBarCircularIndeterminate) findViewById(R.id.progress_bar);
        tvTip = (TextView) findViewById(R.id.tv_tip);
        tvTip.setTextColor(textColor);

        // A null loading attribute leaves whatever text the inflated TextView already has.
        if(loadingTip != null) {
            tvTip.setText(loadingTip);
        }
    }

    /**
     * Stores the text only; the visible tip changes on the next showNoDataTip call.
     */
    public void setNoDataTip(CharSequence noDataTip) {
        this.noDataTip = noDataTip;
    }

    /**
     * 设置“无数据”的提示内容，其中“linkText”文字内容为链接样式
     */
    public void setNoDataTip(CharSequence noDataTip, CharSequence linkText,
                             OnClickListener linkClickListener) {
        this.noDataTip = noDataTip;
        this.linkText = linkText;
        this.linkClickListener = linkClickListener;
    }

    public void setLinkClickListener(OnClickListener linkClickListener) {
        this.linkClickListener = linkClickListener;
    }

    /**
     * An empty or null value makes showLoadingProgress fall back to the msg_loading_default
     * string.
     */
    public void setLoadingTip(CharSequence loadingTip) {
        this.loadingTip = loadingTip;
    }

    /**
     * 显示加载状态
     */
    public void showLoadingProgress() {
        if(getVisibility() != VISIBLE) {
            setVisibility(VISIBLE);
        }

        progressBar.setVisibility(VISIBLE);
        if(!TextUtils.isEmpty(loadingTip)) {
            tvTip.setText(loadingTip);
        } else {
            tvTip.setText(R.string.msg_loading_default);
        }
    }

    /**
     * 显示无数据状态<br>
     * 无数据状态下，用户点击链接文本后触发链接的点击事件
     */
    public void showNoDataTip() {
        if(getVisibility() != VISIBLE) {
            setVisibility(VISIBLE);
        }

        // GONE removes the spinner from the layout so the tip text takes its place.
        progressBar.setVisibility(GONE);

        // With no tip text a fixed message is shown; with no link text, or link text not found in
        // the tip, the tip is shown plain; otherwise the link text becomes a clickable, resized
        // span.
        if(!TextUtils.isEmpty(noDataTip)) {
            if(TextUtils.isEmpty(linkText) || !noDataTip.toString().contains(linkText.toString())) {
                tvTip.setText(noDataTip);
            } else {
                SpannableString ss = new SpannableString(noDataTip);
                // Example: tip "No data, retry" with link "retry" gives start 9 and end 14, so
                // both spans cover exactly that word; if the link text occurs twice, only the
                // first match is styled.
                int startLinkTextIndex = noDataTip.toString().indexOf(linkText.toString());
                int endLinkTextIndex = startLinkTextIndex + linkText.length();
                LinkClickableSpan clickableSpan = new LinkClickableSpan(linkTextBackgroundPressed, linkClickListener);
                ss.setSpan(clickableSpan, startLinkTextIndex, endLinkTextIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                // Scales only the link; 1 keeps the size, 1.5 draws it one and a half times as
                // large.
                ss.setSpan(new RelativeSizeSpan(linkTextProportion), startLinkTextIndex, endLinkTextIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                // Without a movement method the ClickableSpan gets no clicks; this one also drives
                // the span's pressed state.
                tvTip.setMovementMethod(new ChangeBackgroundMovementMethod(clickableSpan));
                tvTip.setText(ss);
            }
        } else {
            tvTip.setText("还未获取到数据，请稍后重试");
        }
    }

    /**
     * "无数据"提示文案中可以添加链接起操作<br>
     */
    private class LinkClickableSpan extends ClickableSpan {
        private int linkPressedBgColor;
        private View.OnClickListener linkClickListener;
        /**
         * Set by ChangeBackgroundMovementMethod between touch down and up or cancel, and read when
         * the span is drawn.
         */
        private boolean isPressed;

        public LinkClickableSpan(int linkPressedBgColor, View.OnClickListener linkClickListener) {
            this.linkPressedBgColor = linkPressedBgColor;
            this.linkClickListener = linkClickListener;
        }

        @Override
        public void onClick(View widget) {
            // With a null listener the link is still styled, but taps do nothing.
            if(linkClickListener != null) {
                linkClickListener.onClick(widget);
            }
        }

        /**
         * 设置是否为按压状态
         */
        public void setPressed(boolean isPressed) {
            this.isPressed = isPressed;
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // Text color and underline are read from the enclosing layout's fields at draw time,
            // while the pressed background was fixed at construction; the base class styling is
            // not applied.
            ds.setColor(linkTextColor);
            ds.setUnderlineText(linkUnderline);
            if(isPressed) {
                ds.bgColor = linkPressedBgColor;
            } else {
                ds.bgColor = Color.TRANSPARENT;
            }
        }
    }

    /**
     * 用于“无数据”提示链接样式的点击事件，按压时切换链接背景<br>
     */
    private class ChangeBackgroundMovementMethod extends LinkMovementMethod {
        private LinkClickableSpan span;

        public ChangeBackgroundMovementMethod(LinkClickableSpan span){
            this.span = span;
        }

        @Override
        public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
            int action = event.getAction();

            // ACTION_DOWN anywhere in the TextView marks the span pressed; up or cancel clears it,
            // so the pressed background lasts for one touch.
            if (action == MotionEvent.ACTION_DOWN) {
                if (span != null) {
                    span.setPressed(true);
                }
            } else if (action == MotionEvent.ACTION_CANCEL
                    || action == MotionEvent.ACTION_UP) {
                if (span != null) {
                    span.setPressed(false);
                }
            }

            // The base class finds the span under the touch and calls its onClick on release,
            // after the pressed flag has already been cleared above.
            return super.onTouchEvent(widget, buffer, event);
        }
    }
}
