/*
 * Tests other users' pages and the logged-in user's own lists: follows, fans, user search,
 * matches, messages and the account screen. Server state comes from seeded accounts such as
 * 13800000001, or from fresh accounts that newUser makes, with links between them set up through
 * api calls before the screens open. Each test either logs in and opens a 我的 tab link through
 * mine, or starts at the home screen. It then finds rows through EntriesTest's row, through match
 * or through person. Results are checked both on screen and, where a tap changes server state, by
 * reading the server's lists back through list and find.
 */
package com.beldador.android;

import static com.beldador.android.EntriesTest.api;
import static com.beldador.android.EntriesTest.find;
import static com.beldador.android.EntriesTest.list;
import static com.beldador.android.EntriesTest.newUser;
import static com.beldador.android.EntriesTest.row;
import static com.beldador.android.EntriesTest.text;
import static com.beldador.android.AppRunner.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TabHost;

import com.alibaba.fastjson.JSONObject;
import com.beldador.android.core.UserManager;
import com.beldador.android.model.Match;
import com.beldador.android.ui.ActivityAccount;
import com.beldador.android.ui.ActivityAccountEdit;
import com.beldador.android.ui.ActivityMatchDetail;
import com.beldador.android.ui.ActivityUserHomepager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** J28-J35: other users' pages and the user's own people, matches and messages. */
@RunWith(RobolectricTestRunner.class)
public class PeopleTest {
    /** Logs in and opens the screen that the 我的 tab's link starts. */
    static Activity mine(String phone, String password, int link) {
        // Each call logs in again and builds a new home screen, so every test starts from its own
        // login.
        Activity home = AppRunner.homeLoggedIn(phone, password);
        ((TabHost) home.findViewById(android.R.id.tabhost)).setCurrentTab(2);
        // The pump gives the newly chosen tab time to build its views, because the link being
        // clicked lives in that tab's content.
        AppRunner.pump(200);
        home.findViewById(link).performClick();
        return AppRunner.next();
    }

    static Activity mine(JSONObject user, int link) {
        // Every account the tests log into this way uses the password 123456.
        return mine(user.getString("phone"), "123456", link);
    }

    /** Clicks a link of a screen and waits for the list it opens to show the text. */
    static String open(Activity from, int link, String shown) {
        from.findViewById(link).performClick();
        Activity screen = AppRunner.next();
        assertTrue(AppRunner.until(() -> AppRunner.texts(screen).contains(shown), 3000));
        // The whole text is returned so the caller can check the screen's title, which comes
        // first, for example 关注 or 粉丝.
        return AppRunner.texts(screen);
    }

    static View match(Activity screen, String title) {
        // Matches on the row's bound Match object by exact title rather than on screen text.
        // Callers assert null for a title that must be absent, so a miss yields null.
        return row(screen, o -> o instanceof Match && title.equals(((Match) o).getG_title()));
    }

    /** The list row whose nickname is the given one. */
    static View person(Activity screen, String nick) {
        ListView lv = screen.findViewById(R.id.lv);
        // The wait's result is ignored: after 3 seconds the scan runs anyway, so an empty list
        // gives null instead of a failure.
        AppRunner.until(() -> lv.getChildCount() > 1, 3000);
        // Only rows that are laid out as children are scanned, so a row scrolled out of view is
        // not found.
        for (int i = 0; i < lv.getChildCount(); i++) {
            View nickView = lv.getChildAt(i).findViewById(R.id.tv_nick_name);
            // Rows without a nickname view are skipped, so header and footer rows never match.
            if (nickView != null && nick.equals(text(lv.getChildAt(i), R.id.tv_nick_name))) return lv.getChildAt(i);
        }
        // Null here is what lets callers wait for a person to disappear, as after an unfollow.
        return null;
    }

