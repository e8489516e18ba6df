package com.telsalor.apps.infinitylauncher;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telsalor.apps.infinitylauncher.Objects.Behavior_values;
import com.telsalor.apps.infinitylauncher.Themes.Infinity.Activitys.MainActivity;
import com.telsalor.apps.infinitylauncher.Themes.Infinity.Objects.AppInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * Job 3: the installed apps on the all-apps page, the quick access card and the dock; a tap
 * launches; installing or removing a package reloads. A tall phone, so every row is laid out.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w320dp-h1400dp")
public class AppListTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        Device.setUp();
    }

    @Test
    public void appsByCategoryQuickAccessDockAndLaunch() {
        Behavior_values bv = new Behavior_values(app);
        bv.addAppToFavortes(new AppInfo(null, "Block Puzzle", "com.example.blockpuzzle", null, "", false, app));
        bv.setFixedCategory("Maps");
        MainActivity home = Device.startLauncher();

        // Favourites and pinned categories are not rows; Google's search app and the launcher are hidden.
        RecyclerView rows = home.findViewById(R.id.rvAllApps);
        assertEquals(asList("Audio, Tunes", "Google, Gmail", "Productivity, Notes", "Social, Chatter"), rows(rows));

        // Quick access: one grid row (4 columns) of the most used apps, less the favourite and the
        // hidden ones, then the pinned category.
        View quick = ((RecyclerView) home.findViewById(R.id.rvQuikAccess)).getChildAt(0);
        List<String> mostUsed = texts(quick.findViewById(R.id.rvApps));
        assertEquals(4, mostUsed.size());
        assertTrue(mostUsed.toString(), mostUsed.containsAll(asList("Chatter", "City Maps")));
        assertFalse(mostUsed.contains("Block Puzzle"));
        assertFalse(mostUsed.contains("Google"));
        assertEquals(asList("Maps"), texts(quick.findViewById(R.id.rvFixedCategories)));

        // The dock holds the favourite, with its icon, and no "add favourites" hint.
        RecyclerView dock = home.findViewById(R.id.rvFavoriteApps);
        ImageView favourite = dock.getChildAt(0).findViewById(R.id.ivAppIcon1);
        assertEquals(0xFFE53935, colour(favourite));
        assertEquals(View.GONE, home.findViewById(R.id.cvAddAppsToFavorite).getVisibility());

        ((View) find(rows, "Chatter").getParent()).performClick();
        assertEquals(new ComponentName("com.example.chatter", "com.example.chatter.MainActivity"),
                shadowOf(home).getNextStartedActivity().getComponent());
        favourite.performClick();
        assertEquals("com.example.blockpuzzle", shadowOf(home).getNextStartedActivity().getComponent().getPackageName());
    }

    @Test
    public void smallerCategoriesShowAsGrid() {
        new Behavior_values(app).setSmillerCategoryStatus(true);
        MainActivity home = Device.startLauncher();

        RecyclerView rows = home.findViewById(R.id.rvAllApps);
        assertEquals(2, ((GridLayoutManager) rows.getLayoutManager()).getSpanCount());
        assertEquals(asList("Audio", "Games", "Google", "Maps", "Productivity", "Social"), rows(rows));
        ImageView tunes = rows.getChildAt(0).findViewById(R.id.ivAppIcon1);
        assertEquals(0xFFFB8C00, colour(tunes));
    }

    @Test
    public void installingOrRemovingReloads() {
        MainActivity home = Device.startLauncher();
        RecyclerView rows = home.findViewById(R.id.rvAllApps);

        install("com.example.daily", "Daily Paper", ApplicationInfo.CATEGORY_NEWS, true);
        install("com.example.service", "Sync Service", ApplicationInfo.CATEGORY_UNDEFINED, false);
        home.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.daily")));
        Device.settle();
        assertTrue(rows(rows).contains("News, Daily Paper"));
        assertFalse(rows(rows).toString().contains("Sync Service"));

        shadowOf(app.getPackageManager()).clearIntentFilterForActivity(new ComponentName("com.example.chatter", "com.example.chatter.MainActivity"));
        shadowOf(app.getPackageManager()).removePackage("com.example.chatter");
        home.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.example.chatter")));
        Device.settle();
        assertFalse(rows(rows).toString(), rows(rows).toString().contains("Chatter"));
    }

    private void install(String pkg, String label, int category, boolean launchable) {
        PackageInfo p = new PackageInfo();
        p.packageName = pkg;
        p.applicationInfo = new ApplicationInfo();
        p.applicationInfo.packageName = pkg;
        p.applicationInfo.nonLocalizedLabel = label;
        p.applicationInfo.category = category;
        shadowOf(app.getPackageManager()).installPackage(p);
        if (launchable) {
            ComponentName main = new ComponentName(pkg, pkg + ".MainActivity");
            shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
            IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
            filter.addCategory(Intent.CATEGORY_LAUNCHER);
            shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, filter);
        }
    }

    /** Each row of a list as the texts it shows, joined. */
    static List<String> rows(RecyclerView list) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++)
            rows.add(String.join(", ", texts(list.getChildAt(i))));
        return rows;
    }

    /** The texts that a view and the views in it show. */
    static List<String> texts(View v) {
        List<String> texts = new ArrayList<>();
        if (v.getVisibility() != View.VISIBLE)
            return texts;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0)
            texts.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
                texts.addAll(texts(((ViewGroup) v).getChildAt(i)));
        }
        return texts;
    }

    /** The colour of an app's icon that a view shows (the Device's icons are plain colours). */
    static int colour(ImageView icon) {
        return ((GradientDrawable) icon.getDrawable()).getColor().getDefaultColor();
    }

    static TextView find(View v, String text) {
        if (v instanceof TextView && ((TextView) v).getText().toString().equals(text))
            return (TextView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TextView found = find(((ViewGroup) v).getChildAt(i), text);
                if (found != null)
                    return found;
            }
        }
        return null;
    }
}
