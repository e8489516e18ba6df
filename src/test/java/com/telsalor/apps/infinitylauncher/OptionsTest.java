/*
 * Checks the options screen reached by a long press on the home page and the Settings button in
 * the dialog that follows. It shows the signed-in name and email, and its buttons open Behavior
 * and Customization. With storage reading denied, personalization shows a dialog and starts
 * nothing. Clearing the user signs out and restarts at LaunchActivity in a cleared task.
 */
package com.telsalor.apps.infinitylauncher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.firebase.auth.FirebaseAuth;
import com.telsalor.apps.infinitylauncher.Activitys.LaunchActivity;
import com.telsalor.apps.infinitylauncher.Themes.Infinity.Activitys.BehaviorActivity;
import com.telsalor.apps.infinitylauncher.Themes.Infinity.Activitys.CustomizationActivity;
import com.telsalor.apps.infinitylauncher.Themes.Infinity.Activitys.MainActivity;
import com.telsalor.apps.infinitylauncher.Themes.Infinity.Activitys.OptionsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class OptionsTest {

    @Test
    public void longPressOnHomeOpensOptions() {
        Device.setUp();
        MainActivity main = Device.startLauncher();
        ViewPager pager = main.findViewById(R.id.vpMainScreen);
        View home = main.findViewById(R.id.rvFavoriteApps);
        // Climbs from the favourites list to the pager's direct child, which is the home page, so
        // the long press goes to the page itself. If the list were not inside the pager, the climb
        // would leave the view tree and the cast would fail.
        while (home.getParent() != pager)
            home = (View) home.getParent();
        home.performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btSettings).performClick();
        OptionsActivity options = Device.startNext(main, OptionsActivity.class);

        assertEquals(Device.USER_NAME, ((TextView) options.findViewById(R.id.tv_user_name)).getText().toString());
        assertEquals(Device.USER_EMAIL, ((TextView) options.findViewById(R.id.tv_user_email)).getText().toString());

        options.findViewById(R.id.bt_behavior).performClick();
        Device.startNext(options, BehaviorActivity.class);
        options.findViewById(R.id.bt_personalization).performClick();
        Device.startNext(options, CustomizationActivity.class);

        // Without the storage permission, personalization asks for it and stays here.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        options.findViewById(R.id.bt_personalization).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // No intent was queued by the denied tap.
        assertNull(shadowOf(options).getNextStartedActivity());

        options.findViewById(R.id.bt_clear_user).performClick();
        // Clearing the user signs out of Firebase at once.
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        Intent restart = shadowOf(options).getNextStartedActivity();
        assertEquals(LaunchActivity.class.getName(), restart.getComponent().getClassName());
        // The mask tests the CLEAR_TASK bit alone, so other flags set on the intent do not affect
        // the check.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TASK, restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK);
    }
}
