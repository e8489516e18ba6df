package com.telsalor.apps.infinitylauncher;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.telsalor.apps.infinitylauncher.Themes.Infinity.Activitys.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Job 6: the quick access card's search opens the search dialog, which lists the apps whose
 * names hold what is typed, from two letters on; a tap launches the app and closes the search.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    /**
     * The search button sits on the first card of the quick access list; the dialog it opens is
     * then the latest one shown.
     */
    @Test
    public void searchListsMatchingAppsFromTwoLetters() {
        Device.setUp();
        MainActivity home = Device.startLauncher();
        RecyclerView quick = home.findViewById(R.id.rvQuikAccess);
        quick.getChildAt(0).findViewById(R.id.btSearchApp).performClick();
        Device.settle();

        Dialog search = ShadowDialog.getLatestDialog();
        // The query field in the search dialog carries the id etNewCategory.
        EditText query = search.findViewById(R.id.etNewCategory);
        RecyclerView found = search.findViewById(R.id.rvApps);
        // One letter is below the two-letter minimum, so the list stays empty and the search icon
        // stays visible.
        query.setText("L");
        Device.settle();
        assertEquals(0, found.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, search.findViewById(R.id.ic_search).getVisibility());

        // Any case, anywhere in the name; Google's search app is hidden, so "Google" is not found.
        query.setText("Le");
        Device.settle();
        assertEquals(asList("Block Puzzle"), AppListTest.texts(found));
        // Once results show, the search icon is hidden.
        assertEquals(View.GONE, search.findViewById(R.id.ic_search).getVisibility());

        ((View) AppListTest.find(found, "Block Puzzle").getParent()).performClick();
        Device.settle();
        // Only the started app's package is checked, not its activity class.
        assertEquals("com.example.blockpuzzle", shadowOf(home).getNextStartedActivity().getComponent().getPackageName());
        assertFalse(search.isShowing());
    }
}
