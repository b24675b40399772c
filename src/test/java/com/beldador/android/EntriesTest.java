/*
 * Exercises the feed's entry rows end to end: each test launches the app through AppRunner against
 * the local server replacement, drives row views by id, then checks what the screen shows or what
 * the server now holds. Server-side checks go through api, which sends its own signed GET to the
 * same replacement, so they see the data the app just changed. Dialogs and toasts are read through
 * Robolectric's latest-dialog and latest-toast shadows, so each step must act on the one just
 * produced. Tests that depend on per-user state register a fresh user and log in as that user
 * first.
 */
package com.beldador.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.media.MediaPlayer;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.beldador.android.model.Apply;
import com.beldador.android.model.Comment;
import com.beldador.android.ui.ActivityApplySubs;
import com.brivezo.util.MD5;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.Predicate;

/** J21-J27: the actions on an entry row of the home feed (AdapterApply). */
@RunWith(RobolectricTestRunner.class)
public class EntriesTest {
    /**
     * Requests to this host only reach the server replacement through the explicit proxy in api,
     * which hands it the full URL; the same prefix builds the voice file URL in j24.
     */
    static final String HOST = "http://api.contest-app.example";

    /** A GET action on the server replacement, signed as MovieRequest signs it; returns its "data". */
    static Object api(String... kv) {
        try {
            // A TreeMap keeps keys sorted, so the signature concatenates values in key order.
            TreeMap<String, String> p = new TreeMap<String, String>();
            // Arguments are key, value pairs; an odd count fails on kv[i + 1], and a repeated key
            // keeps its last value.
            for (int i = 0; i < kv.length; i += 2) p.put(kv[i], kv[i + 1]);
            // Added after the caller's pairs, so the stamp always takes part in the signature and
            // replaces any caller-given time_stamp.
            p.put("time_stamp", String.valueOf(System.currentTimeMillis()));
            StringBuilder sig = new StringBuilder(), q = new StringBuilder();
            for (Map.Entry<String, String> e : p.entrySet()) {
                sig.append(e.getValue());
                // The signature uses raw values while the query uses URL-encoded ones; the
                // trailing '&' lets enc be appended directly.
                q.append(e.getKey()).append('=').append(URLEncoder.encode(e.getValue(), "UTF-8")).append('&');
            }
            // For ("action", "x", "uid", "5") at stamp T, the sorted keys are action, time_stamp,
            // uid, so the hashed string is "x", then T, then "5", then the salt.
            q.append("enc=").append(MD5.makeMd5(sig + "ENC_SALT_PLACEHOLDER"));
            // server() starts the replacement if no test has yet, so its port is known here.
            Proxy proxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", AppRunner.server().getPort()));
            HttpURLConnection c = (HttpURLConnection) new URL(HOST + "/api.php?" + q).openConnection(proxy);
            // The response is an envelope with status, msg and data.
            JSONObject env = JSON.parseObject(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
            // Any status other than 1 fails the test with the server's msg as the message.
            assertEquals(env.getString("msg"), 1, env.getIntValue("status"));
            // data may be an object or an array; callers cast it to what the action returns.
            return env.get("data");
        } catch (java.io.IOException e) {
            // HttpURLConnection also throws IOException for HTTP error statuses, so those surface
            // here as well.
            throw new RuntimeException(e);
        }
    }

    /** The "data" list of a paged action. */
    static JSONArray list(String... kv) {
        // Paged actions nest their rows one level deeper, under data.data.
        return ((JSONObject) api(kv)).getJSONArray("data");
    }

    /** Registers a fresh user (password 123456) and returns it (id, phone, nick_name). */
    static JSONObject newUser(String nick) {
        // Eight digits from the microsecond clock mod 100000000 make phones unique between calls;
        // e.g. 12345678901 µs gives 13945678901, and substring(7) adds "8901" to the nick.
        String phone = String.format("139%08d", (System.nanoTime() / 1000) % 100000000);
        return (JSONObject) api("action", "register", "phone", phone, "nick_name", nick + phone.substring(7),
                "gender", "1", "passwd", MD5.makeMd5("123456"));
    }

    /**
     * homeLoggedIn leaves the 我的 tab selected, so tab 0 is chosen again and the feed gets time to
     * load for this user.
     */
    static Activity homeAs(JSONObject user) {
        Activity home = AppRunner.homeLoggedIn(user.getString("phone"), "123456");
        ((TabHost) home.findViewById(android.R.id.tabhost)).setCurrentTab(0);
        AppRunner.pump(500);
        return home;
    }

    /** Scrolls the list to the entry with that title and returns its row, or null. */
    static View row(Activity screen, String title) {
        // Only Apply items with exactly this title match; headers and other items are skipped.
        return row(screen, o -> o instanceof Apply && title.equals(((Apply) o).getTitle()));
    }

    /** Once the list has loaded, scrolls it to the first item accepted and returns its row, or null. */
    static View row(Activity screen, Predicate<Object> which) {
        ListView lv = screen.findViewById(R.id.lv);
        // The list counts as loaded once it holds more than its header and footer views; after 3 s
        // the search runs anyway and may return null.
        AppRunner.until(() -> lv.getAdapter() != null
                && lv.getAdapter().getCount() > lv.getHeaderViewsCount() + lv.getFooterViewsCount(), 3000);
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            if (which.test(lv.getAdapter().getItem(i))) {
                // Selecting the position scrolls the row into the laid-out children, so getChildAt
                // can reach it.
                lv.setSelection(i);
                AppRunner.pump(100);
                // Children are indexed from the first visible position; e.g. item 5 with first
                // visible 5 is child 0.
                return lv.getChildAt(i - lv.getFirstVisiblePosition());
            }
        }
        return null;
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    static Dialog dialog() {
        // The latest dialog created, which may already be dismissed; tests check isShowing
        // separately.
        return ShadowDialog.getLatestDialog();
    }

    static boolean toasted(String text) {
        // Matches the latest toast only, so an earlier identical toast satisfies this at once.
        return AppRunner.until(() -> text.equals(AppRunner.toast()), 3000);
    }

    /**
     * Compares string forms of the key and returns the first match, or null.
     */
    static JSONObject find(JSONArray list, String key, String value) {
        for (int i = 0; i < list.size(); i++) {
            if (value.equals(list.getJSONObject(i).getString(key))) return list.getJSONObject(i);
        }
        return null;
    }

    @Test
    public void j21PicturesFullScreenSwipeTapCloses() {
        // The entry with two pictures: tapping page 1 must open the full-screen pager on that same
        // page, and tapping a page there closes it.
        Activity home = AppRunner.home();
        ViewPager pictures = AppRunner.findPager(row(home, "我的小猫"));
        assertEquals(2, pictures.getAdapter().getCount());
        pictures.setCurrentItem(1);
        AppRunner.pump(100);
        pictures.getChildAt(1).performClick();
        Activity full = AppRunner.next();
        assertTrue(full instanceof ActivityApplySubs);
        ViewPager pager = AppRunner.findPager(full.getWindow().getDecorView());
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        pager.setCurrentItem(0);
        AppRunner.pump(100);
        pager.getChildAt(0).performClick();
        assertTrue(full.isFinishing());
    }

    @Test
    public void j22LikeAndUnlikeCountFollows() {
        JSONObject me = newUser("点赞");
        Activity home = homeAs(me);
        // Rows are re-fetched on each read because row() scrolls and the list may rebind its
        // views.
        int hot = Integer.parseInt(text(row(home, "我的小猫"), R.id.tv_hot));
        row(home, "我的小猫").findViewById(R.id.lay_like).performClick();
        assertTrue(AppRunner.until(() -> text(row(home, "我的小猫"), R.id.tv_hot).equals("" + (hot + 1)), 3000));
        // Passing uid makes the server report is_favor for this user.
        JSONObject entry = find(list("action", "getApplyList", "uid", me.getString("id")), "id", "2");
        assertEquals("1", entry.getString("is_favor"));
        assertEquals(hot + 1, entry.getIntValue("hot"));
        row(home, "我的小猫").findViewById(R.id.lay_like).performClick();
        assertTrue(AppRunner.until(() -> text(row(home, "我的小猫"), R.id.tv_hot).equals("" + hot), 3000));
        assertEquals("0", find(list("action", "getApplyList", "uid", me.getString("id")), "id", "2").getString("is_favor"));
    }

    @Test
    public void j23CommentWithTextAndReply() {
        JSONObject me = newUser("评论");
        Activity home = homeAs(me);
        row(home, "春天的花园").findViewById(R.id.lay_comment).performClick();
        // Tapping the comment area opens the comment dialog; an empty submit is refused with a
        // toast and the dialog stays open.
        Dialog comment = dialog();
        comment.findViewById(R.id.btn_commit).performClick();
        assertEquals("请输入评论内容", AppRunner.toast());
        ((EditText) comment.findViewById(R.id.edt_comment)).setText("花园真好看");
        comment.findViewById(R.id.btn_commit).performClick();
        assertTrue(toasted("评论成功"));
        assertFalse(comment.isShowing());
        // Confirms the comment reached the server under this user's nick.
        JSONObject sent = find(list("action", "getCommentsList", "uid", "1", "rows", "50"), "content", "花园真好看");
        assertEquals(me.getString("nick_name"), sent.getString("fromname"));

        ViewGroup comments = row(home, "春天的花园").findViewById(R.id.lay_comments);
        comments.getChildAt(0).performClick(); // 小明：小蜜蜂画得真可爱
        Dialog reply = dialog();
        EditText edt = reply.findViewById(R.id.edt_comment);
        // A reply's hint names the author of the comment tapped.
        assertEquals("回复 小明：", edt.getHint().toString());
        edt.setText("谢谢你");
        reply.findViewById(R.id.btn_commit).performClick();
        assertTrue(toasted("回复成功"));
        JSONObject answer = find(list("action", "getCommentsList", "uid", "3", "rows", "50"), "content", "谢谢你");
        assertEquals("小明", answer.getString("toname"));
    }

    @Test
    public void j24VoiceCommentPlaysAndCommentsExpand() {
        JSONObject other = newUser("语音");
        String voice = HOST + "/files/j24_" + other.getString("id") + ".mp3";
        // Another user adds one text and one voice comment, so the row has more comments than its
        // collapsed view shows.
        api("action", "addComments", "uid", other.getString("id"), "pid", "1", "content", "第三条");
        api("action", "addComments", "uid", other.getString("id"), "pid", "1", "voice_url", voice, "voice_size", "3");
        // Registers the voice URL with a duration of 3000 ms and no preparation delay, so playback
        // can start.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(voice), new ShadowMediaPlayer.MediaInfo(3000, 0));
        final MediaPlayer[] last = new MediaPlayer[1];
        // Captures the latest MediaPlayer the app creates, to inspect after tapping play.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> last[0] = player);

        Activity home = AppRunner.home();
        View r = row(home, "海边的小屋");
        int all = Integer.parseInt(text(r, R.id.tv_comment_count));
        assertTrue(all >= 4);
        // Collapsed, the row shows three comments; expanding must show all that tv_comment_count
        // reports.
        assertEquals(3, ((ViewGroup) r.findViewById(R.id.lay_comments)).getChildCount());
        r.findViewById(R.id.ibtn_more_comment).performClick();
        AppRunner.pump(100);
        ViewGroup comments = row(home, "海边的小屋").findViewById(R.id.lay_comments);
        assertEquals(all, comments.getChildCount());
        View play = null;
        for (int i = 0; i < all; i++) {
            View v = comments.getChildAt(i).findViewById(R.id.lay_voice);
            // Each voice view carries its Comment under the tag R.id.first, which identifies the
            // comment just added.
            if (v != null && voice.equals(((Comment) v.getTag(R.id.first)).getVoice_url())) play = v;
        }
        assertNotNull(play);
        // voice_size 3 is shown as 3".
        assertEquals("3\"", text(play, R.id.tv_voice_length));
        play.performClick();
        AppRunner.pump(200);
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(last[0]).getState());
        assertEquals(DataSource.toDataSource(voice), shadowOf(last[0]).getDataSource());

        // A second tap on the same button collapses the list back to three.
        row(home, "海边的小屋").findViewById(R.id.ibtn_more_comment).performClick();
        AppRunner.pump(100);
        assertEquals(3, ((ViewGroup) row(home, "海边的小屋").findViewById(R.id.lay_comments)).getChildCount());
    }

