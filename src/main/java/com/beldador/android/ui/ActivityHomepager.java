/*
 * Main screen with a FragmentTabHost of three tabs. Tab tags come from the Tab enum values, and
 * each tab's indicator and fragment are taken from parallel arrays by position. The match and
 * account tabs need a login: onTabChanged switches back to the previously accepted tab when
 * UserManager.checkLogin fails. Other screens can ask for a tab by sending EXTRA_SHOW_TAB with a
 * Tab. onNewIntent stores the intent, and onResume applies the extra once and removes it. Back
 * opens the exit-app dialog.
 */
package com.beldador.android.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTabHost;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.beldador.android.R;
import com.beldador.android.core.AppManager;
import com.beldador.android.core.UserManager;

public class ActivityHomepager extends ActivityBase implements TabHost.OnTabChangeListener {

    public static final String EXTRA_SHOW_TAB = "extra_show_tab";

    /**
     * As an enum, Tab is Serializable, which lets it travel as EXTRA_SHOW_TAB and be read with
     * getSerializableExtra.
     */
    public enum Tab {
        homepager("homepager"),
        match("match"),
        account("account");

        private String value;


        Tab(String value) {
            this.value = value;
        }
    }

    /**
     * TABS, TAB_INDICATORS, TAB_INDICATORS_NAME and TAB_CONTENTS are read with the same index i,
     * so they must keep the same length and order.
     */
    private static final Tab[] TABS = {
            Tab.homepager,
            Tab.match,
            Tab.account
    };

    private static final int[] TAB_INDICATORS = {
            R.drawable.selector_bottom_bar_homepager,
            R.drawable.selector_bottom_bar_match,
            R.drawable.selector_bottom_bar_account
    };

    private static final String[] TAB_INDICATORS_NAME = {
            "首页", "比赛", "我的"
    };

    private static final Class<?>[] TAB_CONTENTS = {
            FragmentTabHomepager.class,
            FragmentTabMatch.class,
            FragmentTabAccount.class
    };

    private final Tab DEFAULT_TAB = Tab.homepager;

    private FragmentTabHost mTabHost;

    private String preTabId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_homepager);

        initView();
    }

    private void initView() {
        mTabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
        // The listener is registered before any tab is added, so preTabId gets its first value
        // when the homepager tab is selected during setup.
        mTabHost.setOnTabChangedListener(this);
        mTabHost.setup(this, getSupportFragmentManager(), android.R.id.tabcontent);

        initTabIndicators();

        mTabHost.setCurrentTabByTag(DEFAULT_TAB.value);
    }

    public void initTabIndicators() {
        for (int i = 0; i < TABS.length; i++) {
            View view = View.inflate(mContext, R.layout.tab_indicator, null);

            ImageView ivIndicator = (ImageView) view.findViewById(R.id.iv_indicator);
            ivIndicator.setImageResource(TAB_INDICATORS[i]);

            TextView tvIndicator = (TextView) view.findViewById(R.id.tv_indicator);
            tvIndicator.setText(TAB_INDICATORS_NAME[i]);

            mTabHost.addTab(mTabHost.newTabSpec(TABS[i].value)
                    .setIndicator(view), TAB_CONTENTS[i], null);
        }
    }


    @Override
    protected void onResume() {
        super.onResume();

        processIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stores the new intent so that the onResume following it processes the new
        // EXTRA_SHOW_TAB.
        setIntent(intent);
    }

    private void processIntent(Intent intent) {
        if (intent.hasExtra(EXTRA_SHOW_TAB)) {
            Tab tab = (Tab) intent.getSerializableExtra(EXTRA_SHOW_TAB);

            selectTab(tab);

            // 移除 extra_show_tab, 防止下次 onResume 时再次切换
            intent.removeExtra(EXTRA_SHOW_TAB);
        }
    }

    /**
     * 选中tab
     * @param tab
     */
    private void selectTab(Tab tab) {
        // Switching by tag goes through onTabChanged, so a requested match or account tab is still
        // subject to the login check.
        mTabHost.setCurrentTabByTag(tab.value);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean res;

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back always opens the exit dialog and is consumed, so this screen is never finished
            // by the back key.
            AppManager.showExitAppDialog(this);
            res = true;
        } else {
            res = super.onKeyDown(keyCode, event);
        }

        return res;
    }

    @Override
    public void onTabChanged(String tabId) {
        // TABS[1] and TABS[2] are match and account. Any other tag is accepted and recorded. A
        // guarded tab is recorded only after checkLogin passes; otherwise the previous tab comes
        // back. Example: on homepager while logged out, tapping account returns to homepager.
        if (!TABS[1].value.equals(tabId) && !TABS[2].value.equals(tabId)) {
            preTabId = tabId;
        } else if (UserManager.checkLogin(mContext)) {
            preTabId = tabId;
        } else {
            mTabHost.setCurrentTabByTag(preTabId);
        }
    }
}
