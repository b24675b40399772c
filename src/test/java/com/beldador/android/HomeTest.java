/*
 * Tests the home screen of ActivityHomepager: switching tabs behind the login screen, the back-key
 * exit dialog, the paged and age-filtered feed, and the matches tab with its banner. Work goes
 * through AppRunner's static helpers (home, next, nextIntent, logIn, returnResult, until, pump)
 * plus local helpers that walk view trees, unwrap list adapters, drag lists by touch, and seed the
 * server with signed HTTP calls. Login results reach the home activity only when returnResult
 * hands the finished login screen back to it.
 */
package com.beldador.android;

import static com.beldador.android.AppRunner.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.HeaderViewListAdapter;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TabHost;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.beldador.android.model.Apply;
import com.beldador.android.model.Match;
import com.beldador.android.ui.ActivityHomepager;
import com.beldador.android.ui.ActivityLoading;
import com.beldador.android.ui.ActivityLogin;
import com.beldador.android.ui.ActivityMatchDetail;
import com.brivezo.improver.prl.PRMListView;
import com.brivezo.widget.LabelView;
import com.brivezo.widget.adapter.AdapterBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

/** J2 home tabs, J3 exit, J13 home feed, J14 matches tab, and the rules they rest on. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    @Test
    public void j2TabsNeedLogin() {
        // Tab 1 needs a login: the login screen opens and the current tab stays homepager.
        ActivityHomepager home = (ActivityHomepager) home();
        TabHost tabs = home.findViewById(android.R.id.tabhost);
        assertEquals("homepager", tabs.getCurrentTabTag());
        assertTrue(texts(home).endsWith("首页\n比赛\n我的\n"));
        tabs.setCurrentTab(1);
        Activity login = next();
        assertTrue(login instanceof ActivityLogin);
        assertEquals("homepager", tabs.getCurrentTabTag());
        logIn(login, "13800000001", "123456");
        // Once the login result is handed back, tab 2 opens directly and no second login screen
        // starts.
        returnResult(home, login);
        tabs.setCurrentTab(2);
        assertEquals("account", tabs.getCurrentTabTag());
        assertNull(nextIntent());
        // The nick name is loaded asynchronously after login, so the test waits up to 3000 ms for
        // it.
        assertTrue(until(() -> ((TextView) home.findViewById(R.id.tv_nick_name)).getText().toString().equals("小画家"), 3000));
    }

    @Test
    public void j3BackConfirmsAndExits() {
        Activity home = home();
        home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertTrue(texts(dialog).contains("确定要退出应用吗？"));
        button(dialog, "确定").performClick();
        pump(100);
        assertTrue(home.isFinishing());
        Intent intent = nextIntent();
        // Confirming finishes home and starts ActivityLoading with extra_exit_app set; that screen
        // then finishes at once and starts nothing.
        assertEquals(ActivityLoading.class.getName(), intent.getComponent().getClassName());
        assertTrue(intent.getBooleanExtra("extra_exit_app", false));
        assertTrue(open(intent).isFinishing());
        assertNull(nextIntent());
    }

    @Test
    public void j13FeedByAgeGroupRefreshAndMore() throws Exception {
        // Builds phone numbers from "139" plus six digits of nanoTime plus two digits per entry,
        // e.g. nanoTime ending 123456 gives 13912345600 to 13912345610.
        String base = "139" + String.format("%06d", System.nanoTime() % 1000000);
        for (int i = 0; i < 11; i++) {
            addEntry(base + String.format("%02d", i), "十一岁的画" + i, "11");
        }
        Activity home = home();
        RadioGroup ages = home.findViewById(R.id.rg_age_type);
        PRMListView lv = home.findViewById(R.id.lv);
        AdapterBase<Apply> adapter = adapter(lv);
        // The first page holds 10 items even though 11 or more entries exist.
        assertTrue(until(() -> adapter.getCount() == 10, 5000));
        assertEquals("全部", ((RadioButton) ages.getChildAt(0)).getText());
        assertEquals(4, ages.getChildCount());
        assertTrue(((RadioButton) ages.getChildAt(0)).isChecked());
        // The newest entry is first, so entry 10 heads the list.
        assertEquals("十一岁的画10", adapter.getItem(0).getTitle());
        // rows=1 asks for a single row; only the total count is read.
        int total = api("action", "getApplyList", "rows", "1").getIntValue("total");

        // Scrolls near the end, then drags upward to load the next page; the list grows to 20
        // items or to the total if that is smaller.
        lv.setSelection(lv.getCount() - 2);
        pump(100);
        drag(lv, 300, -200);
        assertTrue(until(() -> adapter.getCount() == Math.min(total, 20), 5000));

        addEntry(base + "99", "新来的画", "11");
        lv.setSelection(0);
        pump(100);
        // Dragging down at the top refreshes the list: the new entry comes first and the list is
        // cut back to one page of 10.
        drag(lv, 20, 400);
        assertTrue(until(() -> "新来的画".equals(adapter.getItem(0).getTitle()), 5000));
        assertEquals(10, adapter.getCount());

        ages.getChildAt(1).performClick();
        assertTrue(until(() -> adapter.getCount() > 0, 5000));
        for (int i = 0; i < adapter.getCount(); i++) {
            // Strips every non-digit from the age text, e.g. "5岁" gives 5, and checks that each
            // entry in the second age group is between 3 and 6.
            int age = Integer.parseInt(adapter.getItem(i).getAgeInfo().replaceAll("\\D", ""));
            assertTrue(age >= 3 && age <= 6);
        }
    }

    @Test
    public void j14MatchesTab() {
        ActivityHomepager home = homeLoggedIn("13800000001", "123456");
        ((TabHost) home.findViewById(android.R.id.tabhost)).setCurrentTab(1);
        pump(200);
        PRMListView lv = home.findViewById(R.id.lv);
        AdapterBase<Match> adapter = adapter(lv);
        // Waits for at least the three matches named below; the banner pager must have 2 pages.
        assertTrue(until(() -> adapter.getCount() >= 3, 5000));
        View banner = home.findViewById(R.id.lay_banner);
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertEquals(2, findPager(banner).getAdapter().getCount());
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, lv);
            // Each label pairs a match title with the text of the first LabelView found in its row
            // view.
            labels.add(adapter.getItem(i).getG_title() + ":" + find(row, LabelView.class).getText());
        }
        assertTrue(labels.containsAll(List.of("2023 金奖画展:奖项发布", "春天的色彩创意赛:评审中", "第五届少儿绘画大赛:进行中")));

        View row = null;
        // Takes the first visible child that carries a Match in tag R.id.first, which skips header
        // views.
        for (int i = 0; i < lv.getChildCount() && row == null; i++) {
            row = lv.getChildAt(i).getTag(R.id.first) != null ? lv.getChildAt(i) : null;
        }
        row.performClick();
        Intent intent = nextIntent();
        assertEquals(ActivityMatchDetail.class.getName(), intent.getComponent().getClassName());
        // The detail intent carries the clicked match and both banner items.
        assertEquals(((Match) row.getTag(R.id.first)).getId(), ((Match) intent.getSerializableExtra("extra_match")).getId());
        assertEquals(2, ((List<?>) intent.getSerializableExtra("extra_banner")).size());
    }

    /** Cancelled login gives the previous tab back (全部 still checked after the home view was rebuilt); the exit dialog's 取消 stays; extra_show_tab picks a tab (a login tab asks for login) once. */
    @Test
    public void tabAndExitRules() {
        ActivityHomepager home = (ActivityHomepager) home();
        TabHost tabs = home.findViewById(android.R.id.tabhost);
        tabs.setCurrentTab(2);
        Activity login = next();
        // Back on the login screen finishes it, and handing back that result restores the previous
        // tab, homepager.
        login.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(login.isFinishing());
        returnResult(home, login);
        assertEquals("homepager", tabs.getCurrentTabTag());
        assertNull(nextIntent());
        RadioGroup ages = home.findViewById(R.id.rg_age_type);
        // The home view is rebuilt, so the test waits for the 4 age buttons and checks that the
        // first is still checked.
        assertTrue(until(() -> ages.getChildCount() == 4, 3000));
        pump(500);
        assertTrue(((RadioButton) ages.getChildAt(0)).isChecked());

        home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        button(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "取消").performClick();
        pump(100);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(home.isFinishing());

        // extra_show_tab naming the login-only match tab opens the login screen first and leaves
        // homepager showing.
        ActivityHomepager shown = open(new Intent(home, ActivityHomepager.class).putExtra("extra_show_tab", ActivityHomepager.Tab.match));
        login = next();
        assertTrue(login instanceof ActivityLogin);
        assertEquals("homepager", ((TabHost) shown.findViewById(android.R.id.tabhost)).getCurrentTabTag());
        logIn(login, "13800000002", "654321");
        returnResult(shown, login);
        shown = open(new Intent(home, ActivityHomepager.class).putExtra("extra_show_tab", ActivityHomepager.Tab.account));
        assertEquals("account", ((TabHost) shown.findViewById(android.R.id.tabhost)).getCurrentTabTag());
        // The extra is removed once used, so a later rebuild does not pick the tab again.
        assertFalse(shown.getIntent().hasExtra("extra_show_tab"));
        assertNull(nextIntent());
    }

    // ---- helpers

    @SuppressWarnings("unchecked")
    private static <T> AdapterBase<T> adapter(PRMListView lv) {
        // The list has header views, so its adapter is a HeaderViewListAdapter; the feed adapter
        // sits inside it, and the cast is unchecked.
        return (AdapterBase<T>) ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter();
    }

    private static Button button(View root, String text) {
        // Returns the first Button in depth-first order whose text equals the given text, or null
        // if none matches.
        for (View v : all(root)) {
            if (v instanceof Button && text.contentEquals(((Button) v).getText())) {
                return (Button) v;
            }
        }
        return null;
    }

    private static <T extends View> T find(View root, Class<T> type) {
        // Returns the first view of the given type in depth-first order, or null if none matches.
        for (View v : all(root)) {
            if (type.isInstance(v)) {
                return type.cast(v);
            }
        }
        return null;
    }

    /**
     * Lists the root, then every descendant in depth-first pre-order.
     */
    private static List<View> all(View v) {
        List<View> out = new ArrayList<>();
        out.add(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                out.addAll(all(((ViewGroup) v).getChildAt(i)));
            }
        }
        return out;
    }

    /** A slow finger drag down the list by dy from y0 (negative dy scrolls on). */
    private static void drag(View v, float y0, float dy) {
        // Sends DOWN at y0, then 20 MOVE events 100 ms apart that each add dy/20, then UP at 2100
        // ms; e.g. y0 300 and dy -200 give moves at 290, 280 and so on down to 100.
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, y0, 0));
        for (int i = 1; i <= 20; i++) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 100, MotionEvent.ACTION_MOVE, 100, y0 + dy * i / 20, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 2100, MotionEvent.ACTION_UP, 100, y0 + dy, 0));
        pump(100);
    }

    /** Registers a user and has them sign up an entry for the running match, through the server's HTTP API. */
    private static void addEntry(String phone, String title, String age) throws Exception {
        // register returns the new user's id in data.id; addApply signs that user up for match 1,
        // and any status other than 1 fails with the response text.
        String uid = api("action", "register", "phone", phone, "passwd", "x", "nick_name", title).getJSONObject("data").getString("id");
        JSONObject r = api("action", "addApply", "uid", uid, "gid", "1", "title", title, "realname", title, "age", age);
        assertEquals(r.toString(), 1, r.getIntValue("status"));
    }

    private static JSONObject api(String... kv) throws Exception {
        // Calls server() before the HTTP request is sent.
        server();
        // The TreeMap sorts parameters by key; the signature is built from the values joined in
        // that key order.
        TreeMap<String, String> p = new TreeMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            p.put(kv[i], kv[i + 1]);
        }
        StringBuilder sign = new StringBuilder(), query = new StringBuilder();
        for (String k : p.keySet()) {
            sign.append(p.get(k));
            query.append(k).append('=').append(URLEncoder.encode(p.get(k), "UTF-8")).append('&');
        }
        // The MD5 of the joined values plus a fixed suffix is written as 32 lowercase hex digits
        // (%032x keeps leading zeros) and sent last as enc.
        byte[] md5 = MessageDigest.getInstance("MD5").digest((sign + "ENC_SALT_PLACEHOLDER").getBytes("UTF-8"));
        query.append("enc=").append(String.format("%032x", new java.math.BigInteger(1, md5)));
        HttpURLConnection c = (HttpURLConnection) new URL("http://api.contest-app.example/api.php?" + query).openConnection();
        // The stream is closed by try-with-resources, and the whole body is parsed as one JSON
        // object.
        try (InputStream in = c.getInputStream()) {
            return JSON.parseObject(new String(in.readAllBytes(), "UTF-8"));
        }
    }
}