    @Test
    public void j25ReportFromRowAndFromShareDialog() {
        Activity home = AppRunner.home();
        row(home, "我的小猫").findViewById(R.id.btn_report).performClick();
        Dialog report = dialog();
        report.findViewById(R.id.btn_commit).performClick();
        // An empty reason is refused with a toast and the dialog stays open.
        assertEquals("请输入举报原因", AppRunner.toast());
        ((EditText) report.findViewById(R.id.edt_reason)).setText("不是原创");
        report.findViewById(R.id.btn_commit).performClick();
        assertTrue(toasted("举报成功"));
        assertFalse(report.isShowing());

        row(home, "我的小猫").findViewById(R.id.lay_share).performClick();
        Dialog share = dialog();
        share.findViewById(R.id.lay_report).performClick();
        Dialog again = dialog();
        ((EditText) again.findViewById(R.id.edt_reason)).setText("重复提交");
        // Clears the first report's 举报成功 toast, which toasted would otherwise match at once.
        ShadowToast.reset();
        again.findViewById(R.id.btn_commit).performClick();
        assertTrue(toasted("举报成功"));
        assertFalse(again.isShowing());
        // Reporting from the share dialog closes both dialogs.
        assertFalse(share.isShowing());
    }

    @Test
    public void j26ShareEntryThroughShareSdk() {
        Activity home = AppRunner.home();
        row(home, "春天的花园").findViewById(R.id.lay_share).performClick();
        Dialog share = dialog();
        share.findViewById(R.id.lay_wechat).performClick();
        AppRunner.pump(100);
        Dialog platform = dialog();
        assertFalse(share.isShowing());
        // The shared text is the entry's text followed by a share link carrying the entry id.
        assertEquals("蝴蝶和小蜜蜂在花丛里。 http://share.example/share.php?gid=2",
                text(platform.getWindow().getDecorView(), R.id.edt_share));
        platform.findViewById(R.id.btn_commit).performClick();
        assertTrue(toasted("分享成功"));
        assertFalse(platform.isShowing());
    }

