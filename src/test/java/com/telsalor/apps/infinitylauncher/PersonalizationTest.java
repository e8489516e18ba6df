/*
 * Checks the personalization screen, reached from home through the options screen, and what home
 * shows once the user backs out. The tests install an ADW-style icon pack whose resources answer a
 * small appfilter, and they pick watch type and colour, palette entries, custom colours and dock
 * opacity. They also switch the watch off. Shared helpers open options from main, back out screen
 * by screen, and follow a restart to the new home. They find list items by exact text and colour
 * swatches by content description. The main and options fields carry the open activities from one
 * helper to the next, so main must be started before openPersonalization.
 */
package com.telsalor.apps.infinitylauncher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.Xml;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.DialogFragment;
import androidx.palette.graphics.Palette;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;
import androidx.viewpager.widget.ViewPager;

import com.telsalor.apps.infinitylauncher.Activitys.LaunchActivity;
import com.telsalor.apps.infinitylauncher.Objects.Behavior_values;
import com.telsalor.apps.infinitylauncher.Themes.Infinity.Activitys.CustomizationActivity;
import com.telsalor.apps.infinitylauncher.Themes.Infinity.Activitys.MainActivity;
import com.telsalor.apps.infinitylauncher.Themes.Infinity.Activitys.OptionsActivity;
import com.telsalor.apps.infinitylauncher.Themes.Infinity.Adapters.RecycleViewPaletteColorsAdapter;
import com.telsalor.apps.infinitylauncher.Themes.Infinity.Objects.AppList;
import com.telsalor.apps.infinitylauncher.Themes.Infinity.Objects.CalendarView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.xmlpull.v1.XmlPullParser;

import java.io.StringReader;
import java.lang.reflect.Proxy;
import java.util.ArrayList;

/**
 * Job 13: personalization, opened from the options screen, and what the home screen shows after it.
 */
@RunWith(RobolectricTestRunner.class)
public class PersonalizationTest {

    private Application app;
    /**
     * Reassigned after a restart, so later lookups reach the new home.
     */
    private MainActivity main;
    /**
     * Set by openPersonalization so backHome can later press back on it.
     */
    private OptionsActivity options;

    @Before
    public void setUp() {
        Device.setUp();
        app = RuntimeEnvironment.getApplication();
    }

    /** Long press on home, Settings in the options dialog. */
    static OptionsActivity openOptions(MainActivity main) {
        ViewPager pager = main.findViewById(R.id.vpMainScreen);
        View home = main.findViewById(R.id.cvFavoriteApps);
        while (home.getParent() != pager)
            home = (View) home.getParent();
        // Settling before reading the dialog gives the long press's work time to show it.
        home.performLongClick();
        Device.settle();
        ShadowDialog.getLatestDialog().findViewById(R.id.btSettings).performClick();
        return Device.startNext(main, OptionsActivity.class);
    }

    /** Back from each screen to home, which resumes; a restart is followed to the new home. */
    static MainActivity backHome(MainActivity main, boolean restarts, Activity... screens) {
        for (Activity a : screens)
            a.findViewById(R.id.bt_back).performClick();
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(main);
        Device.settle();
        if (!restarts)
            return main;
        return Device.startNext(Device.startNext(main, LaunchActivity.class), MainActivity.class);
    }

    private CustomizationActivity openPersonalization() {
        options = openOptions(main);
        options.findViewById(R.id.bt_personalization).performClick();
        return Device.startNext(options, CustomizationActivity.class);
    }

    /** The first list item (of any RecyclerView under root) that shows the text. */
    static View item(View root, String text) {
        ArrayList<View> found = new ArrayList<>();
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        for (View v : found) {
            if (((TextView) v).getText().toString().equals(text)) {
                while (!(v.getParent() instanceof RecyclerView))
                    v = (View) v.getParent();
                return v;
            }
        }
        throw new AssertionError("no item " + text);
    }