    @Test
    public void j28AnotherUsersPageAndItsLists() {
        Activity home = AppRunner.home();
        // Tapping the avatar on the entry 我的小猫 opens that entry's author's page without being
        // logged in.
        row(home, "我的小猫").findViewById(R.id.iv_avatar).performClick();
        Activity page = AppRunner.next();
        assertTrue(page instanceof ActivityUserHomepager);
        assertEquals("李乐乐", text(page.getWindow().getDecorView(), R.id.tv_nick_name));
        page.findViewById(R.id.lay_apply).performClick();
        Activity entries = AppRunner.next();
        // The author's entry list holds only that author's work, so the two entries of other users
        // must be absent.
        assertNotNull(row(entries, "我的小猫"));
        assertNull(row(entries, "海边的小屋"));
        assertNull(row(entries, "春天的花园"));
        assertTrue(open(page, R.id.lay_attention, "小画家").startsWith("关注"));
        assertTrue(open(page, R.id.lay_fans, "小画家").startsWith("粉丝"));
        page.findViewById(R.id.lay_match).performClick();
        Activity matches = AppRunner.next();
        assertNotNull(match(matches, "2023 金奖画展"));
        assertNull(match(matches, "春天的色彩创意赛"));
    }

    @Test
    public void j29MyEntries() {
        Activity mine = mine("13800000001", "123456", R.id.lay_apply);
        assertNotNull(row(mine, "海边的小屋"));
        assertNotNull(row(mine, "春天的花园"));
        assertNull(row(mine, "我的小猫"));
    }

    @Test
    public void j30MyFollowsAndUnfollow() {
        JSONObject me = newUser("关注者");
        // status 1 makes the new user follow users 2 and 3 before the screen loads, so the list
        // opens with both people.
        api("action", "updateAttention", "uid", me.getString("id"), "bid", "2", "status", "1");
        api("action", "updateAttention", "uid", me.getString("id"), "bid", "3", "status", "1");
        Activity follows = mine(me, R.id.lay_attention);
        assertTrue(AppRunner.texts(follows).startsWith("我的关注"));
        assertNotNull(person(follows, "彩虹妈妈"));
        View xiaoming = person(follows, "小明");
        assertEquals("取消关注", text(xiaoming, R.id.btn_attention));
        xiaoming.findViewById(R.id.btn_attention).performClick();
        assertTrue(AppRunner.until(() -> person(follows, "小明") == null, 3000));
        // After unfollowing 小明, the server keeps one follow and it has id 2, which also shows that
        // 小明 is user 3.
        assertEquals(1, list("action", "getAttentionList", "uid", me.getString("id")).size());
        assertNotNull(find(list("action", "getAttentionList", "uid", me.getString("id")), "id", "2"));
    }

    @Test
    public void j31MyFansAndFollowBack() {
        JSONObject me = newUser("被关注");
        // The reverse link: user 3 (小明) follows the new user but is not followed back, so the
        // button starts as 关注.
        api("action", "updateAttention", "uid", "3", "bid", me.getString("id"), "status", "1");
        Activity fans = mine(me, R.id.lay_fans);
        assertTrue(AppRunner.texts(fans).startsWith("我的粉丝"));
        assertEquals("关注", text(person(fans, "小明"), R.id.btn_attention));
        person(fans, "小明").findViewById(R.id.btn_attention).performClick();
        assertTrue(AppRunner.until(() -> "取消关注".equals(text(person(fans, "小明"), R.id.btn_attention)), 3000));
        // Following back is checked on the server, where the new user's follow list now holds id
        // 3.
        assertNotNull(find(list("action", "getAttentionList", "uid", me.getString("id")), "id", "3"));
        // Unfollowing a fan keeps them listed (they still follow), with a follow button again.
        person(fans, "小明").findViewById(R.id.btn_attention).performClick();
        // The wait is on the server's list becoming empty, not on the screen. The pump then lets
        // the fans list redraw before it is checked.
        assertTrue(AppRunner.until(() -> list("action", "getAttentionList", "uid", me.getString("id")).isEmpty(), 3000));
        AppRunner.pump(200);
        assertNotNull(person(fans, "小明"));
        assertEquals("关注", text(person(fans, "小明"), R.id.btn_attention));
    }

