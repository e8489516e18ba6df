package com.telsalor.apps.infinitylauncher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;

import com.telsalor.apps.infinitylauncher.Objects.Behavior_values;
import com.telsalor.apps.infinitylauncher.Themes.Infinity.Adapters.RecycleViewPaletteColorsAdapter;
import com.telsalor.apps.infinitylauncher.Themes.Infinity.Objects.CalendarView;
import com.telsalor.apps.infinitylauncher.Themes.Infinity.Objects.WidgetContainer;
import com.telsalor.apps.infinitylauncher.Themes.Infinity.Objects.WidgetContainerHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * The settings files of Behavior_values: what a missing file means, what a saved one reads back as
 * (each read by a new instance, as every screen makes its own), and the reload and restart flags
 * the home screen acts on when it comes back.
 */
@RunWith(RobolectricTestRunner.class)
public class BehaviorValuesTest {

    /**
     * Robolectric starts each test with empty app storage, so nothing saved in one test is seen by
     * the next.
     */
    private Application app;

    @Before
    public void setUp() {
        // Installs the test apps and grants location. The icon pack check needs the first, the
        // weather check the second.
        Device.setUp();
        app = RuntimeEnvironment.getApplication();
    }

    /**
     * A new instance for every read, so each value is checked as it comes back from the saved
     * files, not from an instance's fields.
     */
    private Behavior_values bv() {
        return new Behavior_values(app);
    }

    @Test
    public void nothingSavedGivesTheDefaults() {
        Behavior_values bv = bv();
        assertFalse(bv.getDarkThemeStatus());
        assertEquals(CalendarView.DEFAULT, bv.getCalendarType());
        assertEquals(RecycleViewPaletteColorsAdapter.LightVibrant, bv.getPaletteColor());
        assertTrue(bv.getGoogleFragmentWidgetOnPages());
        assertFalse(bv.getDisableNewsScreen());
        assertTrue(bv.getAllowNewss());
        assertTrue(bv.getMainScreenWatchVisibility());
        assertEquals("#ffffffff", bv.getMainScreenWatchColor());
        // The dock colour reads back as an int, though it is saved from a string (see "120"
        // below).
        assertEquals(0, bv.getMainScreenDockColor());
        assertFalse(bv.getReadWeatherStatus());
        assertEquals("metric", bv.getTempUnit());
        assertFalse(bv.getHideStatusBar());
        assertFalse(bv.getMainScreenBottomWidgets());
        assertFalse(bv.getMinimalStyle());
        assertFalse(bv.getSmillerCategoryStatus());
        assertEquals("Default", bv.getIconPack());
        assertTrue(bv.getFavoriteAppsPackageList().isEmpty());
        assertTrue(bv.getFixedCategories().isEmpty());
        assertTrue(bv.getFavoriteCategories().isEmpty());
        assertTrue(bv.getUserCategories().isEmpty());
        assertFalse(bv.isNeedReloadLayout());
        assertFalse(bv.isNeedRestart());
    }

