package com.telsalor.apps.infinitylauncher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.telsalor.apps.infinitylauncher.Objects.Behavior_values;
import com.telsalor.apps.infinitylauncher.Themes.Infinity.Activitys.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Job 4: the options of an app, long pressed on the all-apps page of the home screen: favourites
 * (the app leaves its category row for the dock and comes back), app details, and moving it to a
 * category picked from the list or typed as a new name.
 */
@RunWith(RobolectricTestRunner.class)
public class AppOptionsTest {

    private MainActivity home;
    private RecyclerView rows;

    @Before
    public void setUp() {
        Device.setUp();
        home = Device.startLauncher();
        ((ViewPager) home.findViewById(R.id.vpMainScreen)).setCurrentItem(2, false);
        // The pager was moved to index 2, the all-apps page, without smooth scrolling. Settling
        // lets that page lay out before rows is read.
        Device.settle();
        rows = home.findViewById(R.id.rvAllApps);
    }

    private AlertDialog longPress(String category, String app) {
        View row = item(rows, R.id.tvCategoryName, category);
        assertNotNull("no row " + category, row);
        // The press lands on the app's tile, which holds its name.
        ((View) find(row, R.id.tvAppName, app).getParent()).performLongClick();
        // Settling lets the dialog open before it is looked up.
        Device.settle();
        AlertDialog options = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(options.isShowing());
        assertEquals(app, ((TextView) options.findViewById(R.id.tvAppName)).getText().toString());
        return options;
    }

    private static AlertDialog click(AlertDialog dialog, int id) {
        dialog.findViewById(id).performClick();
        Device.settle();
        // Returns the latest dialog. That is a new one if the click opened one, otherwise the same
        // dialog it was given.
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void favouriteMovesTheAppToTheDockAndBack() {
        AlertDialog options = longPress("Social", "Chatter");
        TextView favourite = options.findViewById(R.id.btChangeFavoriteStatus);
        assertEquals("Add to favourites", favourite.getText().toString());
        click(options, R.id.btChangeFavoriteStatus);

        assertFalse(options.isShowing());
        assertEquals(List.of("com.example.chatter"), new Behavior_values(home).getFavoriteAppsPackageList());
        // Chatter was the only app in Social, so the whole row goes.
        assertNull(item(rows, R.id.tvCategoryName, "Social"));
        View dock = home.findViewById(R.id.rvFavoriteApps);
        assertEquals(View.GONE, home.findViewById(R.id.cvAddAppsToFavorite).getVisibility());

        // Long pressed in the dock, the same app offers to leave the favourites.
        dock.findViewById(R.id.ivAppIcon1).performLongClick();
        // Settling lets the dock's options dialog open.
        Device.settle();
        options = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Chatter", ((TextView) options.findViewById(R.id.tvAppName)).getText().toString());
        assertEquals("Remove from favourites",
                ((TextView) options.findViewById(R.id.btChangeFavoriteStatus)).getText().toString());
        click(options, R.id.btChangeFavoriteStatus);

        assertTrue(new Behavior_values(home).getFavoriteAppsPackageList().isEmpty());
        assertEquals(View.VISIBLE, home.findViewById(R.id.cvAddAppsToFavorite).getVisibility());
        assertNotNull(find(item(rows, R.id.tvCategoryName, "Social"), R.id.tvAppName, "Chatter"));
    }

    @Test
    public void detailsOpenTheSystemPageOfTheApp() {
        AlertDialog options = longPress("Productivity", "Notes");
        click(options, R.id.btDetails);

        assertFalse(options.isShowing());
        Intent details = shadowOf(home).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, details.getAction());
        assertEquals("package:com.example.notes", details.getDataString());
    }

    @Test
    public void moveToACategoryFromTheListOrANewName() {
        // Notes sits in the category its package declares until the user moves it.
        AlertDialog categories = click(longPress("Productivity", "Notes"), R.id.btChangeCategory);
        RecyclerView names = categories.findViewById(R.id.rvCategories);
        // The built-in categories, in alphabetical order.
        assertEquals(List.of("Audio", "Bank & payment", "Daily", "Files", "Food", "Games", "Google", "Maps",
                "News", "Others", "Photos", "Productivity", "Social", "Tools"), texts(names, R.id.tvCategoryName));
        item(names, R.id.tvCategoryName, "Tools").performClick();
        Device.settle();

        assertFalse(categories.isShowing());
        assertNull(item(rows, R.id.tvCategoryName, "Productivity"));
        assertNotNull(find(item(rows, R.id.tvCategoryName, "Tools"), R.id.tvAppName, "Notes"));

        // A new name: left empty, Move does nothing; typed, the app moves and leaves Tools empty.
        categories = click(longPress("Tools", "Notes"), R.id.btChangeCategory);
        AlertDialog newName = click(categories, R.id.btNewCategory);
        assertFalse(categories.isShowing());
        EditText name = newName.findViewById(R.id.etNewCategory);
        // The name field starts empty.
        assertEquals("", name.getText().toString());
        click(newName, R.id.btMove);
        // An empty name keeps the dialog open.
        assertTrue(newName.isShowing());
        // The one saved user category is Tools, from the move above. The empty name added none.
        assertEquals(1, new Behavior_values(home).getUserCategories().size());
        name.setText("Work");
        click(newName, R.id.btMove);

        assertFalse(newName.isShowing());
        assertNull(item(rows, R.id.tvCategoryName, "Tools"));
        assertNotNull(find(item(rows, R.id.tvCategoryName, "Work"), R.id.tvAppName, "Notes"));
        List<String> saved = new ArrayList<>();
        for (Behavior_values.UserCategory c : new Behavior_values(home).getUserCategories())
            saved.add(c.getName() + c.getApps());
        // Tools stays saved with no apps after Notes leaves it.
        assertEquals(List.of("Tools[]", "Work[com.example.notes]"), saved);

        // The user's own categories are offered with the built-in ones.
        names = click(longPress("Games", "Block Puzzle"), R.id.btChangeCategory).findViewById(R.id.rvCategories);
        assertTrue(texts(names, R.id.tvCategoryName).contains("Work"));
    }

    /** The item of a list that shows text in the view id, scrolled to as a user would; else null. */
    static View item(RecyclerView list, int id, String text) {
        // Walks the adapter's item count rather than the attached children, scrolling each item
        // into view.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View v = at(list, i);
            if (find(v, id, text) != null)
                return v;
        }
        return null;
    }

    /** The texts the view id shows in each item of a list, in order. */
    static List<String> texts(RecyclerView list, int id) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++)
            texts.add(((TextView) at(list, i).findViewById(id)).getText().toString());
        return texts;
    }

    private static View at(RecyclerView list, int position) {
        list.scrollToPosition(position);
        // Idling the main looper lets the scroll's layout pass run before the holder is looked up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        // Throws NullPointerException if the position was not laid out after scrolling.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The visible view under root with the id showing text, or null. */
    static View find(View root, int id, String text) {
        // A hidden view and everything under it never match.
        if (root == null || root.getVisibility() != View.VISIBLE)
            return null;
        if (root.getId() == id && root instanceof TextView && ((TextView) root).getText().toString().equals(text))
            return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View v = find(((ViewGroup) root).getChildAt(i), id, text);
                if (v != null)
                    return v;
            }
        }
        return null;
    }
}
