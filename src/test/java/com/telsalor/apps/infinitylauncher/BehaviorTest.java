/*
 * Checks the Behavior screen, reached from the options screen that PersonalizationTest opens over
 * the launcher, and what home does when the user comes back. Switch states are compared with fresh
 * Behavior_values reads before and after each tap. Location permission is denied through the
 * application shadow to test the weather switch. Home is returned to through
 * PersonalizationTest.backHome, which either keeps the same activity or gives back a restarted
 * one. The last test drives AllAppsFragment directly to check quick access as minimal style
 * changes.
 */
package com.telsalor.apps.infinitylauncher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.CompoundButton;

import androidx.viewpager.widget.ViewPager;

import com.telsalor.apps.infinitylauncher.Objects.Behavior_values;
import com.telsalor.apps.infinitylauncher.Themes.Infinity.Activitys.BehaviorActivity;
import com.telsalor.apps.infinitylauncher.Themes.Infinity.Activitys.MainActivity;
import com.telsalor.apps.infinitylauncher.Themes.Infinity.Activitys.OptionsActivity;
import com.telsalor.apps.infinitylauncher.Themes.Infinity.Fragments.AllAppsFragment;
import com.telsalor.apps.infinitylauncher.Themes.Infinity.Objects.AppList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.List;
import java.util.function.Predicate;

/**
 * Job 14: the Behavior screen, from the options screen, and home after it; job 15: minimal style.
 */
@RunWith(RobolectricTestRunner.class)
public class BehaviorTest {

    /**
     * main must be set before openBehavior runs. options is stored there so backHome can close it
     * with the Behavior screen.
     */
    private Application app;
    private MainActivity main;
    private OptionsActivity options;

    @Before
    public void setUp() {
        Device.setUp();
        app = RuntimeEnvironment.getApplication();
    }

    private BehaviorActivity openBehavior() {
        options = PersonalizationTest.openOptions(main);
        options.findViewById(R.id.bt_behavior).performClick();
        // Takes the BehaviorActivity that the tap on bt_behavior asked options to start.
        return Device.startNext(options, BehaviorActivity.class);
    }

    /** Flips the switch as the user taps it. */
    private static void tap(BehaviorActivity b, int id) {
        b.findViewById(id).performClick();
    }

    @Test
    public void eachSwitchShowsTheSavedValueAndSavesItsChange() {
        // Both values are saved before launch, so the dark theme and temperature unit switches
        // start checked (shown[0] and shown[5]).
        new Behavior_values(app).setDarkThemeStatus(true);
        new Behavior_values(app).setTempUnit("imperial");
        main = Device.startLauncher();
        BehaviorActivity b = openBehavior();

        // ids, saved and shown line up by index. For example, index 5 is swTempUnit, its predicate
        // tests for "imperial", and it starts true.
        int[] ids = {R.id.swDarkTheme, R.id.swHideStatusBar, R.id.swDisableNewsScreen, R.id.swAllowNews, R.id.swWeather,
                R.id.swTempUnit, R.id.swWidgetsOnPages, R.id.swBottomWidgets, R.id.swMinimalStyle, R.id.swSmallerCategories};
        List<Predicate<Behavior_values>> saved = Arrays.asList(Behavior_values::getDarkThemeStatus,
                Behavior_values::getHideStatusBarForceReload, Behavior_values::getDisableNewsScreen,
                Behavior_values::getAllowNewss, Behavior_values::getReadWeatherStatus, bv -> bv.getTempUnit().equals("imperial"),
                Behavior_values::getGoogleFragmentWidgetOnPages, Behavior_values::getMainScreenBottomWidgetsForceReload,
                Behavior_values::getMinimalStyle, Behavior_values::getSmillerCategoryStatus);
        boolean[] shown = {true, false, false, true, false, true, true, false, false, false};
        for (int i = 0; i < ids.length; i++) {
            // The switch's resource name is used as the assert message, so a failure names the
            // switch.
            String name = app.getResources().getResourceEntryName(ids[i]);
            CompoundButton sw = b.findViewById(ids[i]);
            assertEquals(name, shown[i], sw.isChecked());
            // Each check builds a new Behavior_values, so it reads what is stored and not an
            // object kept from before the tap.
            assertEquals(name, shown[i], saved.get(i).test(new Behavior_values(app)));
            tap(b, ids[i]);
            // The tap alone must store the inverted value, with no save or back step in between.
            assertEquals(name, !shown[i], saved.get(i).test(new Behavior_values(app)));
        }
        // Weather was turned on with the location permission granted: nothing was asked.
        assertNull(shadowOf(b).getLastRequestedPermission());
    }

