/*
 * Runs the launcher's app list under Robolectric against the package manager and usage stats that
 * Device.setUp prepares, sometimes changed further through Robolectric shadows. Tests either start
 * the full launcher and read its screens, or drive AppList and the adapters directly with a plain
 * Activity. The helpers rows, texts, colour and find turn view trees into strings and colours for
 * the asserts. install adds a package, and when it is launchable it also registers a MAIN/LAUNCHER
 * activity named like the activities the launch asserts expect.
 */
package com.telsalor.apps.infinitylauncher;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Parcel;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telsalor.apps.infinitylauncher.Helpers.Helper;
import com.telsalor.apps.infinitylauncher.Objects.Behavior_values;
import com.telsalor.apps.infinitylauncher.Themes.Infinity.Activitys.MainActivity;
import com.telsalor.apps.infinitylauncher.Themes.Infinity.Adapters.RecycleViewAppsAdapter;
import com.telsalor.apps.infinitylauncher.Themes.Infinity.Adapters.RecycleViewCategory2Adapter;
import com.telsalor.apps.infinitylauncher.Themes.Infinity.Adapters.RecycleViewMinimizedCategoriesAdapter;
import com.telsalor.apps.infinitylauncher.Themes.Infinity.Objects.AppCategory;
import com.telsalor.apps.infinitylauncher.Themes.Infinity.Objects.AppInfo;
import com.telsalor.apps.infinitylauncher.Themes.Infinity.Objects.AppList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowUsageStatsManager.UsageStatsBuilder;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

