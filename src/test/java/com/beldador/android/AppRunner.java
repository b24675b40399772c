package com.beldador.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.beldador.android.core.AreaPreferences;
import com.beldador.android.core.preference.Preferences;
import com.beldador.android.core.preference.UserPreferences;
import com.beldador.android.ui.ActivityHomepager;
import com.beldador.android.ui.ActivityLoading;

import com.brivezo.core.Configurators;
import com.brivezo.lib.map.MapLocationManager;
import com.brivezo.net.cache.CachePreferences;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.time.Duration;

import server.ApiServer;

/** Does the host's part for the launcher and the tests: the server replacement, the proxy setting,
 * the app's start from its launcher, and following the screens it opens. */
public final class AppRunner {
    private static ApiServer sServer;
    private static Application sApp;

    private AppRunner() {
    }

    /** Starts the server replacement once and points the app at it through the JVM's proxy setting. */
    public static ApiServer server() {
        if (sServer == null) {
            sServer = ApiServer.start(0);
            System.setProperty("http.proxyHost", "127.0.0.1");
            System.setProperty("http.proxyPort", String.valueOf(sServer.getPort()));
        }
        return sServer;
    }

    /**
     * Robolectric makes a new app for each test, but the app's static holders of SharedPreferences
     * and the image loader outlive it: the first launch of a test starts as a fresh install.
     */
    private static void freshInstall() {
        Application app = RuntimeEnvironment.getApplication();
        if (app == sApp) {
            return;
        }
        sApp = app;
        try {
            for (Class<?> c : new Class<?>[]{UserPreferences.class, Preferences.class, AreaPreferences.class,
                    Configurators.class, CachePreferences.class, MapLocationManager.class}) {
                for (Field f : c.getDeclaredFields()) {
                    if (Modifier.isStatic(f.getModifiers()) && f.getType() == SharedPreferences.class) {
                        f.setAccessible(true);
                        f.set(null, null);
                    }
                }
            }
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
        ImageLoader.getInstance().destroy();
        app.onCreate();
    }

    /** Starts the app from its launcher and follows it to the first screen that stays. */
    public static Activity launch() {
        server();
        freshInstall();
        Robolectric.buildActivity(ActivityLoading.class).setup();
        Activity splash = next();
        return next(splash == null ? 0 : 1000);
    }

    /** Runs the main looper (its clock too) while background work (network, images) delivers. */
    public static void pump(long millis) {
        long end = System.currentTimeMillis() + millis;
        do {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                return;
            }
        } while (System.currentTimeMillis() < end);
    }

    /** Pumps until the condition holds; true when it did within the timeout. */
    public static boolean until(java.util.concurrent.Callable<Boolean> condition, long timeoutMillis) {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (true) {
            pump(20);
            try {
                if (Boolean.TRUE.equals(condition.call())) {
                    return true;
                }
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
            if (System.currentTimeMillis() > end) {
                return false;
            }
        }
    }

    /** The intent of the next screen the app asked for, or null. */
    public static Intent nextIntent() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Waits for the app to start a screen, then creates, starts and resumes it. */
    public static Activity next() {
        return next(3000);
    }

    public static Activity next(long timeoutMillis) {
        final Intent[] found = new Intent[1];
        until(() -> (found[0] = nextIntent()) != null, timeoutMillis);
        return found[0] == null ? null : open(found[0]);
    }

    /** Creates, starts and resumes the screen that the intent names. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T open(Intent intent) {
        try {
            Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
            T activity = Robolectric.buildActivity(cls, intent).setup().get();
            pump(100);
            return activity;
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(e);
        }
    }

    /** The visible texts (and hints of empty fields) of a view tree, a line each. */
    public static String texts(View view) {
        StringBuilder sb = new StringBuilder();
        collect(view, sb);
        return sb.toString();
    }

    public static String texts(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    private static void collect(View v, StringBuilder sb) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView) {
            TextView tv = (TextView) v;
            CharSequence t = tv.getText();
            if (t == null || t.length() == 0) {
                t = tv.getHint();
            }
            if (t != null && t.toString().trim().length() > 0) {
                sb.append(t.toString().trim()).append('\n');
            }
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                collect(g.getChildAt(i), sb);
            }
        }
    }

    /** What the app shows now: the screen, its texts, a dialog on top and the last toast. */
    public static String describe(Activity activity) {
        StringBuilder sb = new StringBuilder("== screen: ").append(activity.getClass().getSimpleName()).append('\n');
        sb.append(texts(activity));
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            sb.append("== dialog:\n").append(texts(dialog.getWindow().getDecorView()));
        }
        if (toast() != null) {
            sb.append("== toast: ").append(toast()).append('\n');
        }
        return sb.toString();
    }

    /** The text of the latest toast (the app's toasts carry their own view). */
    public static String toast() {
        Toast t = ShadowToast.getLatestToast();
        return t == null ? null : ((TextView) t.getView().findViewById(android.R.id.message)).getText().toString();
    }

    public static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /** Clicks the view with the id and lets the app react. */
    public static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        pump(100);
    }

    public static <T extends View> T view(Activity activity, int id) {
        return activity.findViewById(id);
    }

    /** Starts the app and, past the guide of a first launch, returns home. */
    public static Activity home() {
        Activity screen = launch();
        ViewPager pager = findPager(screen.getWindow().getDecorView());
        if (screen.getClass().getSimpleName().equals("ActivityGuide") && pager != null) {
            pager.setCurrentItem(pager.getAdapter().getCount() - 1);
            screen = next();
        }
        return screen;
    }

    /** Starts the app, opens the 我的 tab, logs in on the login screen it asks for and returns home. */
    public static ActivityHomepager homeLoggedIn(String phone, String password) {
        ActivityHomepager home = (ActivityHomepager) home();
        ((TabHost) home.findViewById(android.R.id.tabhost)).setCurrentTab(2);
        Activity login = next();
        logIn(login, phone, password);
        returnResult(home, login);
        return home;
    }

    /** Fills the login screen, taps 登录 and waits for the screen to close. */
    public static void logIn(Activity login, String phone, String password) {
        ((EditText) login.findViewById(R.id.edt_user_name)).setText(phone);
        ((EditText) login.findViewById(R.id.edt_password)).setText(password);
        click(login, R.id.btn_login);
        until(login::isFinishing, 5000);
    }

    /** Hands the result a finished screen set back to the screen that started it for a result. */
    public static void returnResult(Activity caller, Activity callee) {
        ShadowActivity s = shadowOf(callee);
        shadowOf(caller).receiveResult(callee.getIntent(), s.getResultCode(), s.getResultIntent());
        pump(100);
    }

    public static ViewPager findPager(View v) {
        if (v instanceof ViewPager) {
            return (ViewPager) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                ViewPager p = findPager(((ViewGroup) v).getChildAt(i));
                if (p != null) {
                    return p;
                }
            }
        }
        return null;
    }
}