    @Test
    public void savedValuesReadBack() {
        Behavior_values bv = bv();
        bv.setDarkThemeStatus(true);
        bv.setCalendarType(4);
        // Palette types are plain ints, so LightVibrant + 2 is just another saved type that must
        // round-trip.
        bv.setPaletteColor(RecycleViewPaletteColorsAdapter.LightVibrant + 2);
        bv.saveCustomPallet("#ff0000ff", "#ffffffff");
        bv.setGoogleFragmentWidgetOnPages(false);
        bv.setDisableNewsScreen(true);
        bv.setAllowNews(false);
        bv.saveMainScreenWatchColor("#80ff0000");
        // Saved as the string "120", read back as the int 120.
        bv.saveMainScreenDockColor("120");
        bv.setTempUnit("imperial");
        bv.setHideStatusBar(true);
        bv.setMainScreenBottomWidgets(true);
        bv.setMinimalStyle(true);
        bv.setSmillerCategoryStatus(true);

        Behavior_values again = bv();
        assertTrue(again.getDarkThemeStatus());
        assertEquals(4, again.getCalendarType());
        assertEquals(RecycleViewPaletteColorsAdapter.LightVibrant + 2, again.getPaletteColor());
        // The first argument of saveCustomPallet is the assent colour, the second the contrast:
        // "#ff0000ff" comes back as 0xFF0000FF.
        assertEquals(0xFF0000FF, again.getCustomPallet().getAssentColor());
        assertEquals(0xFFFFFFFF, again.getCustomPallet().getContrastColor());
        assertFalse(again.getGoogleFragmentWidgetOnPages());
        assertTrue(again.getDisableNewsScreen());
        assertFalse(again.getAllowNewss());
        assertEquals("#80ff0000", again.getMainScreenWatchColor());
        assertEquals(120, again.getMainScreenDockColor());
        assertEquals("imperial", again.getTempUnit());
        assertTrue(again.getHideStatusBar());
        assertTrue(again.getMainScreenBottomWidgets());
        assertTrue(again.getMinimalStyle());
        assertTrue(again.getSmillerCategoryStatus());

        // Switched back off, each reads false again.
        bv.setDarkThemeStatus(false);
        bv.setMinimalStyle(false);
        bv.setMainScreenBottomWidgets(false);
        assertFalse(bv().getDarkThemeStatus());
        assertFalse(bv().getMinimalStyle());
        assertFalse(bv().getMainScreenBottomWidgetsForceReload());

        // An icon pack is read back while its package is installed, else the Default pack.
        bv.setIconPack("com.example.tunes");
        // Kept because Device.setUp installs com.example.tunes. The second pack is not installed,
        // so it falls back to "Default".
        assertEquals("com.example.tunes", bv().getIconPack());
        bv.setIconPack("com.example.removedpack");
        assertEquals("Default", bv().getIconPack());
    }

    /** Issue 6: the watch switch of personalization is what home reads back, on when never set. */
    @Test
    public void watchVisibilityReadsTheSavedSwitch() {
        assertTrue(bv().getMainScreenWatchVisibility());
        // Set on one throwaway instance and read on the next, so the setter must write through to
        // the file.
        bv().setMainScreenWatchVisibility(false);
        assertFalse(bv().getMainScreenWatchVisibility());
        bv().setMainScreenWatchVisibility(true);
        assertTrue(bv().getMainScreenWatchVisibility());
    }

    @Test
    public void settersRaiseReloadOrRestartOnce() {
        // Settings that change the layout ask for a reload, and the first read takes the flag.
        Behavior_values bv = bv();
        bv.setDarkThemeStatus(true);
        // Restart is read first, and reading it must not clear the reload flag checked next.
        assertFalse(bv().isNeedRestart());
        assertTrue(bv().isNeedReloadLayout());
        // The first read takes the flag: true once, then false.
        assertFalse(bv().isNeedReloadLayout());
        // Every round's read clears the flag, so each setter must raise it on its own.
        for (Runnable setter : new Runnable[]{
                () -> bv.setCalendarType(2), () -> bv.setPaletteColor(3), () -> bv.saveCustomPallet("#ff000000", "#ffffffff"),
                () -> bv.setDisableNewsScreen(true), () -> bv.setAllowNews(false),
                () -> bv.saveMainScreenWatchColor("#ff000000"), () -> bv.saveMainScreenDockColor("5"),
                () -> bv.setReadWeatherStatus(true), () -> bv.setTempUnit("imperial"),
                () -> bv.setHideStatusBar(true), () -> bv.setMainScreenBottomWidgets(true),
                () -> bv.setMinimalStyle(true), () -> bv.setSmillerCategoryStatus(true)}) {
            setter.run();
            assertTrue(bv().isNeedReloadLayout());
            assertFalse(bv().isNeedRestart());
        }

        // The icon pack, the watch switch and the news widgets' arrangement ask for a restart.
        for (Runnable setter : new Runnable[]{
                () -> bv.setIconPack("com.example.tunes"), () -> bv.setMainScreenWatchVisibility(false),
                () -> bv.setGoogleFragmentWidgetOnPages(false)}) {
            setter.run();
            // These setters must leave the reload flag down, and their restart flag is also taken
            // by its first read.
            assertFalse(bv().isNeedReloadLayout());
            assertTrue(bv().isNeedRestart());
            assertFalse(bv().isNeedRestart());
        }
    }

