/*
 * Checks that the home screen's colours follow the wallpaper's palette and that Helper.ColorHelper
 * picks the swatch chosen by the saved palette type. Expected colours are computed with the same
 * Palette library from the same bitmap, so the tests compare against what Palette itself yields
 * rather than fixed numbers. Device.setUp installs a banded wallpaper and grants storage
 * permission; one test withdraws that permission before launch to reach the permission prompt.
 */
package com.telsalor.apps.infinitylauncher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.WallpaperManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.palette.graphics.Palette;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.telsalor.apps.infinitylauncher.Helpers.Helper;
import com.telsalor.apps.infinitylauncher.Objects.Behavior_values;
import com.telsalor.apps.infinitylauncher.Themes.Infinity.Activitys.MainActivity;
import com.telsalor.apps.infinitylauncher.Themes.Infinity.Adapters.RecycleViewPaletteColorsAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Job 11: the home screen's colours come from the wallpaper's palette, and Helper.ColorHelper's
 * palette choice.
 */
@RunWith(RobolectricTestRunner.class)
public class ColorsTest {

    private Application app;

    @Before
    public void setUp() {
        Device.setUp();
        app = RuntimeEnvironment.getApplication();
    }

    /**
     * Reads the wallpaper back as the Device.Wallpaper shadow hands it out; before any wallpaper
     * is set the drawable is null and this throws.
     */
    private Bitmap wallpaper() {
        return ((BitmapDrawable) WallpaperManager.getInstance(app).getDrawable()).getBitmap();
    }

