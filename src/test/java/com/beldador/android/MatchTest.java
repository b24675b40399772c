package com.beldador.android;

import static com.beldador.android.AppRunner.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.Instrumentation;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TabHost;
import android.widget.TextView;

import com.beldador.android.core.UserManager;
import com.beldador.android.model.ApplyAddData;
import com.beldador.android.model.Match;
import com.beldador.android.net.query.ProductionQuery;
import com.beldador.android.net.query.UserQuery;
import com.beldador.android.ui.ActivityHomepager;
import com.beldador.android.widget.TabIndicatorLayout;
import com.brivezo.core.Configurators;
import com.brivezo.lib.map.MapLocationManager;
import com.brivezo.net.result.HttpResult;
import com.brivezo.net.wrapper.SimpleRespondListener;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.ApiServer;

/** Matches and joining a match: jobs J15 to J20. */
@RunWith(RobolectricTestRunner.class)
public class MatchTest {

    /** The app keeps its user prefs in a static that outlives a test's application under Robolectric,
     * so a login would carry over into the next test (here or in another class). */
    /** The row at a position below the list's headers, as the list shows it. */
    static View row(ListView lv, int pos) {
        return lv.getAdapter().getView(lv.getHeaderViewsCount() + pos, null, lv);
    }

    /** The texts of all rows (below the headers), laid out or not. */
    static String rowTexts(ListView lv) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < rows(lv); i++) sb.append(texts(row(lv, i)));
        return sb.toString();
    }

    /** The first row (below the headers) whose texts hold the text. */
    static View rowWith(ListView lv, String text) {
        for (int i = 0; i < rows(lv); i++) {
            if (texts(row(lv, i)).contains(text)) return row(lv, i);
        }
        throw new AssertionError("no row with " + text);
    }

    /** Taps that row, or its view with the id (id 0: the row itself). */
    static void tapRow(ListView lv, String text, int id) {
        View row = rowWith(lv, text);
        (id == 0 ? row : row.findViewById(id)).performClick();
        pump(100);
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
        tapRow(lv, "2023 金奖画展", 0);
        Activity applies = next();
        ListView alv = view(applies, R.id.lv);
        assertTrue(until(() -> rowTexts(alv).contains("海边的小屋"), 5000));
        assertFalse(rowTexts(alv).contains("我的小猫"));
        RadioGroup rg = view(applies, R.id.rg_award_config);
        assertEquals(3, rg.getChildCount());
        rg.getChildAt(2).performClick();
        assertTrue(until(() -> rowTexts(alv).contains("我的小猫"), 5000));
        assertFalse(rowTexts(alv).contains("海边的小屋"));

        // A theme without awards shows no award buttons and survives being left and resumed.
        tapRow(lv, "2023 金奖画展", 0);
        Intent intent = nextIntent();
        Match match = (Match) intent.getSerializableExtra("extra_match");
        match.setId("1");
        intent.putExtra("extra_match", match);
        Activity empty = open(intent);
        pump(500);
        assertEquals(0, ((RadioGroup) view(empty, R.id.rg_award_config)).getChildCount());
        new Instrumentation().callActivityOnPause(empty);
        new Instrumentation().callActivityOnResume(empty);
        pump(200);
        assertFalse(empty.isFinishing());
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
        Activity detail = openMatch(homeLoggedIn("13800000003", "123456"), "2023 金奖画展");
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
        tapRow(dlv, "金奖作品点评", 0);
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

    private static int sUsers;

    /** A fresh account, made through the app's own register query, for tests that change server state. */
    static String newUser() {
        server();
        String phone = String.format("1391%03d%04d", (int) (System.currentTimeMillis() % 1000), sUsers++);
        boolean[] done = {false};
        UserQuery.register(RuntimeEnvironment.getApplication(), phone, null, "画友", "1", "123456",
                new SimpleRespondListener<Void>() {
                    @Override
                    public void onSuccess(Void v, HttpResult r) {
                        done[0] = true;
                    }
                });
        assertTrue(until(() -> done[0], 5000));
        return phone;
    }

    /** From the match tab to the detail of the match with this title. */
    static Activity openMatch(ActivityHomepager home, String title) {
        ((TabHost) home.findViewById(android.R.id.tabhost)).setCurrentTab(1);
        pump(100);
        ListView lv = view(home, R.id.lv);
        assertTrue(until(() -> rowTexts(lv).contains(title), 5000));
        tapRow(lv, title, 0);
        return next();
    }

    /** Taps 报名参赛 and waits for the join form. */
    static Activity openJoin(Activity detail) {
        click(detail, R.id.ibtn_join);
        Activity join = next();
        assertTrue(until(() -> join.findViewById(R.id.sv).getVisibility() == View.VISIBLE, 5000));
        return join;
    }

    /** Taps 提交 and returns the toast it gave. */
    static String commit(Activity a) {
        ShadowToast.reset();
        click(a, R.id.btn_commit);
        return toast();
    }

    /** Picks the city on the city screen the row opens, and hands it back. */
    static void chooseCity(Activity join, String city) {
        click(join, R.id.lay_choose_city);
        Activity choose = next();
        assertTrue(until(() -> byText(choose.getWindow().getDecorView(), city) != null, 5000));
        byText(choose.getWindow().getDecorView(), city).performClick();
        assertTrue(choose.isFinishing());
        returnResult(join, choose);
    }

    /** Taps the text in the latest dialog once it shows. */
    static void tapInDialog(String text) {
        View decor = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertTrue(until(() -> byText(decor, text) != null, 5000));
        byText(decor, text).performClick();
        pump(100);
    }

    static void chooseBirthday(Activity join, int y, int m, int d) {
        click(join, R.id.lay_birthday);
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        dialog.updateDate(y, m - 1, d);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        pump(100);
    }

    /** J17: the short form with its checks -> addApply; again -> already signed up; the long form with
     * its own checks, work type and photo -> on to the upload screen. */
    @Test
    public void joinMatchShortAndLongForm() {
        ActivityHomepager home = homeLoggedIn(newUser(), "123456");
        Activity detail = openMatch(home, "我爱大自然写生赛");
        Activity join = openJoin(detail);
        assertEquals(View.GONE, join.findViewById(R.id.lay_long_content).getVisibility());
        assertEquals("请输入姓名", commit(join));
        type(join, R.id.edt_user_name, "张小树");
        assertEquals("请选择城市", commit(join));
        click(join, R.id.lay_choose_area);
        assertEquals("请先选择城市", toast());
        chooseCity(join, "上海");
        assertEquals("请选择地区", commit(join));
        click(join, R.id.lay_choose_area);
        tapInDialog("徐汇区");
        assertEquals("请输入寄件地址", commit(join));
        type(join, R.id.edt_address, "徐汇区漕溪路2号");
        assertEquals("请输入出生日期", commit(join));
        chooseBirthday(join, 2016, 5, 20);
        assertEquals("2016-05-20", texts(join.findViewById(R.id.tv_birthday)).trim());
        assertEquals("请输入邮箱", commit(join));
        type(join, R.id.edt_email, "shu@example.com");
        assertEquals("报名成功", commit(join));
        assertTrue(until(join::isFinishing, 3000));

        click(detail, R.id.ibtn_join);
        Activity second = next();
        assertTrue(until(second::isFinishing, 5000));
        assertEquals("您已经报过名了", toast());

        // the long form, prefilled from the entry just made
        join = openJoin(openMatch(home, "第五届少儿绘画大赛"));
        assertEquals("上海", texts(join.findViewById(R.id.tv_city_name)).trim());
        assertEquals("请输入手机号", commit(join));
        type(join, R.id.edt_phone, "13912345678");
        click(join, R.id.btn_validcode);
        assertTrue(until(() -> "我们将发送验证码短信到您的手机上，请注意查收".equals(toast()), 5000));
        assertEquals("请输入验证码", commit(join));
        type(join, R.id.edt_validcode, server().smsCode("13912345678"));
        assertEquals("请输入参赛组织", commit(join));
        type(join, R.id.edt_organization, "小树画室");
        assertEquals("请输入指导老师", commit(join));
        type(join, R.id.edt_teacher, "李老师");
        assertEquals("请选择作品类型", commit(join));
        click(join, R.id.lay_type);
        tapInDialog("蜡笔画");
        pickPhoto(join, join.findViewById(R.id.iv_picture));
        Activity crop = next();
        click(crop, com.brivezo.cropper.R.id.crop_button_confirm);
        returnResult(join, crop);
        ApplyAddData sent = (ApplyAddData) onToUpload(join).getIntent().getSerializableExtra("extra_apply_add_data");
        assertEquals("2", sent.getGames_type_id());
        assertEquals(server().smsCode("13912345678"), sent.getValidcode());
        assertTrue(sent.getImg().startsWith(ApiServer.HOST + "/files/"));
    }

    /** Taps the view that opens PickImageDialog, picks 相册 and answers the gallery with a picture. */
    static void pickPhoto(Activity screen, View tap) {
        tap.performClick();
        pump(100);
        dialogView(R.id.btn_pick_from_photos).performClick();
        Intent pick = nextIntent();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        Uri uri = Uri.parse("content://media/external/images/media/" + (++sPictures));
        Bitmap bm = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
        bm.eraseColor(Color.rgb(40 * sPictures, 120, 200));
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        bm.compress(Bitmap.CompressFormat.PNG, 100, png);
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver())
                .registerInputStream(uri, new ByteArrayInputStream(png.toByteArray()));
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
        new Instrumentation().callActivityOnResume(screen); // back from the gallery
        pump(100);
    }

    private static int sPictures;

    /** Commits a filled long form, once its picture upload is done, and returns the upload screen. */
    static Activity onToUpload(Activity join) {
        ShadowToast.reset();
        click(join, R.id.btn_commit);
        assertNull(toast());
        Activity upload = next();
        assertEquals("ActivityUploadApply", upload.getClass().getSimpleName());
        assertTrue(texts(upload).contains("报名"));
        return upload;
    }

    /** A view of the upload grid's cell at a position, bound as the grid binds it. */
    static View cell(Activity upload, int pos, int id) {
        GridView gv = view(upload, R.id.gv);
        return gv.getAdapter().getView(pos, null, gv).findViewById(id);
    }

    static void addPicture(Activity upload) {
        GridView gv = view(upload, R.id.gv);
        int count = gv.getAdapter().getCount();
        pickPhoto(upload, cell(upload, count - 1, R.id.iv_picture));
        assertTrue(until(() -> !ShadowDialog.getLatestDialog().isShowing(), 5000)); // addfiles done
        assertEquals(count + 1, gv.getAdapter().getCount());
    }

    /** J19: on the upload screen, pictures each sent with addfiles (one deleted again), name and
     * description with their checks -> addApply; the entry shows in the match with its picture. */
    @Test
    public void uploadEntry() {
        ActivityHomepager home = homeLoggedIn(newUser(), "123456");
        Activity join = openJoin(openMatch(home, "第五届少儿绘画大赛"));
        type(join, R.id.edt_user_name, "王小河");
        chooseCity(join, "北京");
        click(join, R.id.lay_choose_area);
        tapInDialog("海淀区");
        type(join, R.id.edt_address, "海淀区中关村1号");
        chooseBirthday(join, 2015, 9, 1);
        type(join, R.id.edt_email, "he@example.com");
        type(join, R.id.edt_phone, "13912340000");
        click(join, R.id.btn_validcode);
        assertTrue(until(() -> server().smsCode("13912340000") != null, 5000));
        type(join, R.id.edt_validcode, server().smsCode("13912340000"));
        type(join, R.id.edt_organization, "河边画室");
        type(join, R.id.edt_teacher, "赵老师");
        click(join, R.id.lay_type);
        tapInDialog("国画");
        Activity upload = onToUpload(join);

        assertEquals("请添加图片", commit(upload));
        addPicture(upload);
        addPicture(upload);
        cell(upload, 0, R.id.iv_picture).performLongClick();
        View delete = cell(upload, 0, R.id.ibtn_delete);
        assertEquals(View.VISIBLE, delete.getVisibility());
        delete.performClick();
        assertEquals(2, ((GridView) view(upload, R.id.gv)).getAdapter().getCount());
        assertEquals("请输入作品名称", commit(upload));
        type(upload, R.id.edt_apply_name, "小河流水");
        type(upload, R.id.edt_apply_desc, "夏天的小河");
        ShadowToast.reset();
        click(upload, R.id.btn_commit);
        assertTrue(until(upload::isFinishing, 5000));
        assertEquals("报名成功", toast());
        returnResult(join, upload);
        assertTrue(join.isFinishing());

        Activity detail = openMatch(home, "第五届少儿绘画大赛");
        ListView lv = view(detail, R.id.lv);
        assertTrue(until(() -> rowTexts(lv).contains("作品名称：小河流水"), 5000));
        View row = rowWith(lv, "小河流水");
        assertTrue(texts(row).contains("夏天的小河"));
        assertEquals(1, findPager(row).getAdapter().getCount()); // the deleted picture was not sent
    }

    /** J20: 修改 on another's entry gives the code's message; on an own entry it opens the upload
     * screen in change mode, whose updateApply changes that entry. */
    @Test
    public void editOwnEntry() {
        ActivityHomepager home = homeLoggedIn(newUser(), "123456");
        ApplyAddData own = new ApplyAddData();
        own.setGid("4");
        own.setUid(UserManager.getUid());
        own.setTitle("一棵大树");
        own.setPic_desc("公园里的大树");
        own.setPic_urls(Collections.singletonList(ApiServer.HOST + "/files/work1.png"));
        boolean[] added = {false};
        ProductionQuery.addApply(home, own, new SimpleRespondListener<Void>() {
            @Override
            public void onSuccess(Void v, HttpResult r) {
                added[0] = true;
            }
        });
        assertTrue(until(() -> added[0], 5000));

        Activity detail = openMatch(home, "2023 金奖画展");
        ListView dlv = view(detail, R.id.lv);
        assertTrue(until(() -> rowTexts(dlv).contains("海边的小屋"), 5000));
        tapRow(dlv, "海边的小屋", R.id.lay_change);
        assertEquals("你不是作者不能修改哦", toast());
        assertNull(nextIntent());

        ((TabHost) home.findViewById(android.R.id.tabhost)).setCurrentTab(2);
        pump(100);
        click(home, R.id.lay_apply);
        Activity mine = next();
        ListView lv = view(mine, R.id.lv);
        assertTrue(until(() -> rowTexts(lv).contains("一棵大树"), 5000));
        tapRow(lv, "一棵大树", R.id.lay_change);
        Activity upload = next();
        assertTrue(texts(upload).contains("修改作品"));
        assertEquals("一棵大树", texts(upload.findViewById(R.id.edt_apply_name)).trim());
        type(upload, R.id.edt_apply_name, "两棵大树");
        ShadowToast.reset();
        click(upload, R.id.btn_commit);
        assertTrue(until(() -> toast() != null, 5000));
        assertEquals("修改成功", toast());

        Activity again = open(new Intent(home, mine.getClass()));
        ListView lv2 = view(again, R.id.lv);
        assertTrue(until(() -> rowTexts(lv2).contains("两棵大树"), 5000));
        assertFalse(rowTexts(lv2).contains("一棵大树"));
        assertTrue(rowTexts(lv2).contains("公园里的大树"));
    }

    /** Stands in for the device's geocoder (the Baidu stand-in asks a new one each time): 北京市. */
    @Implements(Geocoder.class)
    public static class BeijingGeocoder {
        @Implementation
        protected static boolean isPresent() {
            return true;
        }

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int max) {
            Address address = new Address(Locale.CHINA);
            address.setLocality("北京市");
            return Collections.singletonList(address);
        }
    }

    /** J18: the city screen (located city, hot cities, A-Z index) and a district of the chosen city. */
    @Test
    @Config(shadows = BeijingGeocoder.class, qualifiers = "h240dp")
    public void chooseCityAndDistrict() {
        Location here = new Location(LocationManager.NETWORK_PROVIDER);
        here.setLatitude(39.91);
        here.setLongitude(116.40);
        here.setTime(System.currentTimeMillis());
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, here);
        // a locate started by an earlier test's app start would keep this app start from locating
        MapLocationManager.getInstance(RuntimeEnvironment.getApplication()).stopGPSLocate();

        Activity join = openJoin(openMatch(homeLoggedIn(newUser(), "123456"), "我爱大自然写生赛"));
        click(join, R.id.lay_choose_city);
        Activity choose = next();
        assertTrue(until(() -> texts(choose).contains("GPS定位城市\n北京\n热门城市\n北京\n上海\n广州\n"), 5000));

        // the A-Z strip: a touch on C shows C's group at the top
        choose.onWindowFocusChanged(true);
        LinearLayout strip = view(choose, R.id.lay_first_letter);
        assertEquals("#\nB\nC\nG\nH\nS\n", texts(strip));
        float y = strip.getTop() + Configurators.getStatusBarHeight(choose)
                + choose.getResources().getDimensionPixelSize(R.dimen.title_bar_height) + strip.getHeight() * 2.5f / 6;
        strip.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, y, 0));
        strip.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 5, y, 0));
        pump(100);
        TextView floating = choose.findViewById(R.id.lay_city_group_float).findViewById(R.id.tv_group_name);
        assertEquals("C", floating.getText().toString());

        byText(choose.getWindow().getDecorView(), "成都").performClick();
        returnResult(join, choose);
        assertEquals("成都", texts(join.findViewById(R.id.tv_city_name)).trim());
        click(join, R.id.lay_choose_area);
        tapInDialog("武侯区");
        assertEquals("武侯区", texts(join.findViewById(R.id.tv_area_name)).trim());
    }
}
