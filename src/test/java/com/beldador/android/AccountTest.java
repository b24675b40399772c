/*
 * Robolectric tests that drive the app's account screens end to end through the AppRunner helpers.
 * Each test opens the home screen, moves between activities with next, returnResult and open,
 * types and clicks, waits with until and pump, and reads toasts and on-screen texts. Server
 * answers come from the replacement reached through server(), which also hands out SMS codes.
 * Login state lives in UserManager, so tests log out or use fresh phone numbers wherever an
 * earlier login or registration would change the outcome.
 */
package com.beldador.android;

import static com.beldador.android.AppRunner.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TabHost;
import android.widget.TextView;

import com.beldador.android.app.SketchbookApp;
import com.beldador.android.core.UserManager;
import com.beldador.android.core.preference.UserPreferences;
import com.beldador.android.model.User;
import com.beldador.android.net.query.UserQuery;
import com.beldador.android.ui.ActivityAbout;
import com.beldador.android.ui.ActivityHomepager;
import com.beldador.android.ui.ActivityLogin;
import com.beldador.android.ui.ActivityRecommend;
import com.beldador.android.ui.ActivityUserProtocol;
import com.brivezo.cropper.ActivityCropper;
import com.brivezo.net.result.HttpResult;
import com.brivezo.net.wrapper.SimpleRespondListener;
import com.nostra13.universalimageloader.utils.StorageUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.URL;
import java.time.Duration;

