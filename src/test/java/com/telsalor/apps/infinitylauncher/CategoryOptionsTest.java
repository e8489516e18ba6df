/*
 * Drives the all-apps page through its category options dialogs, checking after each step both the
 * lists saved in Behavior_values and what the rows, dock and quick-access strip show. setUp starts
 * the launcher through Device, moves the pager to page 2 and keeps the all-apps list. options()
 * clicks a row's own options button, and shown() takes the newest dialog and checks that its
 * header names the category. The option buttons are pressed through click(), which settles and
 * requires the dialog to have closed, so the next step finds only the dialog it opens. The find,
 * item and texts helpers come from AppOptionsTest.
 */
package com.telsalor.apps.infinitylauncher;

import static com.telsalor.apps.infinitylauncher.AppOptionsTest.find;
import static com.telsalor.apps.infinitylauncher.AppOptionsTest.item;
import static com.telsalor.apps.infinitylauncher.AppOptionsTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.view.View;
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

import java.util.ArrayList;
import java.util.List;

/**
 * Job 5: the options of a category row on the all-apps page (favourite, pin, rename), and a
 * favourite category in the dock or a pinned one in the quick access opening as a dialog of its
 * apps.
 */
@RunWith(RobolectricTestRunner.class)
public class CategoryOptionsTest {

    private MainActivity home;
    private RecyclerView rows;

    @Before
    public void setUp() {
        Device.setUp();
        home = Device.startLauncher();
        ((ViewPager) home.findViewById(R.id.vpMainScreen)).setCurrentItem(2, false);
        // Settle after paging, so the all-apps page has laid out its rows before rvAllApps is
        // looked up.
        Device.settle();
        rows = home.findViewById(R.id.rvAllApps);
    }

    /**
     * The options button is looked up inside the row whose name matches, not in the whole
     * activity; item gives null for an absent category, so a missing row fails here with a
     * NullPointerException.
     */
    private AlertDialog options(String category) {
        item(rows, R.id.tvCategoryName, category).findViewById(R.id.btCategoryOptions).performClick();
        return shown(category);
    }

    /** The dialog just shown, for the category named. */
    private static AlertDialog shown(String category) {
        Device.settle();
        // getLatestAlertDialog returns the most recently created dialog, so shown must run right
        // after the click that opened one, or an older dialog would be checked.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        // The options dialog and a category's app dialog both carry tvCategoryName, so the same
        // header check serves both.
        assertEquals(category, text(dialog.findViewById(R.id.tvCategoryName)));
        return dialog;
    }

    private static String text(View v) {
        return ((TextView) v).getText().toString();
    }