/**
 * Job 3: the installed apps on the all-apps page, the quick access card and the dock; a tap
 * launches; installing or removing a package reloads. A tall phone, so every row is laid out.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w320dp-h1400dp")
public class AppListTest {
    /**
     * The single application whose package manager and usage stats the tests change through
     * shadows.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // Runs before each test, ahead of any settings the test body writes and before any
        // launcher start.
        Device.setUp();
    }

    @Test
    public void appsByCategoryQuickAccessDockAndLaunch() {
        // The favourite and pinned category are written before startLauncher, so they are in place
        // when the launcher first loads.
        Behavior_values bv = new Behavior_values(app);
        bv.addAppToFavortes(new AppInfo(null, "Block Puzzle", "com.example.blockpuzzle", null, "", false, app));
        bv.setFixedCategory("Maps");
        MainActivity home = Device.startLauncher();

        // Favourites and pinned categories are not rows; Google's search app and the launcher are hidden.
        RecyclerView rows = home.findViewById(R.id.rvAllApps);
        // rows() joins each row's visible texts, so a row reads as its category name followed by
        // its app names, for example "Audio, Tunes".
        assertEquals(asList("Audio, Tunes", "Google, Gmail", "Productivity, Notes", "Social, Chatter"), rows(rows));

        // Quick access: one grid row (4 columns) of the most used apps, less the favourite and the
        // hidden ones, then the pinned category.
        View quick = ((RecyclerView) home.findViewById(R.id.rvQuikAccess)).getChildAt(0);
        List<String> mostUsed = texts(quick.findViewById(R.id.rvApps));
        assertEquals(4, mostUsed.size());
        // containsAll is used instead of an exact list, so the order among apps used for the same
        // time does not matter. The list itself is the failure message.
        assertTrue(mostUsed.toString(), mostUsed.containsAll(asList("Chatter", "City Maps")));
        assertFalse(mostUsed.contains("Block Puzzle"));
        assertFalse(mostUsed.contains("Google"));
        assertEquals(asList("Maps"), texts(quick.findViewById(R.id.rvFixedCategories)));

        // The dock holds the favourite, with its icon, and no "add favourites" hint.
        RecyclerView dock = home.findViewById(R.id.rvFavoriteApps);
        // The dock holds only the one favourite, so its first child is that app.
        ImageView favourite = dock.getChildAt(0).findViewById(R.id.ivAppIcon1);
        // colour() casts to GradientDrawable, so an icon of any other drawable type fails the test
        // with a ClassCastException instead of a wrong colour.
        assertEquals(0xFFE53935, colour(favourite));
        assertEquals(View.GONE, home.findViewById(R.id.cvAddAppsToFavorite).getVisibility());

        ((View) find(rows, "Chatter").getParent()).performClick();
        // getNextStartedActivity removes the intent it returns, so each assert takes one launch
        // off the queue and the check below starts with it empty.
        assertEquals(new ComponentName("com.example.chatter", "com.example.chatter.MainActivity"),
                shadowOf(home).getNextStartedActivity().getComponent());
        favourite.performClick();
        assertEquals("com.example.blockpuzzle", shadowOf(home).getNextStartedActivity().getComponent().getPackageName());

        // Uninstalled since the list was drawn: no launch intent, and a tap starts nothing.
        for (String pkg : new String[]{"com.example.chatter", "com.example.blockpuzzle"})
            shadowOf(app.getPackageManager()).clearIntentFilterForActivity(new ComponentName(pkg, pkg + ".MainActivity"));
        ((View) find(rows, "Chatter").getParent()).performClick();
        favourite.performClick();
        // Both earlier launches were already taken off the queue, so null means neither of the two
        // taps started anything.
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void manyAppsUsedAlikeStillLoad() {
        // Sixty more apps, each used for 0, 1 or 2 minutes: many equal times to sort by use.
        long now = System.currentTimeMillis();
        for (int i = 0; i < 60; i++) {
            install("com.example.app" + i, "App " + i, ApplicationInfo.CATEGORY_UNDEFINED, true);
            UsageStats u = UsageStatsBuilder.newBuilder().setPackageName("com.example.app" + i)
                    .setFirstTimeStamp(now - 3600000).setLastTimeStamp(now).build();
            // This reads as (i % 3) * 60000, so app 5 gets 2 * 60000 = 120000 ms. Twenty apps
            // share each of the three totals 0, 60000 and 120000.
            ReflectionHelpers.setField(u, "mTotalTimeVisible", i % 3 * 60000L);
            shadowOf(app.getSystemService(UsageStatsManager.class)).addUsageStats(UsageStatsManager.INTERVAL_BEST, u);
        }
        AppList list = new AppList(app);
        list.reload(() -> { });
        // The 60 packages installed here plus 6 others give the expected 66. getAllApps is read
        // right after reload returns, with no settle step in between.
        assertEquals(66, list.getAllApps().size());
    }

    @Test
    public void recycledRowsShowOnlyTheirOwnApps() {
        // A bare Activity is used, so the adapters run without MainActivity or the launcher's
        // saved settings.
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        AppList list = new AppList(a);
        list.reload(() -> { });
        List<AppInfo> apps = list.getAllApps();
        // Collects every callback argument in the order it arrives, so the last assert checks both
        // which callbacks fired and in what order.
        final List<Object> told = new ArrayList<>();
        RecycleViewAppsAdapter.appOnLongClickListenner listener = new RecycleViewAppsAdapter.appOnLongClickListenner() {
            @Override
            public void onLongClick(AppInfo appInfo) {
                told.add(appInfo);
            }

            @Override
            public void onClick(AppCategory appCategory) {
                told.add(appCategory);
            }
        };

        // A folder of four, then a folder of one in the same holder: one icon is left.
        List<AppInfo> folders = asList(new AppInfo(a, new AppCategory(a, "Four", false, apps.subList(0, 4), false)),
                new AppInfo(a, new AppCategory(a, "One", false, apps.subList(4, 5), false)));
        for (RecyclerView.Adapter adapter : asList(new RecycleViewAppsAdapter(a, folders, listener, Color.BLACK),
                new RecycleViewMinimizedCategoriesAdapter(a, folders, new Helper.ColorHelper(), listener))) {
            // One holder is bound to position 0 ("Four") and then to 1 ("One"). The second icon
            // must be cleared by the rebind, or the leftover from "Four" would still show.
            View row = bind(adapter, a, 0, 1);
            assertNotNull(((ImageView) row.findViewById(R.id.ivAppIcon1)).getDrawable());
            assertNull(((ImageView) row.findViewById(R.id.ivAppIcon2)).getDrawable());
        }

        // Category rows of the smaller categories grid: four entries, then two leave slot 4 empty.
        AppCategory folder = new AppCategory(a, "Folder", false, apps.subList(0, 2), false);
        List<AppInfo> withFolder = new ArrayList<>(apps.subList(2, 4));
        withFolder.add(0, new AppInfo(a, folder));
        List<AppCategory> rows = asList(new AppCategory(a, "Four", false, apps.subList(0, 4), false),
                new AppCategory(a, "Two", false, apps.subList(0, 2), false),
                new AppCategory(a, "With folder", false, withFolder, false));
        RecycleViewCategory2Adapter categories = new RecycleViewCategory2Adapter(a, 2, rows, listener, null, new Helper.ColorHelper());
        assertEquals(View.VISIBLE, bind(categories, a, 0).findViewById(R.id.ivAppIcon4).getVisibility());
        // The holder first shows "Four" and then "Two". assertNotEquals accepts either GONE or
        // INVISIBLE for the fourth slot once only two apps remain.
        assertNotEquals(View.VISIBLE, bind(categories, a, 0, 1).findViewById(R.id.ivAppIcon4).getVisibility());

        // A folder in the first slot is one icon that opens it; a long press on an app is consumed.
        View row = bind(categories, a, 2);
        row.findViewById(R.id.ivAppIcon1).performClick();
        // performLongClick returns true only when a listener consumed the press.
        assertTrue(row.findViewById(R.id.ivAppIcon2).performLongClick());
        // The click reports the folder's AppCategory through onClick. The long press reports
        // apps[2], which is withFolder.get(1), through onLongClick.
        assertEquals(asList(folder, withFolder.get(1)), told);
    }

    /** A new holder of the adapter bound to each position in turn, as a recycled row is. */
    @SuppressWarnings("unchecked")
    private static View bind(RecyclerView.Adapter adapter, Activity a, int... positions) {
        // Passing a FrameLayout as parent lets the inflated row receive layout params. The view
        // type 0 is used for every adapter here.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(new FrameLayout(a), 0);
        for (int position : positions)
            adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void anAppReadBackFromAParcelKeepsItsIcon() {
        // With GraphicsMode NATIVE set on this test, the drawable is rendered into real pixels, so
        // getPixel can read the colour back.
        ColorDrawable icon = new ColorDrawable(0xFF1E88E5);
        icon.setBounds(0, 0, 96, 96);
        Parcel parcel = Parcel.obtain();
        new AppInfo(null, "Chatter", "com.example.chatter", icon, "Social", false, app).writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        // The cast requires the icon to come back as a BitmapDrawable, whatever drawable type was
        // written.
        Bitmap back = ((BitmapDrawable) AppInfo.CREATOR.createFromParcel(parcel).getIcon()).getBitmap();
        // The point (40, 40) lies inside the 96 x 96 image, so it must carry the written colour.
        assertEquals(0xFF1E88E5, back.getPixel(40, 40));
        // The source drawable's bounds must be the same after writeToParcel as before.
        assertEquals(new Rect(0, 0, 96, 96), icon.getBounds());
    }

    @Test
    public void smallerCategoriesShowAsGrid() {
        // Written before the launcher starts, so the first load already uses the
        // smaller-categories layout.
        new Behavior_values(app).setSmillerCategoryStatus(true);
        MainActivity home = Device.startLauncher();

        RecyclerView rows = home.findViewById(R.id.rvAllApps);
        // The grid lays out two categories per row.
        assertEquals(2, ((GridLayoutManager) rows.getLayoutManager()).getSpanCount());
        // These rows carry only the category name as text. Unlike the first test, no favourite or
        // pinned category is set here, so Games and Maps appear.
        assertEquals(asList("Audio", "Games", "Google", "Maps", "Productivity", "Social"), rows(rows));
        ImageView tunes = rows.getChildAt(0).findViewById(R.id.ivAppIcon1);
        // The first icon of the Audio row is Tunes, read by colour.
        assertEquals(0xFFFB8C00, colour(tunes));
    }

    @Test
    public void installingOrRemovingReloads() {
        MainActivity home = Device.startLauncher();
        RecyclerView rows = home.findViewById(R.id.rvAllApps);

        install("com.example.daily", "Daily Paper", ApplicationInfo.CATEGORY_NEWS, true);
        // Installed without a launcher filter, so the assert below expects it not to be listed.
        install("com.example.service", "Sync Service", ApplicationInfo.CATEGORY_UNDEFINED, false);
        // The broadcast names only the new daily package. Device.settle then lets the reload that
        // follows it complete.
        home.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.daily")));
        Device.settle();
        assertTrue(rows(rows).contains("News, Daily Paper"));
        assertFalse(rows(rows).toString().contains("Sync Service"));

        // Both the launch filter and the package are removed, so neither lookup can still find
        // Chatter after the broadcast.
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
        // nonLocalizedLabel is the name the package manager reports for the app, which is what the
        // rows show.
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
        // getChildCount covers only children that are laid out, which is why the class runs on a
        // tall screen.
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++)
            rows.add(String.join(", ", texts(list.getChildAt(i))));
        return rows;
    }

    /** The texts that a view and the views in it show. */
    static List<String> texts(View v) {
        List<String> texts = new ArrayList<>();
        // A view that is not VISIBLE adds nothing and hides its whole subtree, so GONE hints and
        // empty slots never appear in the lists.
        if (v.getVisibility() != View.VISIBLE)
            return texts;
        // Empty TextViews are skipped, so blank labels add no extra ", " to a joined row.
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
        // getColor returns a ColorStateList. Its default colour is the plain fill.
        return ((GradientDrawable) icon.getDrawable()).getColor().getDefaultColor();
    }

    /**
     * Searches depth first and returns the first TextView whose text equals text exactly, or null.
     * Unlike texts, it does not skip hidden views.
     */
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
