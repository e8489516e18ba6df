/*
 * Checks the clock card that CalendarView builds for each watch type. The helpers read a
 * TextView's text or colour and a CardView's background. assertClock compares the shown hour and
 * minutes with the time taken before the watch was built, and falls back to the current time in
 * case a minute boundary passed in between. One test finds the chosen watch on home, one runs a
 * table of types against the parts and colours each must show, and one lays out the month grid to
 * check its weekday row, the column of day 1 and today's mark.
 */
package com.telsalor.apps.infinitylauncher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Color;
import android.view.View;
import android.widget.GridLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.telsalor.apps.infinitylauncher.Helpers.Helper;
import com.telsalor.apps.infinitylauncher.Objects.Behavior_values;
import com.telsalor.apps.infinitylauncher.Themes.Infinity.Activitys.MainActivity;
import com.telsalor.apps.infinitylauncher.Themes.Infinity.Objects.CalendarView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.TextStyle;
import java.util.Locale;

/**
 * Job 10: the watch (CalendarView) shows the clock, and by its type the day and month or the month
 * grid, in the theme's colours or, for the transparent types, the chosen watch colour.
 */
@RunWith(RobolectricTestRunner.class)
public class WatchTest {

    /**
     * Three distinct colours, so each assertion shows where a colour came from: the theme's
     * accent, the theme's contrast, or the saved watch colour (WATCH matches the string saved in
     * eachTypeShowsItsPartsInItsColours).
     */
    private static final int ACCENT = 0xFF3949AB, CONTRAST = 0xFFFFF59D, WATCH = 0xFF26A69A;

    private Application app;

    @Before
    public void setUp() {
        Device.setUp();
        app = RuntimeEnvironment.getApplication();
    }

    private static String text(View watch, int id) {
        return ((TextView) watch.findViewById(id)).getText().toString();
    }

    private static int color(View watch, int id) {
        return ((TextView) watch.findViewById(id)).getCurrentTextColor();
    }

    /**
     * The card's colour for the default state, which is the state a plain card is in.
     */
    private static int card(View v) {
        return ((CardView) v).getCardBackgroundColor().getDefaultColor();
    }

    // The clock shows the hour and minutes of now, two digits each.
    private static void assertClock(View watch, LocalDateTime before) {
        LocalDateTime now = before;
        String shown = text(watch, R.id.tv_hour) + ":" + text(watch, R.id.tv_minutes);
        // A mismatch with before may mean the minute rolled over, e.g. before at 10:59 and the
        // watch built at 11:00; retrying with now accepts that, while a real mismatch still fails
        // below.
        if (!shown.equals(String.format("%02d:%02d", now.getHour(), now.getMinute())))
            now = LocalDateTime.now();
        assertEquals(String.format("%02d:%02d", now.getHour(), now.getMinute()), shown);
    }

    @Test
    public void homeShowsTheChosenWatchWithTheClockDayAndMonth() {
        new Behavior_values(app).setCalendarType(CalendarView.WATCH_MINIMAL);
        LocalDateTime before = LocalDateTime.now();
        MainActivity home = Device.startLauncher();
        // Searching inside the home widget pager proves the watch is placed in its pages.
        View watch = home.findViewById(R.id.vpWidgets2).findViewById(R.id.cvWatchWidget);
        assertNotNull(watch);
        // The labels are looked up from the card's parent, since the day and month may sit beside
        // the card rather than in it.
        watch = (View) watch.getParent();
        assertTrue(watch.isShown());
        assertClock(watch, before);
        LocalDate today = LocalDate.now();
        assertEquals(today.getDayOfMonth() + "", text(watch, R.id.tv_day));
        // The full month name in the default locale, e.g. "March" for a March date under an
        // English locale.
        assertEquals(today.getMonth().getDisplayName(TextStyle.FULL, Locale.getDefault()), text(watch, R.id.tv_month));
    }

