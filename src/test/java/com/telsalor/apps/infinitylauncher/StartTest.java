/*
 * Checks how the launcher opens and how it follows orientation changes. On a phone, the home
 * intent resolves to LaunchActivity, and the main screen has one pager of three pages that opens
 * on the middle page. Back from either side page returns to the middle, and a turn to landscape
 * restarts the launcher in a cleared task. On a tablet in landscape, the news pager sits beside a
 * two-page main pager, and a turn to portrait rebuilds the single three-page pager in place. The
 * last test checks that the fragment pager adapter builds a page again after the pager dropped it.
 */
package com.telsalor.apps.infinitylauncher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.telsalor.apps.infinitylauncher.Activitys.LaunchActivity;
import com.telsalor.apps.infinitylauncher.Themes.Infinity.Activitys.MainActivity;
import com.telsalor.apps.infinitylauncher.Themes.Infinity.Adapters.CustomMainScreenPagerAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void setUp() {
        Device.setUp();
    }

    @Test
    public void launcherOpensOnHomeAndBackReturnsThere() {
        // The launcher and home intents both start LaunchActivity, which hands on to MainActivity.
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        Intent home = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME);
        // With no flags, resolution shows that the home category is declared on LaunchActivity,
        // not on MainActivity.
        assertEquals(LaunchActivity.class.getName(), pm.resolveActivity(home, 0).activityInfo.name);
        MainActivity main = Device.startLauncher();

        ViewPager pager = main.findViewById(R.id.vpMainScreen);
        assertEquals(3, pager.getAdapter().getCount());
        // Item 1 is the middle of the three pages, so home opens between its two side pages.
        assertEquals(1, pager.getCurrentItem());
        assertNull(main.findViewById(R.id.vpMainScreenSecondary));
        // A phone is held to portrait, with the sensor free to choose normal or upside-down.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT, main.getRequestedOrientation());

        // Pages 0 and 2 are each one step from the middle, so back from either one must land on 1.
        for (int page : new int[]{0, 2}) {
            pager.setCurrentItem(page, false);
            main.onBackPressed();
            Device.settle();
            assertEquals(1, pager.getCurrentItem());
        }

        // A phone turned to landscape starts the launcher again instead.
        RuntimeEnvironment.setQualifiers("+land");
        // The changed configuration is delivered to the activity directly.
        main.onConfigurationChanged(main.getResources().getConfiguration());
        Intent restart = shadowOf(main).getNextStartedActivity();
        assertEquals(LaunchActivity.class.getName(), restart.getComponent().getClassName());
        // Masking with the flag checks that it is set, whatever other flags the restart intent
        // carries.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TASK, restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK);
    }

    @Test
    public void tabletInLandscapeShowsNewsBesideHome() {
        // sw800dp gives a tablet-sized screen, and w1280dp by h800dp with land makes it landscape.
        RuntimeEnvironment.setQualifiers("sw800dp-w1280dp-h800dp-land");
        MainActivity main = Device.startLauncher();

        ViewPager news = main.findViewById(R.id.vpMainScreenSecondary);
        assertNotNull(news);
        assertEquals(1, news.getAdapter().getCount());
        ViewPager pager = main.findViewById(R.id.vpMainScreen);
        // With news moved to its own pager, the main pager keeps two pages and opens on the first.
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(0, pager.getCurrentItem());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, main.getRequestedOrientation());

        // Turned to portrait, the tablet keeps running with the one pager of three pages.
        RuntimeEnvironment.setQualifiers("w800dp-h1280dp-port");
        main.onConfigurationChanged(main.getResources().getConfiguration());
        Device.settle();
        assertNull(main.findViewById(R.id.vpMainScreenSecondary));
        pager = main.findViewById(R.id.vpMainScreen);
        assertEquals(3, pager.getAdapter().getCount());
        // Back in one pager, the three pages return and the middle one is shown again.
        assertEquals(1, pager.getCurrentItem());
        // Unlike the phone, the tablet is not restarted.
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    /** The home pager whose pages hold fragments' views. */
    @Test
    public void pagerOfFragmentsShowsAPageAgainAfterSwipingPastIt() {
        // A bare FragmentActivity hosts the fragments, so the adapter is tested apart from
        // MainActivity.
        FragmentActivity a = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        List<Fragment> pages = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            pages.add(new Fragment(R.layout.theme_infinity_pagerview_fragment));
            // commitNow adds each fragment at once, before the pager and adapter exist.
            a.getSupportFragmentManager().beginTransaction().add(pages.get(i), "page" + i).commitNow();
        }
        ViewPager pager = new ViewPager(a);
        a.setContentView(pager);
        pager.setAdapter(new CustomMainScreenPagerAdapter(a, pages));
        Device.settle();

        // The last page drops the first one (one page kept each side); back, it is built again.
        pager.setCurrentItem(2, false);
        Device.settle();
        pager.setCurrentItem(0, false);
        Device.settle();
        // Two getParent calls: the fragment's view sits in a view that the pager holds directly.
        assertSame(pager, pages.get(0).getView().getParent().getParent());
    }
}
