/*
 * A horizontal row of equally weighted RadioButtons built from a text array, working as
 * single-choice tabs. The two-argument constructor reads the styling from XML attributes. initTabs
 * rebuilds the buttons with first, middle and last backgrounds and optional dividers, and tags
 * each button with its index. mCheckedIndex tracks the selection. Both check() and user taps
 * uncheck the previous button themselves, because the buttons are not in a RadioGroup. Calling
 * setChecked(true) on a button that was unchecked fires onCheckedChanged, which notifies
 * IOnTabChangedListener.
 */
package com.beldador.android.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import com.brivezo.util.CollectionUtil;
import com.beldador.android.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 标签展示页面
 * 默认单选
 * <p />
 * {@linkplain TabIndicatorLayout#initTabs()}
 */
public class TabIndicatorLayout extends LinearLayout implements CompoundButton.OnCheckedChangeListener {
    private int firstRadioBackground;
    private int middleRadioBackground;
    private int lastRadioBackground;
    private ColorStateList tabTextColor;
    private int dividerColor;
    private int dividerWidth;
    private CharSequence[] tabs = new CharSequence[0];
    private int mCheckedIndex = -1;
    private IOnTabChangedListener mOnTabChangedListener;
    private int tabHeight;
    private int tabTextSize;

    private List<RadioButton> tabButtons;

    /**
     * No attributes are read here, so tabs stays empty and there are no buttons until setTabs is
     * called.
     */
    public TabIndicatorLayout(Context context) {
        super(context);
        init();
    }

    public TabIndicatorLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(LinearLayout.HORIZONTAL);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TabIndicatorLayout);
        // The attributes are read by their position in the styleable (0 to 8), so this order must
        // match the declared attribute order.
        tabs = a.getTextArray(0);
        // The default -3 marks "not set". initTabs treats any value that is not positive as
        // MATCH_PARENT.
        tabHeight = (int) a.getDimension(1, -3.0F);
        tabTextColor = a.getColorStateList(2);
        tabTextSize = a.getDimensionPixelOffset(3, -1);
        firstRadioBackground = a.getResourceId(4, 0);
        middleRadioBackground = a.getResourceId(5, 0);
        lastRadioBackground = a.getResourceId(6, 0);
        dividerColor = a.getColor(7, 0);
        dividerWidth = a.getDimensionPixelSize(8, 0);
        a.recycle();
        init();
    }

    private void init() {
        initTabs();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // 已有选中项时恢复其状态，否则选中第一项
        if (mCheckedIndex != -1) {
            // This branch only un-hides a selection that was already made. initTabs leaves index 0
            // when tabs exist, so an inflated layout normally ends with the first tab checked.
            setCheckedStateForView(mCheckedIndex, true);
        } else {
            check(0);
        }
    }

    /**
     * Replacing the tabs resets the selection to the first tab, and the listener is not notified.
     */
    public void setTabs(CharSequence[] tabs) {
        this.tabs = tabs;
        initTabs();
    }

    private void initTabs() {
        // Rebuilds every child. mCheckedIndex is reset to the first tab, or -1 when there are no
        // tabs.
        removeAllViews();

        tabButtons = new ArrayList<RadioButton>();
        int cnt = null == tabs ? 0 : tabs.length;

        for (int i = 0; i < cnt; ++i) {
            RadioButton radioButton = new RadioButton(getContext());
            // A single tab gets the first background. Two tabs get first and last. Any tab in
            // between gets the middle background.
            radioButton.setBackgroundResource(getBackground(i, cnt));

            // 无圆点
            radioButton.setButtonDrawable(R.color.transparent);
            radioButton.setGravity(Gravity.CENTER);
            radioButton.setText(tabs[i]);
            // 文字颜色
            if (null != tabTextColor) {
                radioButton.setTextColor(tabTextColor);
            }
            // 文字大小
            if (tabTextSize > 0) {
                radioButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, tabTextSize);
            } else {
                radioButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources()
                        .getDimension(R.dimen.tsize_button));
            }
            // onCheckedChanged uses this tag to map the button back to its tab index.
            radioButton.setTag(R.id.first, i);
            // Set before the button's listener is attached below, so this initial check never notifies.
            radioButton.setChecked(i == 0);

            // The width is 0 with weight 1, so each tab gets an equal share of the row.
            int _tabHeight = tabHeight > 0 ? tabHeight : LayoutParams.MATCH_PARENT;
            LayoutParams params = new LayoutParams(0, _tabHeight, 1);
            radioButton.setLayoutParams(params);
            radioButton.setOnCheckedChangeListener(this);
            addView(radioButton);
            tabButtons.add(radioButton);

            // Dividers are added only between tabs, so 3 tabs give tab, divider, tab, divider,
            // tab. They are not put into tabButtons, so indexes in that list stay tab indexes.
            if (cnt > 1 && dividerWidth > 0 && i < cnt - 1) {
                View divider = new View(getContext());
                divider.setBackgroundColor(dividerColor);
                divider.setLayoutParams(new LayoutParams(dividerWidth, _tabHeight));
                addView(divider);
            }
        }
        mCheckedIndex = cnt > 0 ? 0 : -1;
    }

    private int getBackground(int index, int count) {
        if (0 == index) {
            return firstRadioBackground;
        } else if (count - 1 == index) {
            return lastRadioBackground;
        } else {
            return middleRadioBackground;
        }
    }

    public void setIOnTabChangedListener(IOnTabChangedListener l) {
        mOnTabChangedListener = l;
    }

    public void check(int index) {
        // A repeated index is skipped only when it is above 0, so check(0) always runs again. The
        // index is stored even when it is out of range, in which case no button gets checked.
        if (index > 0 && index == mCheckedIndex) {
            // do nothing
        } else {
            if (mCheckedIndex != -1) {
                setCheckedStateForView(mCheckedIndex, false);
            }
            setCheckedStateForView(index, true);
            mCheckedIndex = index;
        }
    }

    public int getCheckedIndex() {
        return mCheckedIndex;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The previous tab is unchecked first. This fires onCheckedChanged again with isChecked
        // false, and that inner call only unchecks the same button again, which changes nothing.
        if (mCheckedIndex != -1) {
            setCheckedStateForView(mCheckedIndex, false);
        }

        if (isChecked) {
            Object value = buttonView.getTag(R.id.first);
            // A button without an Integer tag is ignored, and the previous tab has already been
            // unchecked.
            if (null == value || !(value instanceof Integer)) {
                return;
            }

            mCheckedIndex = (Integer) value;
            setCheckedStateForView(mCheckedIndex, true);

            if (null != mOnTabChangedListener) {
                mOnTabChangedListener.checked(mCheckedIndex);
            }
        }
    }

    private void setCheckedStateForView(int index, boolean isChecked) {
        // An index outside the built buttons is ignored, so callers can pass -1 or a stale index.
        int count = CollectionUtil.size(tabButtons);
        if (index >= 0 && index < count) {
            RadioButton radio = tabButtons.get(index);
            if (null != radio) {
                radio.setChecked(isChecked);
            }
        }
    }

    public interface IOnTabChangedListener {
        void checked(int index);
    }
}