    @Test
    public void eachTypeShowsItsPartsInItsColours() {
        // Read only by the two transparent types, whose text must take this colour.
        new Behavior_values(app).saveMainScreenWatchColor("#ff26a69a");
        Helper.ColorHelper theme = new Helper.ColorHelper(ACCENT, CONTRAST);
        // type, month grid shown, day and month shown, card colour, text colour
        Object[][] types = {
                {CalendarView.WATCH_MAXSIZE, true, false, ACCENT, CONTRAST},
                {CalendarView.WATCH_MINIMAL, false, true, ACCENT, CONTRAST},
                {CalendarView.WATCH_MINIMAL_HIDE_CALENDAR, false, false, ACCENT, CONTRAST},
                {CalendarView.WATCH_MINIMAL_TRANSPARENT, false, true, Color.TRANSPARENT, WATCH},
                {CalendarView.WATCH_MINIMAL_HIDE_CALENDAR_TRANSPARENT, false, false, Color.TRANSPARENT, WATCH},
        };
        for (Object[] t : types) {
            String type = "type " + t[0];
            LocalDateTime before = LocalDateTime.now();
            // Each type gets a fresh watch built straight from CalendarView, outside any activity.
            View watch = new CalendarView(app, theme, (Integer) t[0]).getCalendarView();
            // Runs the work posted to the main looper, so text and colours set after construction
            // are in place before they are read.
            ShadowLooper.idleMainLooper();
            assertClock(watch, before);
            assertEquals(type, t[3], card(watch.findViewById(R.id.cvWatchWidget)));
            assertEquals(type, t[4], color(watch, R.id.tv_hour));
            assertEquals(type, t[4], color(watch, R.id.tv_minutes));
            GridLayout grid = watch.findViewById(R.id.gvCalendar);
            // A grid that is missing and one with no children both count as not shown, so either
            // form of layout passes.
            assertEquals(type, t[1], grid != null && grid.getChildCount() > 0);
            TextView day = watch.findViewById(R.id.tv_day);
            assertEquals(type, t[2], day != null && day.getText().length() > 0);
            if ((Boolean) t[2]) {
                assertEquals(type, t[4], color(watch, R.id.tv_day));
                assertEquals(type, t[4], color(watch, R.id.tv_month));
            }
        }
    }

    @Test
    public void monthGridStartsOnTheFirstsWeekdayAndMarksToday() {
        Helper.ColorHelper theme = new Helper.ColorHelper(ACCENT, CONTRAST);
        LocalDate today;
        View watch;
        do {
            today = LocalDate.now();
            watch = new CalendarView(app, theme, CalendarView.WATCH_MAXSIZE).getCalendarView();
        } while (!today.equals(LocalDate.now()));
        // A fixed width of 1080 and an unbounded height give the cells real positions to compare.
        watch.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        watch.layout(0, 0, 1080, watch.getMeasuredHeight());

        GridLayout grid = watch.findViewById(R.id.gvCalendar);
        // getValue runs from Monday 1 to Sunday 7, so modulo 7 makes Sunday 0; a month starting on
        // a Wednesday puts day 1 in column 3.
        int column = today.withDayOfMonth(1).getDayOfWeek().getValue() % 7; // Sunday first
        int days = today.lengthOfMonth();
        // Seven weekday headers, then one blank cell per column before day 1, then one cell per
        // day; e.g. a 31-day month starting on a Wednesday gives 7 + 3 + 31 = 41 children.
        assertEquals(7 + column + days, grid.getChildCount());
        String[] weekdays = new String[7];
        for (int i = 0; i < 7; i++)
            weekdays[i] = text(grid.getChildAt(i), R.id.tvDate);
        assertEquals("SMTWTFS", String.join("", weekdays));

        // Headers fill children 0 to 6, so child column is the weekday header above day 1.
        View first = null, header = grid.getChildAt(column);
        int numbered = 0;
        for (int i = 7; i < grid.getChildCount(); i++) {
            View cell = grid.getChildAt(i);
            String n = text(cell, R.id.tvDate);
            // The blank lead-in cells have empty text and are skipped.
            if (n.isEmpty()) continue;
            numbered++;
            if (n.equals("1")) first = cell;
            if (n.equals(today.getDayOfMonth() + "")) {
                assertEquals(CONTRAST, card(cell));
                assertEquals(ACCENT, ((TextView) cell.findViewById(R.id.tvDate)).getCurrentTextColor());
            } else {
                // Every day but today must have a transparent card.
                assertEquals(Color.TRANSPARENT, card(cell));
            }
        }
        assertEquals(days, numbered);
        // Same left edge as its header and a lower top, so day 1 sits in its weekday's column on a
        // later row.
        assertEquals(header.getLeft(), first.getLeft());
        assertTrue(first.getTop() > header.getTop());
    }
}