    /**
     * Builds a 60 by 60 bitmap of equal horizontal bands, one per colour, top to bottom. The row i
     * / w is multiplied by the colour count before dividing by h, so rounding happens once: with 6
     * colours, row 25 gives 25 * 6 / 60 = 2, the third colour, and row 59 gives 5, the last. One
     * colour gives a plain bitmap.
     */
    private static Bitmap bands(int... colors) {
        int w = 60, h = 60;
        int[] pixels = new int[w * h];
        for (int i = 0; i < pixels.length; i++)
            pixels[i] = colors[(i / w) * colors.length / h];
        return Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888);
    }

    // The accent of the news card, the dock (at the saved opacity, 0) and the first all-apps row.
    private static void assertPagesTinted(MainActivity main, int accent) {
        assertEquals(accent, ((CardView) main.findViewById(R.id.cvMainData)).getCardBackgroundColor().getDefaultColor());
        // The dock takes the accent with its alpha cleared, as the saved opacity is 0: 0xFFAABBCC
        // becomes 0x00AABBCC.
        assertEquals(accent & 0xFFFFFF, ((CardView) main.findViewById(R.id.cvFavoriteApps)).getCardBackgroundColor().getDefaultColor());
        RecyclerView rows = main.findViewById(R.id.rvAllApps);
        // The first row's bgColor background must be a ColorDrawable holding the accent itself;
        // any other drawable fails the cast.
        View bg = rows.getChildAt(0).findViewById(R.id.bgColor);
        assertEquals(accent, ((ColorDrawable) bg.getBackground()).getColor());
    }

    @Test
    public void homeTintsEveryPageFromTheWallpaperAndExtractsAgainWhenItChanges() throws Exception {
        MainActivity main = Device.startLauncher();
        Palette.Swatch swatch = Palette.from(wallpaper()).generate().getLightVibrantSwatch();
        // Home's colours come from the light vibrant swatch of the wallpaper Device set.
        assertPagesTinted(main, swatch.getRgb());

        // The all-apps page shows the blurred wallpaper behind it.
        ImageView background = main.findViewById(R.id.ivBackground);
        // The blurred background only shows while the all-apps page is current.
        assertEquals(View.GONE, background.getVisibility());
        ViewPager pager = main.findViewById(R.id.vpMainScreen);
        pager.setCurrentItem(2);
        Device.settle();
        assertEquals(View.VISIBLE, background.getVisibility());
        // Glide decodes and blurs it on its own threads.
        for (int i = 0; i < 10 && background.getDrawable() == null; i++)
            Device.settle();
        assertNotNull(background.getDrawable());

        // A second banded wallpaper with different colours, so its palette yields a different
        // accent.
        Bitmap next = bands(0xFFE53935, 0xFF0D47A1, 0xFFFFF59D, 0xFF789080, 0xFF3E4A3E, 0xFFC8D0C8);
        WallpaperManager.getInstance(app).setBitmap(next);
        // The broadcast is what tells home to extract the colours again.
        app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        // Back to page 1, settled, before the tint is checked.
        pager.setCurrentItem(1);
        Device.settle();
        int accent = Palette.from(next).generate().getLightVibrantSwatch().getRgb();
        // Without a different accent, the final check could not tell a new extraction from the old
        // tint.
        assertTrue(accent != swatch.getRgb());
        assertPagesTinted(main, accent);
    }

    @Test
    public void withoutStoragePermissionHomeAsksForItAndExtractsOnceGranted() {
        // Denied before launch, so home starts without reading the wallpaper and keeps its white
        // default.
        shadowOf(app).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        MainActivity main = Device.startLauncher();
        assertEquals(Color.WHITE, ((CardView) main.findViewById(R.id.cvMainData)).getCardBackgroundColor().getDefaultColor());

        // The storage permission prompt is the newest dialog.
        ShadowAlertDialog ask = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(app.getString(R.string.storagePermissionTitle), ask.getTitle());
        // Its positive button leads home to request the permission.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Device.settle();
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);

        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // The test grants the permission and delivers the result itself, with request code 2, and
        // then expects the wallpaper tint.
        main.onRequestPermissionsResult(2, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});
        Device.settle();
        assertPagesTinted(main, Palette.from(wallpaper()).generate().getLightVibrantSwatch().getRgb());
    }

    @Test
    public void colorHelperTakesThePaletteChosenInPersonalization() {
        // bv saves to the same app files that each new ColorHelper reads, so setPaletteColor takes
        // effect on the next construction.
        Behavior_values bv = new Behavior_values(app);
        Bitmap bitmap = bands(0xFFE53935, 0xFF0D47A1, 0xFFFFF59D, 0xFF789080, 0xFF3E4A3E, 0xFFC8D0C8, 0xFFC8D0C8);
        Palette palette = Palette.from(bitmap).generate();
        // A one-element array lets the anonymous listener record the helper it is handed, as
        // captured locals must be effectively final.
        final Helper.ColorHelper[] told = new Helper.ColorHelper[1];
        Helper.onExtractColorsListenner listenner = new Helper.onExtractColorsListenner() {
            @Override
            public void onExtract(Helper.ColorHelper colorHelper) {
                told[0] = colorHelper;
            }
        };

        // Nothing saved: the light vibrant swatch, its title colour made opaque.
        Helper.ColorHelper c = new Helper.ColorHelper(app, bitmap, listenner);
        // The constructor calls onExtract before it returns, handing over the helper itself.
        assertEquals(c, told[0]);
        assertEquals(palette.getLightVibrantSwatch().getRgb(), c.getAssentColor());
        // OR with 0xFF000000 forces full alpha: a title colour of 0xB3000000 is expected as
        // 0xFF000000.
        assertEquals(palette.getLightVibrantSwatch().getTitleTextColor() | 0xFF000000, c.getContrastColor());

        // swatches and types are parallel: index i of one goes with index i of the other.
        Palette.Swatch[] swatches = {palette.getVibrantSwatch(), palette.getDarkVibrantSwatch(),
                palette.getLightMutedSwatch(), palette.getMutedSwatch(), palette.getDarkMutedSwatch(), palette.getDominantSwatch()};
        int[] types = {RecycleViewPaletteColorsAdapter.Vibrant, RecycleViewPaletteColorsAdapter.DarkVibrant,
                RecycleViewPaletteColorsAdapter.LightMuted, RecycleViewPaletteColorsAdapter.Muted,
                RecycleViewPaletteColorsAdapter.DarkMuted, RecycleViewPaletteColorsAdapter.Dominant};
        for (int i = 0; i < types.length; i++) {
            bv.setPaletteColor(types[i]);
            // The message names the type, so a failure shows which palette choice went wrong.
            assertEquals("type " + types[i], swatches[i].getRgb(), new Helper.ColorHelper(app, bitmap, listenner).getAssentColor());
        }

        // Default, no wallpaper, or a wallpaper without that swatch (plain grey): white and black.
        bv.setPaletteColor(RecycleViewPaletteColorsAdapter.Default);
        // Default ignores the bitmap.
        assertDefault(new Helper.ColorHelper(app, bitmap, listenner));
        bv.setPaletteColor(RecycleViewPaletteColorsAdapter.Vibrant);
        // A null bitmap gives the default pair even with Vibrant chosen.
        assertDefault(new Helper.ColorHelper(app, null, listenner));
        Bitmap grey = bands(Color.GRAY);
        // Proves the plain grey bitmap has no vibrant swatch, so the next check covers the
        // missing-swatch case.
        assertNull(Palette.from(grey).generate().getVibrantSwatch());
        assertDefault(new Helper.ColorHelper(app, grey, listenner));

        // Custom: the two colours saved, with or without a wallpaper.
        bv.saveCustomPallet("#ff336699", "#ffffcc00");
        // Custom takes the two colours saved before it.
        bv.setPaletteColor(RecycleViewPaletteColorsAdapter.Custom);
        c = new Helper.ColorHelper(app, null, listenner);
        // The saved hex strings come back as ARGB ints, e.g. "#ff336699" as 0xFF336699, with no
        // wallpaper needed.
        assertEquals(0xFF336699, c.getAssentColor());
        assertEquals(0xFFFFCC00, c.getContrastColor());
    }

    /**
     * The default pair: white accent, black contrast.
     */
    private static void assertDefault(Helper.ColorHelper c) {
        assertEquals(Color.WHITE, c.getAssentColor());
        assertEquals(Color.BLACK, c.getContrastColor());
    }
}
