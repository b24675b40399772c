package com.beldador.android.match;

import static com.beldador.android.AppRunner.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.ListView;
import android.widget.RadioGroup;

import com.beldador.android.R;
import com.beldador.android.ui.ActivityHomepager;
import com.beldador.android.widget.TabIndicatorLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MatchJobsTest {

    /** The row at a position below the list's headers, as the list shows it. */
    static android.view.View row(ListView lv, int pos) {
        return lv.getAdapter().getView(lv.getHeaderViewsCount() + pos, null, lv);
    }

    /** The texts of all rows (below the headers), laid out or not. */
    static String rowTexts(ListView lv) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < rows(lv); i++) sb.append(texts(row(lv, i)));
        return sb.toString();
    }

    /** Taps the first row (below the headers) whose texts hold the text. */
    static void tapRow(ListView lv, String text) {
        for (int i = 0; i < rows(lv); i++) {
            View row = row(lv, i);
            if (texts(row).contains(text)) {
                row.performClick();
                pump(100);
                return;
            }
        }
        fail("no row with " + text);
    }

    static int rows(ListView lv) {
        return lv.getAdapter() == null ? 0 : lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
    }

    /** J15: gold themes (status 4) -> a theme's entries, filtered by award. */
    @Test
    public void goldMatchEntriesByAward() {
        Activity home = home();
        click(home, R.id.lay_gold_match);
        Activity gold = next();
        ListView lv = view(gold, R.id.lv);
        assertTrue(until(() -> rowTexts(lv).contains("2023 金奖画展"), 5000));
        assertEquals(1, rows(lv));
        tapRow(lv, "2023 金奖画展");
        Activity applies = next();
        ListView alv = view(applies, R.id.lv);
        assertTrue(until(() -> rowTexts(alv).contains("海边的小屋"), 5000));
        assertFalse(rowTexts(alv).contains("我的小猫"));
        RadioGroup rg = view(applies, R.id.rg_award_config);
        assertEquals(3, rg.getChildCount());
        rg.getChildAt(2).performClick();
        assertTrue(until(() -> rowTexts(alv).contains("我的小猫"), 5000));
        assertFalse(rowTexts(alv).contains("海边的小屋"));
    }

    /** The first visible view under root showing exactly this text. */
    static View byText(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) return null;
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View v = byText(((ViewGroup) root).getChildAt(i), text);
                if (v != null) return v;
            }
        }
        return null;
    }

    static View dialogView(int id) {
        return ShadowDialog.getLatestDialog().findViewById(id);
    }

    /** J16: a match's entries, guide, recommendations (-> detail) and sharing it. */
    @Test
    public void matchDetailTabsAndShare() {
        ActivityHomepager home = homeLoggedIn("13800000003", "123456");
        ((TabHost) home.findViewById(android.R.id.tabhost)).setCurrentTab(1);
        pump(100);
        ListView lv = view(home, R.id.lv);
        assertTrue(until(() -> rowTexts(lv).contains("2023 金奖画展"), 5000));
        tapRow(lv, "2023 金奖画展");
        Activity detail = next();
        ListView dlv = view(detail, R.id.lv);
        assertTrue(until(() -> rowTexts(dlv).contains("我的小猫"), 5000));
        assertTrue(rowTexts(dlv).contains("海边的小屋"));
        TabIndicatorLayout tabs = view(detail, R.id.tab_indicator);
        tabs.check(1);
        pump(100);
        assertTrue(rowTexts(dlv).contains("获奖名单已公布。"));
        tabs.check(2);
        assertTrue(until(() -> rowTexts(dlv).contains("金奖作品点评"), 5000));
        assertFalse(rowTexts(dlv).contains("蜡笔画的小技巧"));
        tapRow(dlv, "金奖作品点评");
        Activity rec = next();
        assertTrue(texts(rec).contains("构图大胆，色彩明快，充满童趣。"));

        byText(detail.getWindow().getDecorView(), "分享").performClick();
        pump(100);
        dialogView(R.id.lay_wechat).performClick();
        pump(100);
        EditText edt = (EditText) dialogView(R.id.edt_share);
        assertEquals("年度获奖作品展示。 http://share.example/share.php?gid=3", edt.getText().toString());
        Dialog preview = ShadowDialog.getLatestDialog();
        dialogView(R.id.btn_commit).performClick();
        pump(300);
        // the share went to the stand-in, whose completion closed the progress ShareUtil showed
        assertFalse(preview.isShowing());
        assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