    @Test
    public void j27FollowAndUnfollowTheAuthor() {
        JSONObject me = newUser("关注");
        Activity home = homeAs(me);
        assertEquals("关注", text(row(home, "我的小猫"), R.id.btn_attention));
        // Followed meanwhile elsewhere: the server's "already followed" counts as followed.
        api("action", "updateAttention", "uid", me.getString("id"), "bid", "2", "status", "1");
        // The server answers this follow with its already-followed message, and the button must
        // still switch to 取消关注.
        row(home, "我的小猫").findViewById(R.id.btn_attention).performClick();
        assertTrue(AppRunner.until(() -> text(row(home, "我的小猫"), R.id.btn_attention).equals("取消关注"), 3000));
        assertEquals("您已经关注了该用户", AppRunner.toast());
        row(home, "我的小猫").findViewById(R.id.btn_attention).performClick();
        assertTrue(AppRunner.until(() -> text(row(home, "我的小猫"), R.id.btn_attention).equals("关注"), 3000));
        // Unfollowing must leave this user's attention list empty.
        assertTrue(list("action", "getAttentionList", "uid", me.getString("id")).isEmpty());
        row(home, "我的小猫").findViewById(R.id.btn_attention).performClick();
        assertTrue(AppRunner.until(() -> text(row(home, "我的小猫"), R.id.btn_attention).equals("取消关注"), 3000));
        // Following again puts id 2 back in the list.
        assertNotNull(find(list("action", "getAttentionList", "uid", me.getString("id")), "id", "2"));
    }
}
