package com.beldador.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;

import com.beldador.android.ui.ActivityHomepager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/** J1: the guide on a first launch, home after it and on every later launch. */
@RunWith(RobolectricTestRunner.class)
public class J1StartTest {
    @Test
    public void guideOnFirstLaunchThenHome() throws Exception {
        Activity guide = AppRunner.launch();
        assertEquals("ActivityGuide", guide.getClass().getSimpleName());
        ViewPager pager = AppRunner.findPager(guide.getWindow().getDecorView());
        assertEquals(1, pager.getCurrentItem());

        // The four pages, one after another; each stays (no jump) and shows its picture.
        Set<Integer> shown = new HashSet<Integer>();
        for (int item = 1; item <= 4; item++) {
            pager.setCurrentItem(item);
            AppRunner.pump(50);
            assertEquals(item, pager.getCurrentItem());
            for (int i = 0; i < pager.getChildCount(); i++) {
                shown.add(shadowOf(((ImageView) pager.getChildAt(i)).getDrawable()).getCreatedFromResId());
            }
        }
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList(R.drawable.guide_1,
                R.drawable.guide_2, R.drawable.guide_3, R.drawable.guide_4)));

        // Swiping past the last page asks for home and closes the guide.
        pager.setCurrentItem(5);
        Activity home = AppRunner.next();
        assertTrue(home instanceof ActivityHomepager);
        assertTrue(guide.isFinishing());

        // A later launch (the flag is saved now) goes straight home.
        assertTrue(AppRunner.launch() instanceof ActivityHomepager);
    }
}
