/*
 * Checks sign-in when the launcher starts. With nobody signed in, the launch activity hands on to
 * the home screen, which finishes at once and opens the login screen; signing in there finishes
 * login and opens home again with a greeting. A second test walks the login button's terms dialog:
 * the negative button closes it and starts nothing, and the positive one starts the account
 * picker, whose cancelled result leaves nobody signed in and login still open.
 */
package com.telsalor.apps.infinitylauncher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.firebase.auth.FirebaseAuth;
import com.telsalor.apps.infinitylauncher.Activitys.LaunchActivity;
import com.telsalor.apps.infinitylauncher.Activitys.LoginActivity;
import com.telsalor.apps.infinitylauncher.Themes.Infinity.Activitys.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    @Before
    public void setUp() {
        Device.setUp();
    }

    @Test
    public void nobodySignedInIsSentToLoginAndSignsIn() {
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        // Built from the package's own launch intent, so the activity starts the way the system
        // launcher would start it.
        Activity launch = Robolectric.buildActivity(LaunchActivity.class,
                RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(pkg)).setup().get();
        MainActivity first = Device.startNext(launch, MainActivity.class);
        // The home screen is already finishing because no user is signed in, so it passes control
        // on to login.
        assertTrue(first.isFinishing());
        LoginActivity login = Device.startNext(first, LoginActivity.class);

        Device.signIn(login);
        assertEquals(Device.USER_EMAIL, FirebaseAuth.getInstance().getCurrentUser().getEmail());
        // Login finishes only after a user is signed in, and home is opened again behind it.
        assertTrue(login.isFinishing());
        MainActivity home = Device.startNext(login, MainActivity.class);
        assertFalse(home.isFinishing());
        // Only the ending is checked: the greeting must close with the signed-in user's first name
        // and an exclamation mark.
        assertTrue(((TextView) home.findViewById(R.id.tvGoogleFragmentMessege)).getText().toString().endsWith(" Ana!"));
    }

    @Test
    public void disagreeingOrCancellingThePickerStaysOnLogin() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.bt_logWithGoogle).performClick();
        AlertDialog terms = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(terms.isShowing());
        terms.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Device.settle();
        assertFalse(terms.isShowing());
        // A declined terms dialog must not start the account picker.
        assertNull(shadowOf(login).getNextStartedActivityForResult());

        login.findViewById(R.id.bt_logWithGoogle).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Device.settle();
        ShadowActivity.IntentForResult picker = shadowOf(login).getNextStartedActivityForResult();
        // The picker also sits in the plain started-activity queue, so it is drained here; the
        // last assertNull then shows that nothing new started after the cancel.
        shadowOf(login).getNextStartedActivity();
        // Answers the picker as if the user backed out, with no data.
        shadowOf(login).receiveResult(picker.intent, Activity.RESULT_CANCELED, null);
        Device.settle();
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        assertFalse(login.isFinishing());
        assertNull(shadowOf(login).getNextStartedActivity());
    }
}
