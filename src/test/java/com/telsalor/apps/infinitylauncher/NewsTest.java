/*
 * Checks the launcher's news page: the greeting by local hour and account name, the listed
 * headlines and the article each opens, the search card's launch of the search app and its silence
 * once that app is gone, a pull-to-refresh that loads only with a network, empty or failed
 * answers, and news switched off. The local hour is steered by moving the default time zone. The
 * zone saved per test instance is put back after each test, so no test leaks its hour.
 */
package com.telsalor.apps.infinitylauncher;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.GoogleAuthProvider;
import com.telsalor.apps.infinitylauncher.Objects.Behavior_values;
import com.telsalor.apps.infinitylauncher.Themes.Infinity.Activitys.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

/**
 * Job 7: the news page's greeting, search card and news feed from the stand-in news service, and
 * the answers GoogleFragment reads.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w320dp-h1400dp")
public class NewsTest {
    /**
     * JUnit builds a new instance for each test method, so this holds the default zone from before
     * that test called localHour.
     */
    private final TimeZone zone = TimeZone.getDefault();

    @Before
    public void setUp() {
        Device.setUp();
    }

    @After
    public void tearDown() {
        TimeZone.setDefault(zone);
    }

    @Test
    @Config(qualifiers = "+en-rGB")
    public void greetingSearchAndNewsOfTheLocalesCountry() {
        localHour(9);
        MainActivity home = Device.startLauncher();
        TextView greeting = home.findViewById(R.id.tvGoogleFragmentMessege);
        assertEquals("Good morning Ana!", greeting.getText().toString());

        RecyclerView news = home.findViewById(R.id.rvNews);
        assertEquals(asList("Rail fares frozen for another year", "Ancient harbour found off the Cornish coast"), titles(news));
        // The first child is the first headline, and tapping it should open its article address
        // with ACTION_VIEW.
        news.getChildAt(0).performClick();
        Intent article = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, article.getAction());
        assertEquals("https://example.com/gb/rail-fares", article.getDataString());

        home.findViewById(R.id.cvSearch).performClick();
        Intent search = shadowOf(home).getNextStartedActivity();
        assertEquals(Device.SEARCH_APP, search.getComponent().getPackageName());
        assertTrue(search.getBooleanExtra("select_query", false));
        // Removing the search activity's filter and then its package leaves nothing to resolve.
        // Clearing the queue makes sure the null below comes from the second tap and not from a
        // leftover intent.
        shadowOf(home.getPackageManager()).clearIntentFilterForActivity(new ComponentName(Device.SEARCH_APP, Device.SEARCH_APP + ".MainActivity"));
        shadowOf(home.getPackageManager()).removePackage(Device.SEARCH_APP);
        shadowOf(home).clearNextStartedActivities();
        home.findViewById(R.id.cvSearch).performClick();
        assertNull(shadowOf(home).getNextStartedActivity());

        // The greeting follows the hour whenever the page is coloured again (a wallpaper change).
        localHour(15);
        // A wallpaper change makes the page colour itself again, and the greeting is rebuilt from
        // the new hour only after settle runs that work.
        home.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        Device.settle();
        assertEquals("Good afternoon Ana!", greeting.getText().toString());
        localHour(21);
        home.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        Device.settle();
        assertEquals("Good evening Ana!", greeting.getText().toString());
    }

    @Test
    public void greetingOfAnAccountWithoutAName() {
        localHour(9);
        // This account carries only an email, so the greeting keeps the space before the missing
        // name: "Good morning !".
        GoogleSignIn.getSignedInAccountFromIntent(new Intent().putExtra(GoogleSignIn.EXTRA_ID_TOKEN, "id-token-noname")
                .putExtra(GoogleSignIn.EXTRA_EMAIL, Device.USER_EMAIL));
        FirebaseAuth.getInstance().signInWithCredential(GoogleAuthProvider.getCredential("id-token-noname", null));
        MainActivity home = Device.startLauncher();
        assertEquals("Good morning !", ((TextView) home.findViewById(R.id.tvGoogleFragmentMessege)).getText().toString());
    }

    @Test
    public void pullToRefreshLoadsOnceConnected() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The connected network is kept so it can be restored halfway through the test.
        NetworkInfo network = cm.getActiveNetworkInfo();
        // With no active network, the first pull must load nothing.
        shadowOf(cm).setActiveNetworkInfo(null);
        MainActivity home = Device.startLauncher();
        RecyclerView news = home.findViewById(R.id.rvNews);
        ((ViewPager) home.findViewById(R.id.vpMainScreen)).setCurrentItem(0, false);
        // Settling lays out the refresh view, and pull reads its width to place the finger.
        Device.settle();
        SwipeRefreshLayout refresh = home.findViewById(R.id.srNewsFeed);
        pull(refresh);
        Device.settle();
        assertEquals(0, news.getAdapter().getItemCount());
        // The offline pull must also stop the spinner, not leave it turning.
        assertFalse(refresh.isRefreshing());

        shadowOf(cm).setActiveNetworkInfo(network);
        pull(refresh);
        Device.settle();
        assertEquals(asList("City council approves new bike lanes downtown", "Chip makers report record quarter",
                "Rookie pitcher throws first shutout"), titles(news));
        assertFalse(refresh.isRefreshing());
    }

    @Test
    public void emptyOrFailedAnswerShowsNoNews() {
        // No headlines for France; with no country in the locale the service answers 400.
        for (String locale : new String[] {"fr-rFR", "en"}) {
            // The locale is changed before each launch, so every pass starts a fresh launcher in
            // that locale.
            RuntimeEnvironment.setQualifiers(locale);
            MainActivity home = Device.startLauncher();
            assertEquals(0, ((RecyclerView) home.findViewById(R.id.rvNews)).getAdapter().getItemCount());
            // The news block stays visible even when the list is empty, and the greeting still
            // names the user.
            assertEquals(View.VISIBLE, home.findViewById(R.id.llNews).getVisibility());
            assertTrue(((TextView) home.findViewById(R.id.tvGoogleFragmentMessege)).getText().toString().endsWith(" Ana!"));
        }
    }

    @Test
    public void newsSwitchedOffIsHidden() {
        // Written before launch, so the launcher reads news as off from the start.
        new Behavior_values(RuntimeEnvironment.getApplication()).setAllowNews(false);
        MainActivity home = Device.startLauncher();
        assertEquals(View.GONE, home.findViewById(R.id.llNews).getVisibility());
        assertEquals(0, ((RecyclerView) home.findViewById(R.id.rvNews)).getAdapter().getItemCount());
    }

    /** Sets the default time zone so that the local hour is now the given one. */
    private static void localHour(int hour) {
        // The offset is wrapped into -12..+11 hours. For example, at 22 UTC with hour 9: 9 - 22 +
        // 12 = -1, floorMod gives 23, and minus 12 gives +11, so local time is 22 + 11 = 33, which
        // is 9 o'clock.
        int offset = Math.floorMod(hour - ZonedDateTime.now(ZoneOffset.UTC).getHour() + 12, 24) - 12;
        TimeZone.setDefault(TimeZone.getTimeZone(ZoneOffset.ofHours(offset)));
    }

    /** A finger drawn 390 pixels down the feed. */
    private static void pull(SwipeRefreshLayout v) {
        // All events share the down time t, and their event times rise, so the moves are seen in
        // order.
        long t = SystemClock.uptimeMillis();
        float x = v.getWidth() / 2f;
        // The finger goes down at y 10, moves in 20-pixel steps through 20 moves to y 400, and
        // lifts there: 390 pixels in all.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 10, 0));
        for (int y = 20; y <= 400; y += 20)
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, x, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 420, MotionEvent.ACTION_UP, x, 400, 0));
        // The spinner now shows; its listener is told when the spinner's animation ends, which
        // runs as the view is drawn, and nothing draws here: tell it as that end does.
        assertTrue(v.isRefreshing());
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(v, "mListener")).onRefresh();
    }

    /**
     * Only children the RecyclerView has laid out are read, not the adapter's count, so every item
     * must fit on screen. The class's 1400dp height allows this.
     */
    private static List<String> titles(RecyclerView news) {
        List<String> titles = new ArrayList<>();
        // Child order is the on-screen order, top first.
        for (int i = 0; i < news.getChildCount(); i++)
            titles.add(((TextView) news.getChildAt(i).findViewById(R.id.tvNewsTitle)).getText().toString());
        return titles;
    }
}