    @Test
    public void weatherStaysOnOnlyWithLocationPermission() {
        bv().setReadWeatherStatus(true);
        bv().isNeedReloadLayout();
        assertTrue(bv().getReadWeatherStatus());

        // Permission taken away: the setting reads off, is saved off and the home screen reloads.
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        assertFalse(bv().getReadWeatherStatus());
        assertTrue(bv().isNeedReloadLayout());
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // Granting again does not bring it back, because the off value was saved.
        assertFalse(bv().getReadWeatherStatus());
    }

    /**
     * Issue 6: turning the home bottom widgets on seeds the bottom bar with the watch container in
     * its own file, and leaves the home page's own containers as they were.
     */
    @Test
    public void bottomWidgetsSeedTheirOwnFile() {
        // A fresh home page has exactly one container.
        List<WidgetContainerHelper> home = bv().getWidgetContainerListMainScreen();
        assertEquals(1, home.size());
        // Position 2, layout type 5, holding widget "42", which reads back as "2/5/42".
        WidgetContainerHelper added = new WidgetContainerHelper(2, 5);
        added.addWidget("1", "42", WidgetContainer.COMUM_WIDGET_TYPE);
        home.add(added);
        bv().saveWidgetContainersMainScreen(home);

        bv().setMainScreenBottomWidgets(true);
        List<WidgetContainerHelper> bottom = bv().getWidgetContainerListMainScreenBottom();

        // Seeded with one container at position 1, layout type 3, holding only the default watch.
        assertEquals(1, bottom.size());
        assertEquals(1, bottom.get(0).getPosition());
        assertEquals(3, bottom.get(0).getLayout_type());
        assertEquals(1, bottom.get(0).getWidgets().size());
        assertEquals(WidgetContainer.DEFAULT_WATCH_ID + "", bottom.get(0).getWidgets().get(0).getWidgetID());
        assertTrue(app.getFileStreamPath("widgetsContainerMainScreenBottom.txt").exists());

        List<String> after = new ArrayList<>();
        for (WidgetContainerHelper c : bv().getWidgetContainerListMainScreen())
            after.add(c.getPosition() + "/" + c.getLayout_type() + "/" + c.getWidgets().get(0).getWidgetID());
        // Home keeps its default watch container "1/3/<watch id>" and the added "2/5/42", in that
        // order.
        assertEquals(List.of("1/3/" + WidgetContainer.DEFAULT_WATCH_ID, "2/5/42"), after);
    }

    /**
     * Issue 14: after an upgrade that left only the old flat widget list, each widget comes back in
     * a container of its own, on every read after the old file is gone too.
     */
    @Test
    public void anOldWidgetListMovesIntoContainers() {
        // Writes the old flat list, not containers.
        bv().addWidget(12);
        bv().addWidget(40);
        // Two reads: the first moves the list into containers and the old file goes. The second
        // must read the same from the containers alone.
        for (int read = 0; read < 2; read++) {
            List<String> news = new ArrayList<>();
            for (WidgetContainerHelper c : bv().getWidgetContainerList())
                news.add(c.getPosition() + "/" + c.getLayout_type() + "/" + c.getWidgets().get(0).getWidgetID());
            // Widgets 12 and 40 get positions 0 and 1, in the order added, each in layout type 1.
            assertEquals(List.of("0/1/12", "1/1/40"), news);
        }
    }
}
