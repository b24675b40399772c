package com.beldador.android;

import android.app.Activity;
import android.support.v4.view.ViewPager;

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
        ViewPager pager = AppRunner.findPager(screen.getWindow().getDecorView());
        if (pager != null) {
            pager.setCurrentItem(pager.getAdapter().getCount() - 1);
            Activity home = AppRunner.next();
            if (home != null) {
                AppRunner.pump(1500);
                System.out.println(AppRunner.describe(home));
            }
        }
    }
}