    /**
     * Requiring the dialog to be closed after settling also keeps the next getLatestAlertDialog
     * from returning this one.
     */
    private static void click(AlertDialog dialog, int id) {
        dialog.findViewById(id).performClick();
        Device.settle();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void favouriteCategoryOpensFromTheDock() {
        AlertDialog options = options("Games");
        assertEquals("Add to favourites", text(options.findViewById(R.id.btChangeFavoriteStatus)));
        // Favouriting moves the category from the rows into the dock.
        click(options, R.id.btChangeFavoriteStatus);

        assertEquals(List.of("Games"), new Behavior_values(home).getFavoriteCategories());
        // item returns null here because a favourite category no longer has a row of its own.
        assertNull(item(rows, R.id.tvCategoryName, "Games"));
        // The add-to-favourites card hides while the dock holds a favourite, and is checked
        // visible again once it is removed.
        assertEquals(View.GONE, home.findViewById(R.id.cvAddAppsToFavorite).getVisibility());

        // In the dock it opens as a dialog of its apps, whose options take it out again.
        home.findViewById(R.id.rvFavoriteApps).findViewById(R.id.rvMoreApps1).performClick();
        // rvMoreApps1 inside the dock list opens the favourite category; its only app is Block
        // Puzzle, the one game Device installs.
        AlertDialog folder = shown("Games");
        assertEquals(List.of("Block Puzzle"), texts(folder.findViewById(R.id.rvApps), R.id.tvAppName));
        // The folder dialog's options button closes it and opens the same options dialog as the
        // row's, whose label has now flipped to removal.
        click(folder, R.id.btCategoryOptions);
        options = shown("Games");
        assertEquals("Remove from favourites", text(options.findViewById(R.id.btChangeFavoriteStatus)));
        click(options, R.id.btChangeFavoriteStatus);

        assertTrue(new Behavior_values(home).getFavoriteCategories().isEmpty());
        // Unfavourited, the category gets its row back, holding its app again.
        assertNotNull(find(item(rows, R.id.tvCategoryName, "Games"), R.id.tvAppName, "Block Puzzle"));
        assertEquals(View.VISIBLE, home.findViewById(R.id.cvAddAppsToFavorite).getVisibility());
    }

    @Test
    public void pinnedCategoryOpensFromTheQuickAccess() {
        AlertDialog options = options("Maps");
        assertEquals("Pin", text(options.findViewById(R.id.btCategoryPin)));
        click(options, R.id.btCategoryPin);

        assertEquals(List.of("Maps"), new Behavior_values(home).getFixedCategories());
        // A pinned category leaves the rows just as a favourite does.
        assertNull(item(rows, R.id.tvCategoryName, "Maps"));
        RecyclerView pinned = home.findViewById(R.id.rvFixedCategories);
        // The quick-access strip shows once something is pinned; it is GONE again once the last
        // pin is removed.
        assertEquals(View.VISIBLE, pinned.getVisibility());
        View folder = item(pinned, R.id.tvAppName, "Maps");

        // A tap opens the apps dialog; it has no option to press, so it is dismissed directly.
        folder.performClick();
        AlertDialog open = shown("Maps");
        assertEquals(List.of("City Maps"), texts(open.findViewById(R.id.rvApps), R.id.tvAppName));
        open.dismiss();

        // Long pressed there, its options unpin it back into the rows.
        folder.performLongClick();
        // A long press on the same quick-access item opens the options dialog instead, its button
        // now reading Unpin.
        options = shown("Maps");
        assertEquals("Unpin", text(options.findViewById(R.id.btCategoryPin)));
        click(options, R.id.btCategoryPin);

        assertTrue(new Behavior_values(home).getFixedCategories().isEmpty());
        assertNotNull(find(item(rows, R.id.tvCategoryName, "Maps"), R.id.tvAppName, "City Maps"));
        assertEquals(View.GONE, home.findViewById(R.id.rvFixedCategories).getVisibility());
    }

    @Test
    public void renameMovesTheAppsAndTheFavourite() {
        // The rename option closes the options dialog and opens a rename dialog whose field starts
        // with the current name.
        click(options("Social"), R.id.btCategoryRename);
        AlertDialog rename = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Rename", text(rename.findViewById(R.id.tvMoveToTitle)));
        assertEquals("Social", text(rename.findViewById(R.id.etNewCategory)));
        ((TextView) rename.findViewById(R.id.etNewCategory)).setText("Friends");
        // btMove confirms the name typed into the field.
        click(rename, R.id.btMove);

        assertNull(item(rows, R.id.tvCategoryName, "Social"));
        // The app follows its category to the new name.
        assertNotNull(find(item(rows, R.id.tvCategoryName, "Friends"), R.id.tvAppName, "Chatter"));

        // A favourite category keeps its place in the dock under the new name.
        click(options("Friends"), R.id.btChangeFavoriteStatus);
        // The category now renamed to Friends is favourited and reopened from the dock, so the
        // second rename is made from its folder dialog.
        home.findViewById(R.id.rvFavoriteApps).findViewById(R.id.rvMoreApps1).performClick();
        click(shown("Friends"), R.id.btCategoryOptions);
        click(shown("Friends"), R.id.btCategoryRename);
        rename = ShadowAlertDialog.getLatestAlertDialog();
        ((TextView) rename.findViewById(R.id.etNewCategory)).setText("Pals");
        click(rename, R.id.btMove);

        // The favourite list follows the rename, so the dock still opens it.
        assertEquals(List.of("Pals"), new Behavior_values(home).getFavoriteCategories());
        List<String> saved = new ArrayList<>();
        for (Behavior_values.UserCategory c : new Behavior_values(home).getUserCategories())
            saved.add(c.getName() + c.getApps());
        // Each entry is the name joined to its app list's string form; Friends stays saved with no
        // apps, listed before Pals, which holds the chatter package.
        assertEquals(List.of("Friends[]", "Pals[com.example.chatter]"), saved);
        home.findViewById(R.id.rvFavoriteApps).findViewById(R.id.rvMoreApps1).performClick();
        assertEquals(List.of("Chatter"), texts(shown("Pals").findViewById(R.id.rvApps), R.id.tvAppName));
    }
}
