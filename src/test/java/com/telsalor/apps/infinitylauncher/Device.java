/*
 * Prepares the Robolectric device each test starts from and drives the launcher through start and
 * sign-in. setUp must run before startLauncher: it installs the apps of APPS with launcher
 * activities, icons and usage times, sets a banded wallpaper, last known locations, permissions
 * and usage-stats access, and signs Firebase out so the launcher starts signed out. startLauncher
 * follows LaunchActivity to MainActivity and, when that activity is already finishing, goes
 * through LoginActivity and signIn to a fresh MainActivity. settle is the wait used after each
 * step, as work runs both on the main looper and on background threads. Wallpaper is a shadow
 * keeping the wallpaper bitmap in a static field.
 */
package com.telsalor.apps.infinitylauncher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Application;
import android.app.WallpaperManager;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.Process;

import androidx.appcompat.app.AlertDialog;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.firebase.auth.FirebaseAuth;
import com.telsalor.apps.infinitylauncher.Activitys.LaunchActivity;
import com.telsalor.apps.infinitylauncher.Activitys.LoginActivity;
import com.telsalor.apps.infinitylauncher.Themes.Infinity.Activitys.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowUsageStatsManager.UsageStatsBuilder;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.concurrent.locks.LockSupport;

import stubs.server.StandInServer;

/** The host's part: the device, and Android starting the activities the app asks for. */
public class Device {

    /**
     * The account name and email signIn answers the account picker with.
     */
    public static final String USER_NAME = "Ana Souza";
    public static final String USER_EMAIL = "ana.souza@example.com";
    /**
     * The search app's package, also installed as the last entry of APPS.
     */
    public static final String SEARCH_APP = "com.google.android.googlequicksearchbox";

    /** Package, label, category, icon colour. */
    public static final Object[][] APPS = {
            {"com.example.blockpuzzle", "Block Puzzle", ApplicationInfo.CATEGORY_GAME, 0xFFE53935},
            {"com.example.chatter", "Chatter", ApplicationInfo.CATEGORY_SOCIAL, 0xFF1E88E5},
            {"com.example.tunes", "Tunes", ApplicationInfo.CATEGORY_AUDIO, 0xFFFB8C00},
            {"com.example.citymaps", "City Maps", ApplicationInfo.CATEGORY_MAPS, 0xFF43A047},
            {"com.example.notes", "Notes", ApplicationInfo.CATEGORY_PRODUCTIVITY, 0xFFFDD835},
            {"com.google.android.gm", "Gmail", ApplicationInfo.CATEGORY_UNDEFINED, 0xFFD81B60},
            {SEARCH_APP, "Google", ApplicationInfo.CATEGORY_UNDEFINED, 0xFF4285F4},
    };

    /**
     * Called from each test's setup, before any activity is built.
     */
    public static void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        ShadowPackageManager pm = shadowOf(app.getPackageManager());
        long now = System.currentTimeMillis();
        for (Object[] a : APPS) {
            String pkg = (String) a[0];
            PackageInfo p = new PackageInfo();
            p.packageName = pkg;
            p.applicationInfo = new ApplicationInfo();
            p.applicationInfo.packageName = pkg;
            p.applicationInfo.nonLocalizedLabel = (String) a[1];
            // The category int is what category rows group apps by in CategoryOptionsTest.
            p.applicationInfo.category = (Integer) a[2];
            pm.installPackage(p);
            GradientDrawable icon = new GradientDrawable();
            icon.setColor((Integer) a[3]);
            icon.setCornerRadius(24);
            // A rounded square of the app's colour serves as its icon.
            pm.setUnbadgedApplicationIcon(pkg, icon);
            ComponentName main = new ComponentName(pkg, pkg + ".MainActivity");
            pm.addActivityIfNotPresent(main);
            IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
            launcher.addCategory(Intent.CATEGORY_LAUNCHER);
            // A MAIN intent filter with the LAUNCHER category, so queries for launchable
            // activities find each app.
            pm.addIntentFilterForActivity(main, launcher);
            // Minutes of use, for the most used apps.
            UsageStats u = UsageStatsBuilder.newBuilder().setPackageName(pkg).setFirstTimeStamp(now - 3600000)
                    .setLastTimeStamp(now).build();
            // The visible time is set by reflection as minutes equal to the label's length: Block
            // Puzzle, 12 characters, gets 720000 ms, so longer labels show more use.
            ReflectionHelpers.setField(u, "mTotalTimeVisible", a[1].toString().length() * 60000L);
            // Stored under INTERVAL_BEST, next to the hour-long time span built above.
            shadowOf(app.getSystemService(UsageStatsManager.class)).addUsageStats(UsageStatsManager.INTERVAL_BEST, u);
        }

        // A wallpaper of colour bands, so the palette finds its swatches.
        int[] bands = {0xFF64B5F6, 0xFF1565C0, 0xFFE91E63, 0xFF78909C, 0xFF263238, 0xFFFFCC80};
        // A 360 by 640 wallpaper in six equal bands: row 320 gives 320 * 6 / 640 = 3, the fourth
        // colour.
        int[] pixels = new int[360 * 640];
        for (int i = 0; i < pixels.length; i++)
            pixels[i] = bands[i / 360 * bands.length / 640];
        Bitmap wallpaper = Bitmap.createBitmap(360, 640, Bitmap.Config.ARGB_8888);
        // The stride of 360 equals the width, so the array fills the bitmap row by row.
        wallpaper.setPixels(pixels, 0, 360, 0, 0, 360, 640);
        // Checked exceptions from setting the wallpaper or starting StandInServer become a
        // RuntimeException, so setUp declares none.
        try {
            WallpaperManager.getInstance(app).setBitmap(wallpaper);
            StandInServer.start();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }

        // Last known fixes in New York.
        LocationManager lm = app.getSystemService(LocationManager.class);
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            Location l = new Location(provider);
            l.setLatitude(40.7128);
            l.setLongitude(-74.0060);
            // The GPS fix is a minute newer than the network one, so GPS holds the most recent
            // time.
            l.setTime(provider.equals(LocationManager.GPS_PROVIDER) ? now : now - 60000);
            shadowOf(lm).setLastKnownLocation(provider, l);
        }

        // Storage for the wallpaper palette and location for the weather; tests withdraw them
        // through the same shadow.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // Usage-stats access is an app op, not a runtime permission, so it is allowed through
        // AppOpsManager.
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(
                AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ALLOWED);
        // Signs out so that each launch starts from the login path.
        FirebaseAuth.getInstance().signOut();
    }

    /** "Log in with Google", agree, and the account picker answered with the test account. */
    public static void signIn(LoginActivity a) {
        a.findViewById(R.id.bt_logWithGoogle).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Settling lets the sign-in request start the account picker.
        settle();
        // The picker is taken from the started-for-result queue and must be Google sign-in's
        // pick-account action.
        ShadowActivity.IntentForResult picker = shadowOf(a).getNextStartedActivityForResult();
        assertNotNull("no account picker", picker);
        assertEquals(GoogleSignIn.ACTION_PICK_ACCOUNT, picker.intent.getAction());
        shadowOf(a).getNextStartedActivity(); // the same picker, in the list of all
        // The answer carries a token made unique by System.nanoTime, plus the test account's email
        // and display name.
        shadowOf(a).receiveResult(picker.intent, Activity.RESULT_OK, new Intent()
                .putExtra(GoogleSignIn.EXTRA_ID_TOKEN, "id-token-" + System.nanoTime())
                .putExtra(GoogleSignIn.EXTRA_EMAIL, USER_EMAIL)
                .putExtra(GoogleSignIn.EXTRA_DISPLAY_NAME, USER_NAME));
        settle();
    }

    /** The next activity started, of that class, built through resume as Android does. */
    public static <T extends Activity> T startNext(Activity from, Class<T> type) {
        // Takes the next intent from the activity's queue of started intents, so intents must be
        // read in the order they were started.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started by " + from.getClass().getSimpleName(), next);
        // The started activity must be of the class asked for.
        assertEquals(type.getName(), next.getComponent().getClassName());
        T a = Robolectric.buildActivity(type, next).setup().get();
        settle();
        return a;
    }

    /** Starts the launcher as its launcher intent does and follows it to the settled home screen. */
    public static MainActivity startLauncher() {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        MainActivity main = startNext(Robolectric.buildActivity(LaunchActivity.class, launch).setup().get(), MainActivity.class);
        // A MainActivity already finishing means nobody is signed in, and it has started the login
        // screen.
        if (main.isFinishing()) {
            LoginActivity login = startNext(main, LoginActivity.class);
            // The news page asks for login on each colour update; one is shown.
            while (shadowOf(main).getNextStartedActivity() != null) ;
            signIn(login);
            // The MainActivity started by the login screen after sign-in replaces the one that
            // finished.
            main = startNext(login, MainActivity.class);
        }
        return main;
    }

    /**
     * Runs the main looper, its clock 50 ms a round, until for three rounds nothing was posted to
     * it and no AsyncTask, app thread or Glide load ran; at most 300 rounds.
     */
    public static void settle() {
        // quiet counts busy-free rounds in a row and any busy round resets it, so settling ends
        // after three quiet rounds or 300 rounds in all, roughly 9 seconds of parking and 15
        // seconds of looper time.
        for (int round = 0, quiet = 0; round < 300 && quiet < 3; round++) {
            boolean busy = !shadowOf(Looper.getMainLooper()).isIdle();
            for (Thread t : Thread.getAllStackTraces().keySet())
                busy |= t.getName().startsWith("Thread-") || t.getState() == Thread.State.RUNNABLE
                        && (t.getName().startsWith("AsyncTask") || t.getName().startsWith("glide-"));
            quiet = busy ? 0 : quiet + 1;
            // Advances the looper clock by 50 ms, running everything due by then, delayed posts
            // included.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            // Parks 30 ms of real time so background threads can progress between rounds.
            LockSupport.parkNanos(30000000);
        }
    }

    /**
     * The wallpaper service (robolectric.properties names it): Robolectric 4.18.1's own shadow names
     * a class SDK 35 lacks, android.app.wallpaper.WallpaperDescription.
     */
    @Implements(WallpaperManager.class)
    public static class Wallpaper {
        /**
         * Static, so every WallpaperManager instance shares one bitmap; it is null until setBitmap
         * runs.
         */
        private static Bitmap bitmap;

        @Implementation
        protected int setBitmap(Bitmap fullImage, Rect visibleCropHint, boolean allowBackup, int which) {
            bitmap = fullImage;
            return 1;
        }

        @Implementation
        protected Drawable getDrawable() {
            // Builds a new BitmapDrawable around the stored bitmap on each call, or returns null
            // while none is set.
            return bitmap == null ? null : new BitmapDrawable(RuntimeEnvironment.getApplication().getResources(), bitmap);
        }
    }
}