    @Test
    public void weatherAsksForLocationAndIsTurnedOffWithoutIt() {
        // Both location permissions are denied before launch, so turning weather on has to ask for
        // them.
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        main = Device.startLauncher();
        BehaviorActivity b = openBehavior();
        CompoundButton weather = b.findViewById(R.id.swWeather);
        tap(b, R.id.swWeather);
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, shadowOf(b).getLastRequestedPermission().requestedPermissions[0]);

        // The test delivers the result itself, with the request code 1 and both permissions
        // denied, as the system would after the user refuses.
        b.onRequestPermissionsResult(1, shadowOf(b).getLastRequestedPermission().requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertFalse(weather.isChecked());
        // Both the switch and the stored value must fall back to off.
        assertFalse(new Behavior_values(app).getReadWeatherStatus());
    }

    @Test
    public void homeReloadsOrRestartsAsTheChangedSettingSays() {
        main = Device.startLauncher();
        ViewPager pager = main.findViewById(R.id.vpMainScreen);
        // Three pages at the start; turning the news screen off below leaves two.
        assertEquals(3, pager.getAdapter().getCount());

        // News screen off: home reloads in place, without the news page.
        BehaviorActivity b = openBehavior();
        tap(b, R.id.swDisableNewsScreen);
        // assertSame together with the empty started-activity queue shows that home reloaded in
        // place without restarting.
        assertSame(main, PersonalizationTest.backHome(main, false, b, options));
        assertEquals(2, pager.getAdapter().getCount());
        assertNull(shadowOf(main).getNextStartedActivity());

        // News widgets as a list: home restarts.
        b = openBehavior();
        tap(b, R.id.swWidgetsOnPages);
        // With true, backHome returns the restarted home. The pager is looked up again on the new
        // activity, not on the old one.
        main = PersonalizationTest.backHome(main, true, b, options);
        // Still two pages, because the news screen was turned off earlier in this same test.
        assertEquals(2, ((ViewPager) main.findViewById(R.id.vpMainScreen)).getAdapter().getCount());
    }

    @Test
    public void minimalStyleOpensAllAppsAsADialogFromHome() {
        main = Device.startLauncher();
        BehaviorActivity b = openBehavior();
        tap(b, R.id.swMinimalStyle);
        PersonalizationTest.backHome(main, false, b, options);

        ViewPager pager = main.findViewById(R.id.vpMainScreen);
        assertEquals(2, pager.getAdapter().getCount());
        // The all-apps list is no longer one of the pager's pages.
        assertNull(pager.findViewById(R.id.rvAllApps));
        View allAppsButton = main.findViewById(R.id.btAllApps);
        assertEquals(View.VISIBLE, allAppsButton.getVisibility());
        allAppsButton.performClick();
        Device.settle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // isShown requires the list and every ancestor to be visible, not just the list itself.
        assertTrue(dialog.findViewById(R.id.rvAllApps).isShown());
        dialog.dismiss();

        // From the news page back goes home, and home shows no all-apps background.
        pager.setCurrentItem(0, false);
        Device.settle();
        main.onBackPressed();
        Device.settle();
        // Back from the news page lands on page 1, which is home.
        assertEquals(1, pager.getCurrentItem());
        assertEquals(View.GONE, main.findViewById(R.id.ivBackground).getVisibility());
    }

    @Test
    public void quickAccessComesBackWhenMinimalStyleIsSwitchedOff() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        Behavior_values bv = new Behavior_values(app);
        bv.setMinimalStyle(true);
        AllAppsFragment allApps = new AllAppsFragment(a, a, new AppList(a), bv, null, null);
        // renderData runs twice on the same fragment, so the second call must set quick access
        // back to VISIBLE, not only hide it.
        allApps.renderData();
        assertEquals(View.GONE, allApps.getView().findViewById(R.id.rvQuikAccess).getVisibility());
        bv.setMinimalStyle(false);
        allApps.renderData();
        assertEquals(View.VISIBLE, allApps.getView().findViewById(R.id.rvQuikAccess).getVisibility());
    }
}
