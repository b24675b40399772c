package com.beldador.android;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's start under Robolectric, its host: run with `mvn -q test -Dtest=Launcher`.
 * It starts the server replacement, creates the app from its manifest, launches ActivityLoading,
 * lets the main looper run the splash and prints each screen that shows, with its visible texts:
 * the guide of a first launch, then (swiping past its last page) home with the server's data.
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {
    @Test
    public void start() {
        Activity screen = AppRunner.launch();
        System.out.println(AppRunner.describe(screen));
        ViewPager pager = findPager(screen.getWindow().getDecorView());
        if (pager != null) {
            pager.setCurrentItem(pager.getAdapter().getCount() - 1);
            Activity home = AppRunner.next();
            if (home != null) {
                AppRunner.pump(1500);
                System.out.println(AppRunner.describe(home));
            }
        }
    }

    static ViewPager findPager(View v) {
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