/** The account jobs J4..J12, each from the app's start through its screens and the server replacement. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Clicks a view of the dialog on top and lets the app react. */
    private static void clickDialog(int id) {
        // Only the most recently shown dialog is searched, so that dialog must already be open.
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
        pump(100);
    }

    /** Taps the 我的 tab while logged out and returns the login screen it opens. */
    private static Activity openLogin(Activity home) {
        TabHost tabs = home.findViewById(android.R.id.tabhost);
        // TabHost ignores a switch to the tab that is already showing. Going to tab 0 first makes
        // the switch to tab 2 take effect every time.
        tabs.setCurrentTab(0);
        tabs.setCurrentTab(2);
        return next();
    }

    private static String freshPhone() {
        // Builds eleven digits: "139" plus the last eight digits of nanoTime, zero-padded. A
        // nanoTime ending in 00012345 gives 13900012345. A new number on each call keeps
        // registration from being refused as already taken.
        return "139" + String.format("%08d", System.nanoTime() % 100000000L);
    }

    /** The user the server answers to a login (what it holds for that account), or null. */
    private static User serverUser(String phone, String password) {
        // A one-slot array lets the anonymous listener hand the user back to this method.
        final User[] user = new User[1];
        UserQuery.login(RuntimeEnvironment.getApplication(), phone, password, new SimpleRespondListener<User>() {
            @Override
            public void onSuccess(User u) {
                user[0] = u;
            }
        });
        until(() -> user[0] != null, 3000);
        return user[0];
    }

    @Test
    public void j4LoginWithPhoneAndPasswordPrefillsThePhoneNextTime() {
        Activity home = home();
        Activity login = openLogin(home);
        logIn(login, "13800000001", "123456");
        assertEquals("登录成功", toast());
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertEquals("1", UserManager.getUid());
        // The login result must reach home before logging out, so that the next openLogin starts
        // from the home screen.
        returnResult(home, login);

        UserManager.logout(home);
        assertEquals("13800000001", text(openLogin(home), R.id.edt_user_name));
    }

    @Test
    public void loginChecksShowTheirOwnMessagesAndAWrongPasswordTheServers() {
        Activity login = openLogin(home());
        // Each step fixes the previous error, so the toasts show the order of the checks. That
        // order is: empty name, no password, 5 characters, 17 characters. Last comes a 7-character
        // password that passes the local checks and is refused by the server.
        type(login, R.id.edt_user_name, "");
        click(login, R.id.btn_login);
        assertEquals("输入内容不能为空", toast());
        type(login, R.id.edt_user_name, "13800000001");
        click(login, R.id.btn_login);
        assertEquals("请输入密码", toast());
        type(login, R.id.edt_password, "12345");
        click(login, R.id.btn_login);
        assertEquals("密码长度不能少于6位", toast());
        type(login, R.id.edt_password, "12345678901234567");
        click(login, R.id.btn_login);
        assertEquals("密码长度不能超过16位", toast());
        type(login, R.id.edt_password, "1234567");
        click(login, R.id.btn_login);
        until(() -> "密码错误".equals(toast()), 3000);
        assertEquals("密码错误", toast());
        assertFalse(login.isFinishing());
        assertFalse(UserManager.isLogin());
    }

    @Test
    public void j5LoginWithSinaWeiboQQAndWechat() {
        Activity home = home();
        java.util.Set<String> ids = new java.util.HashSet<String>();
        for (int button : new int[]{R.id.lay_login_sweibo, R.id.lay_login_qq, R.id.lay_login_wechat}) {
            Activity login = openLogin(home);
            click(login, button);
            // Each social login finishes the login screen by itself, with no typing.
            until(login::isFinishing, 3000);
            assertEquals("登录成功", toast());
            assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
            assertTrue(UserManager.isLogin());
            ids.add(UserManager.getUid());
            returnResult(home, login);
            UserManager.logout(home);
        }
        // Each of the three buttons must log in as a different user, so three distinct uids are
        // expected.
        assertEquals(3, ids.size());
    }

    @Test
    public void j6RegisterThenLogInAutomatically() {
        String phone = freshPhone();
        Activity login = openLogin(home());
        click(login, R.id.btn_register);
        Activity register = next();
        type(register, R.id.edt_nick_name, "小新");
        click(register, R.id.tv_gender);
        clickDialog(R.id.btn_female);
        assertEquals("女", text(register, R.id.tv_gender));
        type(register, R.id.edt_phone, phone);
        click(register, R.id.btn_validcode);
        until(() -> text(register, R.id.btn_validcode).endsWith("秒后重试"), 3000);
        assertEquals("我们将发送验证码短信到您的手机上，请注意查收", toast());
        // The countdown may already have ticked once, so either 59 or 60 is accepted.
        assertTrue(text(register, R.id.btn_validcode).matches("(59|60)秒后重试"));
        // Advancing the main looper's clock by 61 seconds runs the whole countdown, after which
        // the button text resets.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals("获取验证码", text(register, R.id.btn_validcode));
        String code = AppRunner.server().smsCode(phone);
        // A wrong code is tried first: the real one with a digit appended. The screen must stay
        // open with the server's error before the real code is typed.
        type(register, R.id.edt_validcode, code + "0");
        type(register, R.id.edt_password, "secret1");
        ((CheckBox) register.findViewById(R.id.chk_user_protocol)).setChecked(true);
        click(register, R.id.btn_commit);
        assertTrue(until(() -> "验证码错误".equals(toast()), 3000));
        type(register, R.id.edt_validcode, code);
        click(register, R.id.btn_commit);
        until(register::isFinishing, 5000);
        assertEquals(Activity.RESULT_OK, shadowOf(register).getResultCode());
        // Handing the register result back to login finishes login too. It leaves the new user
        // logged in with the nickname and gender chosen on the form.
        returnResult(login, register);
        assertTrue(login.isFinishing());
        assertTrue(UserManager.isLogin());
        assertEquals("小新", UserManager.getNickName());
        assertEquals("2", UserManager.getGender());
    }

    @Test
    public void registerChecksShowTheirOwnMessages() {
        Activity login = openLogin(home());
        click(login, R.id.btn_register);
        Activity register = next();
        // The columns are phone, code, nickname, password and the expected toast. Each row fills
        // one more field, so the toasts show the order in which the form checks its fields. The
        // third row's number has 11 digits but is still refused as invalid.
        String[][] steps = {
                {"", "", "", "", "请输入手机号码"},
                {"1380000", "", "", "", "请输入11位手机号码"},
                {"23800000000", "", "", "", "请输入有效的手机号码"},
                {"13800000099", "", "", "", "请输入验证码"},
                {"13800000099", "1", "", "", "请输入昵称"},
                {"13800000099", "1", "小新", "12345", "密码长度不能少于6位"},
                {"13800000099", "1", "小新", "123456", "请先阅读用户协议"}};
        for (String[] s : steps) {
            type(register, R.id.edt_phone, s[0]);
            type(register, R.id.edt_validcode, s[1]);
            type(register, R.id.edt_nick_name, s[2]);
            type(register, R.id.edt_password, s[3]);
            click(register, R.id.btn_commit);
            assertEquals(s[4], toast());
        }
        type(register, R.id.edt_phone, "23800000000");
        click(register, R.id.btn_validcode);
        assertEquals("请输入有效的手机号码", toast());
        type(register, R.id.edt_phone, "13800000001");
        click(register, R.id.btn_validcode);
        until(() -> text(register, R.id.btn_validcode).endsWith("秒后重试"), 3000);
        assertFalse(register.findViewById(R.id.btn_validcode).isEnabled());
        // Clearing and retyping the phone re-enables the button during the countdown. The second
        // request is still refused with a toast.
        type(register, R.id.edt_phone, "");
        type(register, R.id.edt_phone, "13800000001");
        assertTrue(register.findViewById(R.id.btn_validcode).isEnabled());
        click(register, R.id.btn_validcode);
        assertEquals("您刚刚已经尝试获取验证码，请耐心等待短信", toast());
        // With a valid code and the agreement ticked, the only check left to fail is the server's
        // check for an existing phone.
        type(register, R.id.edt_validcode, AppRunner.server().smsCode("13800000001"));
        ((CheckBox) register.findViewById(R.id.chk_user_protocol)).setChecked(true);
        click(register, R.id.btn_commit);
        until(() -> "该手机号已注册".equals(toast()), 3000);
        assertFalse(register.isFinishing());
    }

    @Test
    public void j7UserAgreementFromRegisterAndFromSettings() {
        Activity home = home();
        Activity login = openLogin(home);
        click(login, R.id.btn_register);
        Activity register = next();
        click(register, R.id.btn_user_protocol);
        Activity protocol = next();
        assertTrue(protocol instanceof ActivityUserProtocol);
        assertTrue(texts(protocol).contains("欢迎使用赛赛"));
        // Logs in on the login screen, which is still open under the register and agreement
        // screens.
        logIn(login, "13800000001", "123456");
        returnResult(home, login);
        Activity setting = openSetting(home);
        click(setting, R.id.lay_protocol);
        assertTrue(next() instanceof ActivityUserProtocol);
    }

    @Test
    public void j8ResetAForgottenPassword() {
        String phone = freshPhone();
        registerUser(phone, "oldpass");
        Activity home = home();
        Activity login = openLogin(home);
        click(login, R.id.btn_find_password);
        Activity find = next();
        type(find, R.id.edt_phone, phone);
        click(find, R.id.btn_validcode);
        until(() -> "验证码已发送".equals(toast()), 3000);
        assertTrue(text(find, R.id.btn_validcode).endsWith("秒后重试"));
        String code = AppRunner.server().smsCode(phone);
        type(find, R.id.edt_validcode, code + "0");
        type(find, R.id.edt_password, "newpass");
        click(find, R.id.btn_commit);
        assertTrue(until(() -> "验证码错误".equals(toast()), 3000));
        type(find, R.id.edt_validcode, code);
        click(find, R.id.btn_commit);
        until(find::isFinishing, 3000);
        assertEquals("密码已更新", toast());
        logIn(login, phone, "newpass");
        assertEquals("登录成功", toast());
        assertTrue(UserManager.isLogin());
    }

    private static void registerUser(String phone, String password) {
        server();
        final boolean[] done = new boolean[1];
        // Registers directly through the query, without the UI; only the success callback is
        // waited on.
        UserQuery.register(RuntimeEnvironment.getApplication(), phone, null, "", "0", password, new SimpleRespondListener<Void>() {
            @Override
            public void onSuccess(Void v, HttpResult result) {
                done[0] = true;
            }
        });
        until(() -> done[0], 3000);
    }

    /** Logged in: opens 我的 and its 设置 entry. */
    private static Activity openSetting(Activity home) {
        ((TabHost) home.findViewById(android.R.id.tabhost)).setCurrentTab(2);
        // Lets the tab's content appear before its settings entry is clicked.
        pump(200);
        click(home, R.id.lay_setting);
        return next();
    }

    @Test
    public void j9AProtectedActionOrAnExpiredLoginOpensLogin() {
        Activity home = home();
        // The like entry only appears once the home content has loaded.
        until(() -> home.findViewById(R.id.lay_like) != null, 3000);
        click(home, R.id.lay_like);
        assertTrue(next() instanceof ActivityLogin);

        User gone = new User();
        gone.setId("999999");
        UserManager.sUser = gone; // a saved login the server no longer knows: it answers -99
        // A stale saved login must be treated as logged out. The click still opens login, and both
        // the in-memory user and the saved user are cleared.
        click(home, R.id.lay_like);
        assertTrue(next() instanceof ActivityLogin);
        assertFalse(UserManager.isLogin());
        assertNull(UserPreferences.getLatestUser()); // the saved login is gone too
    }

    @Test
    public void j10LogoutFromSettingsReturnsHomeLoggedOut() {
        Activity setting = openSetting(homeLoggedIn("13800000001", "123456"));
        click(setting, R.id.btn_logout);
        // The confirmation dialog must be shown before logout actually happens.
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("是否退出登录？"));
        clickDialog(R.id.btn_commit);
        assertFalse(UserManager.isLogin());
        // Logout starts home again with the tab extra set to the home tab, and opening that intent
        // shows tab 0.
        Intent intent = nextIntent();
        assertEquals(ActivityHomepager.Tab.homepager, intent.getSerializableExtra("extra_show_tab"));
        Activity home = open(intent);
        assertEquals(0, ((TabHost) home.findViewById(android.R.id.tabhost)).getCurrentTab());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the crop's pixels are checked
    public void j11EditAvatarNicknameAndGender() throws Exception {
        String phone = freshPhone();
        registerUser(phone, "secret1");
        Activity home = homeLoggedIn(phone, "secret1");
        ((TabHost) home.findViewById(android.R.id.tabhost)).setCurrentTab(2);
        pump(200);
        click(home, R.id.lay_account_edit);
        Activity edit = next();

        click(edit, R.id.lay_nick_name);
        // Captured before the first commit, because an empty nickname must leave this same dialog
        // open and the second commit must close it.
        Dialog nick = ShadowDialog.getLatestDialog();
        clickDialog(R.id.btn_commit);
        assertEquals("请输入昵称", toast());
        ((EditText) nick.findViewById(R.id.edt_nick_name)).setText("画画达人");
        clickDialog(R.id.btn_commit);
        until(() -> !nick.isShowing(), 3000);
        assertEquals("昵称修改成功", toast());
        assertEquals("画画达人", text(edit, R.id.tv_nick_name));

        click(edit, R.id.lay_gender);
        clickDialog(R.id.btn_female);
        until(() -> "性别修改成功".equals(toast()), 3000);
        assertEquals("女", text(edit, R.id.tv_gender));
        // Reopening the edit screen with its own intent shows the values read back from the saved
        // user.
        Activity again = open(edit.getIntent()); // the saved user has both changes
        assertEquals("画画达人", text(again, R.id.tv_nick_name));
        assertEquals("女", text(again, R.id.tv_gender));

        click(edit, R.id.lay_avatar);
        clickDialog(R.id.btn_pick_from_photos);
        ShadowActivity shadow = shadowOf(edit);
        Intent pick = shadow.getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        File png = new File(edit.getCacheDir(), "picked.png");
        Bitmap bitmap = Bitmap.createBitmap(800, 400, Bitmap.Config.ARGB_8888); // wider and taller than the frame
        // The blue channel is 0xcc. The checks at the end read it back, within 4, near the two
        // left-hand corners of the uploaded icon, so the crop must fill the frame to its edges.
        bitmap.eraseColor(0xff3366cc);
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Feeds the picker's result back as if a gallery picture had been chosen, which must then
        // start the cropper.
        shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        Activity cropper = next();
        assertTrue(cropper instanceof ActivityCropper);
        click(cropper, com.brivezo.cropper.R.id.crop_button_confirm);
        returnResult(edit, cropper);
        until(() -> "头像修改成功".equals(toast()), 5000);

        User saved = serverUser(phone, "secret1");
        assertEquals("画画达人", saved.getNick_name());
        assertEquals("2", saved.getGender());
        // The uploaded icon address on the server must match the one the app stored locally.
        assertEquals(UserManager.getHeadimg(), saved.getIcon());
        try (InputStream in = new URL(saved.getIcon()).openStream()) { // the picture covers the whole frame
            Bitmap icon = BitmapFactory.decodeStream(in);
            assertEquals(0xcc, Color.blue(icon.getPixel(1, 1)), 4);
            assertEquals(0xcc, Color.blue(icon.getPixel(1, icon.getHeight() - 2)), 4);
        }
    }

    @Test
    public void j12SettingsCacheAboutAndRecommend() throws Exception {
        Activity home = homeLoggedIn("13800000001", "123456");
        File image = new File(StorageUtils.getOwnCacheDirectory(home, SketchbookApp.getImageCacheDir()), "cached-image");
        try (RandomAccessFile f = new RandomAccessFile(image, "rw")) {
            // 3 * 1024 * 1024 / 2 = 1572864 bytes, which the settings screen shows as 1.5M.
            // setLength makes the file that size without writing any data.
            f.setLength(3 * 1024 * 1024 / 2);
        }
        Activity setting = openSetting(home);
        until(() -> text(setting, R.id.tv_cache_size).equals("1.5M"), 3000);
        assertEquals("1.5M", text(setting, R.id.tv_cache_size));
        click(setting, R.id.lay_clear_cache);
        until(() -> "已清除缓存".equals(toast()), 3000);
        // Clearing the cache resets the size display to 0M and deletes the cached file.
        assertEquals("0M", text(setting, R.id.tv_cache_size));
        assertFalse(image.exists());

        click(setting, R.id.lay_about);
        Activity about = next();
        assertTrue(about instanceof ActivityAbout);
        assertEquals("http://app.example/", shadowOf((WebView) about.findViewById(R.id.web_view)).getLastLoadedUrl());
        click(setting, R.id.lay_recommend);
        Activity recommend = next();
        assertTrue(recommend instanceof ActivityRecommend);
        assertTrue(texts(recommend).contains("推荐"));
    }
}
