/*
 * Starts the launcher under Robolectric with native drawing on a 411x843dp xhdpi screen, after
 * turning weather on in the Behavior screen, and then goes through every page of the home pager.
 * For each page it prints the visible non-blank texts and renders the wallpaper with the window
 * over it into a PNG. Both outputs read the same decor view only after the pager has moved and
 * settled, so each page's output reflects that page.
 */
package com.telsalor.apps.infinitylauncher;

import android.app.WallpaperManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.telsalor.apps.infinitylauncher.Themes.Infinity.Activitys.BehaviorActivity;
import com.telsalor.apps.infinitylauncher.Themes.Infinity.Activitys.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The README's start (mvn -B test -Dtest=LauncherStart): the launcher started on the Device, each
 * page of its pager printed as the text it shows and saved as target/start/page-N.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h843dp-xhdpi")
public class LauncherStart {

    @Test
    public void start() throws Exception {
        Device.setUp();
        // The user's setting: weather on, in the Behavior screen.
        BehaviorActivity behavior = Robolectric.buildActivity(BehaviorActivity.class).setup().get();
        // One click toggles the switch, so weather ends up on only if it starts off.
        behavior.findViewById(R.id.swWeather).performClick();
        // The Behavior screen is closed before the launcher is started.
        behavior.finish();
        MainActivity home = Device.startLauncher();
        ViewPager pager = home.findViewById(R.id.vpMainScreen);
        View screen = home.getWindow().getDecorView();
        // mkdirs returns false when the folder already exists, and that result is ignored, so
        // reruns overwrite the same page files.
        new File("target/start").mkdirs();
        for (int page = 0; page < pager.getAdapter().getCount(); page++) {
            // Passing false skips the smooth scroll, so the page is current at once and settle
            // only has to run pending work.
            pager.setCurrentItem(page, false);
            Device.settle();
            System.out.println("== page " + page);
            // The pager keeps neighbouring pages attached, but getGlobalVisibleRect is false for
            // views clipped fully off screen, so mostly the current page's texts print.
            print(screen);

            // The window shows the wallpaper behind it, as the home screen draws it.
            Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(picture);
            Drawable wallpaper = WallpaperManager.getInstance(home).getDrawable();
            wallpaper.setBounds(0, 0, screen.getWidth(), screen.getHeight());
            // The wallpaper is stretched to the window bounds and drawn first, so transparent
            // parts of the window show it.
            wallpaper.draw(canvas);
            screen.draw(canvas);
            try (FileOutputStream out = new FileOutputStream("target/start/page-" + page + ".png")) {
                // PNG is lossless and ignores the quality value of 100.
                picture.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
    }

    /**
     * Walks the tree depth-first, parents before children, and prints any TextView subclass such
     * as a Button. The text is trimmed only for the blank test and is printed as is.
     */
    private static void print(View v) {
        if (v instanceof TextView && v.isShown() && v.getGlobalVisibleRect(new Rect())
                && ((TextView) v).getText().toString().trim().length() > 0) {
            System.out.println("  " + ((TextView) v).getText());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
                print(((ViewGroup) v).getChildAt(i));
        }
    }
}