    /** Taps the colour in the picker shown with the tag. */
    private static void pick(CustomizationActivity c, String tag, String color) {
        DialogFragment picker = (DialogFragment) c.getSupportFragmentManager().findFragmentByTag(tag);
        ArrayList<View> swatch = new ArrayList<>();
        picker.getDialog().getWindow().getDecorView().findViewsWithText(swatch, color, View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        swatch.get(0).performClick();
        Device.settle();
    }

    @Test
    public void chosenIconPackRestartsHomeWithItsIcons() {
        // An ADW theme pack: its appfilter maps Tunes to neon_tunes; Block Puzzle has a drawable
        // named after its launch component.
        String pack = "com.example.neonicons";
        // A package with an activity filtering org.adw.launcher.THEMES is what makes the launcher
        // list it as an icon pack, labelled Neon Icons.
        PackageInfo p = new PackageInfo();
        p.packageName = pack;
        p.applicationInfo = new ApplicationInfo();
        p.applicationInfo.packageName = pack;
        p.applicationInfo.nonLocalizedLabel = "Neon Icons";
        ShadowPackageManager pm = shadowOf(app.getPackageManager());
        pm.installPackage(p);
        ComponentName themes = new ComponentName(pack, pack + ".Themes");
        pm.addActivityIfNotPresent(themes);
        pm.addIntentFilterForActivity(themes, new IntentFilter("org.adw.launcher.THEMES"));
        final Drawable neonTunes = new ColorDrawable(0xFF00FF00), neonPuzzle = new ColorDrawable(0xFFFF00FF);
        final String appfilter = "<resources><item component=\"ComponentInfo{com.example.tunes/com.example.tunes.MainActivity}\" drawable=\"neon_tunes\"/></resources>";
        Resources own = app.getResources();
        // Robolectric hands out resources for a package from this static map, so the launcher's
        // lookups for the pack reach this object.
        ShadowPackageManager.resources.put(pack, new Resources(own.getAssets(), own.getDisplayMetrics(), own.getConfiguration()) {
            @Override
            public int getIdentifier(String name, String type, String defPackage) {
                // The appfilter xml is id 1 and neon_tunes is id 2. The component-named drawable
                // is id 3, and every other name, or any other package, is 0.
                return !defPackage.equals(pack) ? 0 : name.equals("appfilter") && type.equals("xml") ? 1
                        : name.equals("neon_tunes") ? 2 : name.equals("com_example_blockpuzzle_com_example_blockpuzzle_mainactivity") ? 3 : 0;
            }

            @Override
            public XmlResourceParser getXml(int id) {
                // A new parser is built for each call, so each read starts at the top of the
                // appfilter.
                final XmlPullParser parser = Xml.newPullParser();
                try {
                    parser.setInput(new StringReader(appfilter));
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
                // Each call goes to the XmlPullParser method with the same name and types, and
                // close does nothing since XmlPullParser has none. Any method XmlPullParser does
                // not declare throws.
                return (XmlResourceParser) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[]{XmlResourceParser.class},
                        (proxy, method, args) -> method.getName().equals("close") ? null
                                : XmlPullParser.class.getMethod(method.getName(), method.getParameterTypes()).invoke(parser, args));
            }

            @Override
            public Drawable getDrawable(int id) {
                // Every id other than 2 gets the puzzle drawable.
                return id == 2 ? neonTunes : neonPuzzle;
            }
        });

        main = Device.startLauncher();
        CustomizationActivity c = openPersonalization();
        View list = c.findViewById(R.id.rvIconPacks);
        View neon = item(list, "Neon Icons"), standard = item(list, c.getString(R.string.Default));
        // Before any choice, Default carries the current-pack flag.
        assertEquals(View.VISIBLE, standard.findViewById(R.id.cvAppFlag).getVisibility());
        assertEquals(View.GONE, neon.findViewById(R.id.cvAppFlag).getVisibility());
        neon.performClick();
        Device.settle();
        assertEquals(pack, new Behavior_values(app).getIconPack());
        // The item is looked up again after settling, because the list has rebound its rows.
        assertEquals(View.VISIBLE, item(list, "Neon Icons").findViewById(R.id.cvAppFlag).getVisibility());

        // Choosing a pack restarts home, so true follows the restart.
        main = backHome(main, true, c, options);
        // One page for home's one saved widget container.
        assertEquals(1, ((ViewPager) main.findViewById(R.id.vpWidgets2)).getAdapter().getCount());
        View allApps = (View) main.findViewById(R.id.rvAllApps).getParent();
        assertSame(neonTunes, icon(allApps, "Tunes"));
        assertSame(neonPuzzle, icon(allApps, "Block Puzzle"));
        // Neither in the appfilter nor named in the pack: its own icon.
        assertTrue(icon(allApps, "Chatter") instanceof GradientDrawable);
    }

    @Test
    public void anIconPackRemovedSinceItWasChosenLeavesAppsTheirOwnIcons() throws Exception {
        PackageInfo tunes = app.getPackageManager().getPackageInfo("com.example.tunes", 0);
        // The pack name was never installed, so the lookup must fall back to the app's own icon.
        assertTrue(new AppList(app).getDrawableIconForPackage(tunes, "com.example.tunes", "com.example.removedicons") instanceof GradientDrawable);
    }

    @Test
    public void watchPaletteAndDockChosenAreSavedAndShownOnHome() {
        main = Device.startLauncher();
        CustomizationActivity c = openPersonalization();
        Behavior_values bv = new Behavior_values(app);

        // The fourth watch type, minimal and transparent, takes a colour of its own.
        TextView watchColor = c.findViewById(R.id.tvChangeWatchColor);
        // Hidden until the fourth type, at index 3, is current.
        assertEquals(View.INVISIBLE, watchColor.getVisibility());
        ((ViewPager) c.findViewById(R.id.vpWatchType)).setCurrentItem(3, false);
        Device.settle();
        assertEquals(CalendarView.WATCH_MINIMAL_TRANSPARENT, bv.getCalendarType());
        assertEquals(View.VISIBLE, watchColor.getVisibility());
        watchColor.performClick();
        Device.settle();
        pick(c, "colorPicker", "#FFFF0000");
        // The swatch's description is upper-case, but the saved value is lower-case.
        assertEquals("#ffff0000", bv.getMainScreenWatchColor());

        // The palette: a swatch of the wallpaper, Default, then Custom from two pickers.
        View palettes = c.findViewById(R.id.rvPaletteColors);
        CardView sample = c.findViewById(R.id.cvTestePallet);
        ArrayList<View> custom = new ArrayList<>();
        palettes.findViewsWithText(custom, "Custom", View.FIND_VIEWS_WITH_TEXT);
        // Custom must appear exactly once in the palette list.
        assertEquals(1, custom.size());
        item(palettes, "Dark Muted").findViewById(R.id.cvPaletteColor).performClick();
        assertEquals(RecycleViewPaletteColorsAdapter.DarkMuted, bv.getPaletteColor());
        // The expected colour is generated the same way from the same wallpaper bitmap, and the
        // cast needs the wallpaper to be a BitmapDrawable.
        Palette palette = Palette.from(((BitmapDrawable) WallpaperManager.getInstance(app).getDrawable()).getBitmap()).generate();
        assertEquals(palette.getDarkMutedSwatch().getRgb(), sample.getCardBackgroundColor().getDefaultColor());
        // "Padrão" is the label the Default entry shows.
        item(palettes, "Padr\u00e3o").findViewById(R.id.cvPaletteColor).performClick();
        assertEquals(RecycleViewPaletteColorsAdapter.Default, bv.getPaletteColor());
        assertEquals(0xFFFFFFFF, sample.getCardBackgroundColor().getDefaultColor());
        item(palettes, "Custom").findViewById(R.id.cvPaletteColor).performClick();
        Device.settle();
        // Both pickers share the tag, so each lookup finds the one showing. Going by the checks
        // below, the first sets the card colour and the second sets the text colour.
        pick(c, "AssentColorPicker", "#FF0000FF");
        pick(c, "AssentColorPicker", "#FFFFFFFF");
        assertEquals(RecycleViewPaletteColorsAdapter.Custom, bv.getPaletteColor());
        assertEquals(0xFF0000FF, sample.getCardBackgroundColor().getDefaultColor());
        assertEquals(0xFFFFFFFF, ((TextView) c.findViewById(R.id.tvTestePallet)).getCurrentTextColor());

        // The dock opacity is saved when leaving; home reloads with all of it.
        ((SeekBar) c.findViewById(R.id.sbDockColorOpacity)).setProgress(200);
        // The opacity is saved only when leaving, so it is read after backing out.
        main = backHome(main, false, c, options);
        assertEquals(200, bv.getMainScreenDockColor());
        // Opacity 200 is 0xC8 and becomes the alpha over the custom blue, giving 0xC80000FF. The
        // main data card keeps the blue opaque, and the hour text takes the watch's red.
        assertEquals(0xC80000FF, ((CardView) main.findViewById(R.id.cvFavoriteApps)).getCardBackgroundColor().getDefaultColor());
        assertEquals(0xFF0000FF, ((CardView) main.findViewById(R.id.cvMainData)).getCardBackgroundColor().getDefaultColor());
        assertEquals(0xFFFF0000, ((TextView) main.findViewById(R.id.tv_hour)).getCurrentTextColor());
    }

    @Test
    public void watchSwitchedOffIsHiddenOnHomeAfterTheRestart() {
        // A user who removed home's widget containers: home shows the watch's own empty pager.
        Behavior_values bv = new Behavior_values(app);
        bv.getWidgetContainerListMainScreen();
        bv.saveWidgetContainersMainScreen(new ArrayList<>());
        main = Device.startLauncher();
        // With no saved containers, home still shows the watch pager.
        assertEquals(View.VISIBLE, main.findViewById(R.id.vpWidgets2).getVisibility());

        CustomizationActivity c = openPersonalization();
        CompoundButton watch = c.findViewById(R.id.swMainScreenWatchVisibility);
        assertTrue(watch.isChecked());
        // One click turns the watch off, and its style section hides at once.
        watch.performClick();
        assertEquals(View.GONE, c.findViewById(R.id.llWatchStyle).getVisibility());
        main = backHome(main, true, c, options);
        assertEquals(View.GONE, main.findViewById(R.id.vpWidgets2).getVisibility());
        // Reopened from the restarted home, the switch stays off, so the choice was saved.
        assertFalse(((CompoundButton) openPersonalization().findViewById(R.id.swMainScreenWatchVisibility)).isChecked());
    }

    /**
     * The icon of the list item with this exact label, found through item.
     */
    private static Drawable icon(View allApps, String label) {
        return ((ImageView) item(allApps, label).findViewById(R.id.ivAppIcon)).getDrawable();
    }
}