    @Test
    public void j32SearchUsersByNicknameAndFollow() {
        JSONObject me = newUser("找人");
        JSONObject other = newUser("画友");
        Activity search = mine(me, R.id.lay_add_attention);
        EditText keyword = search.findViewById(R.id.edt_nick_name);
        // The search runs from the keyboard's search action, and with the box still empty it is
        // refused with a toast.
        keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("请输入要搜索的账号", toast());
        keyword.setText(other.getString("nick_name"));
        keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertTrue(AppRunner.until(() -> person(search, other.getString("nick_name")) != null, 3000));
        assertFalse("the search's progress is closed", ShadowDialog.getLatestDialog().isShowing());
        View found = person(search, other.getString("nick_name"));
        assertEquals("关注", text(found, R.id.btn_attention));
        found.findViewById(R.id.btn_attention).performClick();
        assertTrue(AppRunner.until(() -> "取消关注".equals(text(person(search, other.getString("nick_name")), R.id.btn_attention)), 3000));
        // The follow is checked from the other side: the found user's fans list must contain the
        // searcher's id.
        assertNotNull(find(list("action", "getFansList", "uid", other.getString("id")), "id", me.getString("id")));
        // a second search from the edit box starts again from the first page and shows only its own users
        keyword.setText("小明");
        keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertTrue(AppRunner.until(() -> person(search, "小明") != null, 3000));
        // The earlier result must be gone, so the second search's list replaces the first one's
        // rather than adding to it.
        assertNull(person(search, other.getString("nick_name")));
    }

    @Test
    public void j33MyMatchesAndOpenOne() {
        Activity matches = mine("13800000001", "123456", R.id.lay_match);
        assertNotNull(match(matches, "春天的色彩创意赛"));
        match(matches, "2023 金奖画展").performClick();
        Intent detail = AppRunner.nextIntent();
        assertEquals(ActivityMatchDetail.class.getName(), detail.getComponent().getClassName());
        // The tap only queues the detail intent; the test reads the Match it carries, id 3,
        // instead of starting the screen.
        assertEquals("3", ((Match) detail.getSerializableExtra("extra_match")).getId());
    }

    @Test
    public void j34MyMessagesAndAVoiceOnePlays() {
        JSONObject me = newUser("收信");
        String voice = EntriesTest.HOST + "/files/j34_" + me.getString("id") + ".mp3";
        // User 2, shown as 彩虹妈妈, leaves two comments on entry 1 addressed to the new user: one
        // text, and one voice with voice_size 2.
        api("action", "addComments", "uid", "2", "pid", "1", "ruid", me.getString("id"), "content", "给你的留言");
        api("action", "addComments", "uid", "2", "pid", "1", "ruid", me.getString("id"), "voice_url", voice, "voice_size", "2");
        // MediaInfo(2000, 0) gives the voice file a 2000 ms duration and no preparation delay, so
        // it can start playing within the pump below.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(voice), new ShadowMediaPlayer.MediaInfo(2000, 0));
        final MediaPlayer[] last = new MediaPlayer[1];
        // The listener keeps the most recently created player, so after the tap last[0] is the one
        // that the voice row started.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> last[0] = player);

        Activity messages = mine(me, R.id.lay_message);
        assertTrue(AppRunner.until(() -> AppRunner.texts(messages).contains("给你的留言"), 3000));
        assertTrue(AppRunner.texts(messages).contains("彩虹妈妈"));
        ListView lv = messages.findViewById(R.id.lv);
        View play = null;
        // The loop keeps the last laid-out row that has a voice view, which is the voice comment's
        // row.
        for (int i = 0; i < lv.getChildCount(); i++) {
            if (lv.getChildAt(i).findViewById(R.id.lay_voice) != null) play = lv.getChildAt(i).findViewById(R.id.lay_voice);
        }
        // The length is voice_size shown with a trailing ", so size 2 reads 2".
        assertEquals("2\"", text(play, R.id.tv_voice_length));
        play.performClick();
        AppRunner.pump(200);
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(last[0]).getState());
        assertEquals(DataSource.toDataSource(voice), shadowOf(last[0]).getDataSource());
    }

    @Test
    public void j35OlderMeScreenShowsUserEditsAndLogsOut() {
        JSONObject me = newUser("我");
        Activity home = AppRunner.homeLoggedIn(me.getString("phone"), "123456");
        // The account screen is started directly from an Intent instead of through a tab link.
        ActivityAccount account = AppRunner.open(new Intent(home, ActivityAccount.class));
        assertTrue(AppRunner.texts(account).contains(me.getString("nick_name")));
        account.findViewById(R.id.btn_edit).performClick();
        assertTrue(AppRunner.next() instanceof ActivityAccountEdit);
        account.findViewById(R.id.btn_action).performClick();
        AppRunner.pump(100);
        assertTrue(AppRunner.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("确认退出登录？"));
        // Confirming the dialog logs the user out and closes the account screen, which the two
        // asserts below check.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_commit).performClick();
        AppRunner.pump(100);
        assertFalse(UserManager.isLogin());
        assertTrue(account.isFinishing());
    }
}
