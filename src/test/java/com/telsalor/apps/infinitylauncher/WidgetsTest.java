/*
 * Drives widget containers end to end through Robolectric's shadows of the app widget manager and
 * host. setUp installs two providers, one of them with a settings activity. nextId fixes the id
 * that home's host hands out next, so each bind and saved list can be checked by exact id. The
 * helpers open home's long-press options, click and settle, pick rows from dialog lists, collect
 * the AppWidgetHostView ids under a view, and render saved containers as position/layout:slot=id
 * strings. The tests cover adding, binding, configuring, moving, removing and changing widgets on
 * home, on the news page and on the bottom bar, plus adapter and layout details.
 */
package com.telsalor.apps.infinitylauncher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.appwidget.AppWidgetHost;
import android.appwidget.AppWidgetHostView;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;
import androidx.viewpager.widget.ViewPager;

import com.telsalor.apps.infinitylauncher.Helpers.Helper;
import com.telsalor.apps.infinitylauncher.Helpers.WidgetHelper;
import com.telsalor.apps.infinitylauncher.Objects.Behavior_values;
import com.telsalor.apps.infinitylauncher.Themes.Infinity.Activitys.MainActivity;
import com.telsalor.apps.infinitylauncher.Themes.Infinity.Adapters.CustomWidgetAdapter;
import com.telsalor.apps.infinitylauncher.Themes.Infinity.Adapters.CustomWidgetPagerAdapter;
import com.telsalor.apps.infinitylauncher.Themes.Infinity.Objects.HorizontalLinearLayoutSquered;
import com.telsalor.apps.infinitylauncher.Themes.Infinity.Objects.WidgetContainer;
import com.telsalor.apps.infinitylauncher.Themes.Infinity.Objects.WidgetContainerHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

/**
 * Job 9: widget containers on the home page, the news page and the home page's bottom bar, edited
 * from the long-press options (WidgetHelper), bound and configured through the system, and saved.
 */
@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {

    private Application app;
    private ShadowAppWidgetManager widgets;
    private AppWidgetProviderInfo tunes, notes;

    @Before
    public void setUp() throws Exception {
        Device.setUp();
        app = RuntimeEnvironment.getApplication();
        widgets = shadowOf(AppWidgetManager.getInstance(app));
        // Binding is allowed from the start, so adds skip the system's bind request unless a test
        // turns it off.
        widgets.setAllowedToBindAppWidgets(true);
        tunes = provider("com.example.tunes", "Now playing", false);
        notes = provider("com.example.notes", "Notes list", true);
    }

    // An installed widget provider; with configure, it has a settings activity to run first.
    private AppWidgetProviderInfo provider(String pkg, String label, boolean configure) throws Exception {
        AppWidgetProviderInfo info = new AppWidgetProviderInfo();
        info.provider = new ComponentName(pkg, pkg + ".Widget");
        info.label = label;
        info.providerInfo = new ActivityInfo();
        info.providerInfo.packageName = pkg;
        // getApplicationInfo throws NameNotFoundException for an unknown package, which is why
        // this method and setUp declare throws Exception.
        info.providerInfo.applicationInfo = app.getPackageManager().getApplicationInfo(pkg, 0);
        // Only a provider with configure makes the launcher start the settings activity after
        // binding, as configured() then expects.
        if (configure) info.configure = new ComponentName(pkg, pkg + ".WidgetSettings");
        widgets.addInstalledProvider(info);
        return info;
    }

    // The id the system gives the next widget the home screen's host asks for.
    private static void nextId(MainActivity home, int id) {
        // The host is read from home's appWidgetHost field by reflection, and its shadow returns
        // id on the next allocation.
        shadowOf((AppWidgetHost) ReflectionHelpers.getField(home, "appWidgetHost")).setAppWidgetIdToAllocate(id);
    }

    private static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    private static void click(View v) {
        v.performClick();
        // Each click is followed by Device.settle, so the next look sees the click's effects.
        Device.settle();
    }

    private static View item(Dialog d, int list, int position) {
        RecyclerView rv = d.findViewById(list);
        // Scrolling first gets the row bound, since findViewHolderForAdapterPosition returns null
        // for rows not laid out.
        rv.scrollToPosition(position);
        Device.settle();
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    private static int count(Dialog d, int list) {
        return ((RecyclerView) d.findViewById(list)).getAdapter().getItemCount();
    }

    private static String text(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    // The home page (the pager page holding the widget pager) long pressed, then "widget options".
    private static Dialog homeWidgetOptions(MainActivity home, int button) {
        View page = home.findViewById(R.id.vpWidgets2);
        // Climbs from the widget pager to the main pager's child that holds it, which is the page
        // that takes the long press.
        while (page.getParent() != home.findViewById(R.id.vpMainScreen))
            page = (View) page.getParent();
        page.performLongClick();
        Device.settle();
        // button picks which options to open from the dialog the long press showed; the dialog
        // they open is returned.
        click(dialog().findViewById(button));
        return dialog();
    }

    // The ids of the app widgets shown under v, in layout order.
    private static List<Integer> shown(View v) {
        List<Integer> ids = new ArrayList<>();
        // The walk stops at an AppWidgetHostView without looking inside it, so each widget counts
        // once, and depth-first order gives layout order.
        if (v instanceof AppWidgetHostView)
            ids.add(((AppWidgetHostView) v).getAppWidgetId());
        else if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
                ids.addAll(shown(((ViewGroup) v).getChildAt(i)));
        return ids;
    }

    // Each saved container as position/layout:slot=id,...
    private static List<String> saved(List<WidgetContainerHelper> containers) {
        List<String> list = new ArrayList<>();
        for (WidgetContainerHelper c : containers) {
            // e.g. home's first container, of layout 3 with the watch in slot 1, reads "1/3:1=-1,"
            // (the watch is saved under id -1).
            StringBuilder s = new StringBuilder(c.getPosition() + "/" + c.getLayout_type() + ":");
            for (WidgetContainerHelper.Widget w : c.getWidgets())
                s.append(w.getPosition()).append("=").append(w.getWidgetID()).append(",");
            list.add(s.toString());
        }
        return list;
    }

    private static ShadowActivity.IntentForResult started(Activity a, String action, int requestCode) {
        // Takes the oldest intent started for a result that is not yet read, so successive calls
        // check the requests in order.
        ShadowActivity.IntentForResult next = shadowOf(a).getNextStartedActivityForResult();
        assertNotNull(next);
        assertEquals(action, next.intent.getAction());
        assertEquals(requestCode, next.requestCode);
        return next;
    }

    // The settings activity started for the request code, answered OK for its widget.
    private static Intent configured(MainActivity home, int requestCode) {
        Intent configure = started(home, AppWidgetManager.ACTION_APPWIDGET_CONFIGURE, requestCode).intent;
        // The reply carries the widget id from the request; 0 is only the default for a missing
        // extra.
        shadowOf(home).receiveResult(configure, Activity.RESULT_OK,
                new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, configure.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0)));
        Device.settle();
        return configure;
    }

    @Test
    public void homeAddsAContainerBindsAndConfiguresWidgetsAndKeepsThemAfterARestart() {
        MainActivity home = Device.startLauncher();
        Dialog options = homeWidgetOptions(home, R.id.btWidgetsOptions);
        // Home's existing container is number 1 in its options.
        assertEquals("1", text(options, R.id.tvWidgetOptionsPosition));
        click(options.findViewById(R.id.btAddWidget));
        // Five container layouts are offered.
        assertEquals(5, count(dialog(), R.id.rvWidgetContainers));
        // The row at index 2 is saved as layout 2, as the saved list at the end shows.
        click(item(dialog(), R.id.rvWidgetContainers, 2));
        Dialog container = dialog();
        assertEquals("2", text(container, R.id.tvWidgetOptionsPosition));
        // Not saved yet, it has no place to move from.
        click(container.findViewById(R.id.btWidgetPosUp));
        // Up leaves an unsaved container at number 2.
        assertEquals("2", text(dialog(), R.id.tvWidgetOptionsPosition));

        // Not allowed to bind yet: the system is asked, and the picker stays for the next tap.
        widgets.setAllowedToBindAppWidgets(false);
        nextId(home, 7);
        click(container.findViewById(R.id.cvContainerWidget1));
        Dialog picker = dialog();
        // Only the two installed providers are listed, since the watch already sits in home's
        // first container.
        assertEquals(2, count(picker, R.id.rvWidgets)); // the watch is on home already
        View nowPlaying = item(picker, R.id.rvWidgets, 0);
        assertEquals("Now playing", ((TextView) nowPlaying.findViewById(R.id.tvWidgetName)).getText().toString());
        click(nowPlaying);
        // Not allowed to bind, the launcher starts the system's bind request with request code 88,
        // carrying the allocated id 7 and the chosen provider.
        Intent bind = started(home, AppWidgetManager.ACTION_APPWIDGET_BIND, 88).intent;
        assertEquals(7, bind.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0));
        assertEquals(tunes.provider, bind.getParcelableExtra(AppWidgetManager.EXTRA_APPWIDGET_PROVIDER));
        assertTrue(picker.isShowing());

        widgets.setAllowedToBindAppWidgets(true);
        nextId(home, 8);
        // Binding is now allowed, so the same row binds id 8 directly, with no request.
        click(nowPlaying);
        View pager = home.findViewById(R.id.vpWidgets2);
        // The bind request for id 7 was never answered, so only 8 shows.
        assertEquals(List.of(8), shown(pager));

        // The second slot gets a widget with a settings activity; its result finishes the add.
        container = dialog();
        assertEquals("2", text(container, R.id.tvWidgetOptionsPosition));
        nextId(home, 9);
        click(container.findViewById(R.id.cvContainerWidget2));
        // Row 1 is the provider with a settings activity; its configure request uses request code
        // 6, and the OK reply adds id 9 to slot 2.
        click(item(dialog(), R.id.rvWidgets, 1));
        assertEquals(notes.configure, configured(home, 6).getComponent());
        assertEquals(List.of(8, 9), shown(pager));

        // A fresh launcher start reads the saved lists back, so both containers and both widgets
        // return.
        MainActivity again = Device.startLauncher();
        assertEquals(List.of("1/3:1=-1,", "2/2:1=8,2=9,"), saved(new Behavior_values(app).getWidgetContainerListMainScreen()));
        assertEquals(2, ((ViewPager) again.findViewById(R.id.vpWidgets2)).getAdapter().getCount());
        assertEquals(List.of(8, 9), shown(again.findViewById(R.id.vpWidgets2)));
    }

    // Containers 2 and 3 of one widget each after home's own watch container; then the home screen.
    private MainActivity homeWithTwoMoreContainers() {
        Behavior_values bv = new Behavior_values(app);
        List<WidgetContainerHelper> list = bv.getWidgetContainerListMainScreen();
        list.add(new WidgetContainerHelper(2, 1));
        // Slot and id go in as strings; the ids match the bindings below, so each host view finds
        // its provider.
        list.get(1).addWidget("1", "7", WidgetContainer.COMUM_WIDGET_TYPE);
        list.add(new WidgetContainerHelper(3, 1));
        list.get(2).addWidget("1", "8", WidgetContainer.COMUM_WIDGET_TYPE);
        bv.saveWidgetContainersMainScreen(list);
        // Bound straight through the shadow, so no bind request is started.
        widgets.bindAppWidgetId(7, tunes.provider);
        widgets.bindAppWidgetId(8, notes.provider);
        return Device.startLauncher();
    }

    @Test
    public void aContainerMovedTwiceInOneDialogGoesUpTwoPlaces() {
        MainActivity home = homeWithTwoMoreContainers();
        ((ViewPager) home.findViewById(R.id.vpWidgets2)).setCurrentItem(2);
        // With the pager on item 2, the options open for container 3, the last one.
        Dialog last = homeWidgetOptions(home, R.id.btWidgetsOptions);
        assertEquals("3", text(last, R.id.tvWidgetOptionsPosition));
        assertEquals(View.VISIBLE, last.findViewById(R.id.bt_widget_prev).getVisibility());
        assertEquals(View.GONE, last.findViewById(R.id.bt_widget_next).getVisibility());

        // The last container stays in place; moved up, it swaps places with the one before it,
        // and the reopened options show its new number, so a second Up moves it on (issue 10).
        click(last.findViewById(R.id.btWidgetPosDown));
        // Down on the last container saves the list unchanged.
        assertEquals(List.of("1/3:1=-1,", "2/1:1=7,", "3/1:1=8,"), saved(new Behavior_values(app).getWidgetContainerListMainScreen()));
        click(dialog().findViewById(R.id.btWidgetPosUp));
        // Up swaps containers 2 and 3, so the container holding widget 8 becomes number 2.
        assertEquals(List.of("1/3:1=-1,", "2/1:1=8,", "3/1:1=7,"), saved(new Behavior_values(app).getWidgetContainerListMainScreen()));
        assertEquals("2", text(dialog(), R.id.tvWidgetOptionsPosition));
        click(dialog().findViewById(R.id.btWidgetPosUp));
        // A second Up, from the reopened dialog, swaps it with home's watch container, which
        // becomes number 2.
        assertEquals(List.of("1/1:1=8,", "2/3:1=-1,", "3/1:1=7,"), saved(new Behavior_values(app).getWidgetContainerListMainScreen()));
        assertEquals("1", text(dialog(), R.id.tvWidgetOptionsPosition));

        // Prev and next go by its new place in the list (issue 6): first, nothing before it.
        assertEquals(View.GONE, dialog().findViewById(R.id.bt_widget_prev).getVisibility());
    }

    @Test
    public void aWidgetCardTakesTheHeightProportionOfItsLayout() {
        // heightProportion comes in an attribute set, the way a layout file would supply it.
        HorizontalLinearLayoutSquered card = new HorizontalLinearLayoutSquered(app,
                Robolectric.buildAttributeSet().addAttribute(R.attr.heightProportion, "0.5").build());
        card.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY), 0);
        // 300 wide times 0.5 gives 150 high; the height spec 0 (unspecified, size 0) does not
        // limit it.
        assertEquals(150, card.getMeasuredHeight());
    }

    @Test
    public void afterAReloadAWidgetWithSettingsStillLandsOnHome() {
        MainActivity home = Device.startLauncher();
        // A changed setting: home reloads its layout when it comes back.
        new Behavior_values(app).setDarkThemeStatus(true);
        // Resuming through the instrumentation runs that reload, and the add below must still
        // reach the reloaded home.
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(home);
        Device.settle();
        nextId(home, 9);
        click(homeWidgetOptions(home, R.id.btWidgetsOptions).findViewById(R.id.cvContainerWidget2));
        click(item(dialog(), R.id.rvWidgets, 1));
        // The settings result under request code 6 must land in slot 2 of home's first container.
        configured(home, 6);
        assertEquals(List.of("1/3:1=-1,2=9,"), saved(new Behavior_values(app).getWidgetContainerListMainScreen()));
        assertEquals(List.of(9), shown(home.findViewById(R.id.vpWidgets2)));
    }

    @Test
    public void noSavedContainersAreToldOnTheUiThread() {
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        final List<Boolean> onUiThread = new ArrayList<>();
        // A news-page WidgetHelper with nothing saved must report onerror from
        // setAppWidgets(false), and the callback records which thread it ran on.
        new WidgetHelper(screen, screen, AppWidgetManager.getInstance(app), new AppWidgetHost(app, 1), WidgetHelper.HOSTING_ON_NEWSSCREEN, new WidgetHelper.onLoadingWidgets() {
            @Override
            public void onComplete(int height, boolean openLastAdd, List<WidgetContainer> widgetContainers) {
            }

            @Override
            public void onerror() {
                onUiThread.add(Looper.myLooper() == Looper.getMainLooper());
            }
        }).setAppWidgets(false);
        Device.settle();
        // Exactly one call, and on the main thread.
        assertEquals(List.of(true), onUiThread);
    }

    @Test
    public void removedContainersGoAndTheWatchIsOfferedWhereItFits() {
        MainActivity home = homeWithTwoMoreContainers();
        // Remove on home's first container drops the watch container, and containers 2 and 3 keep
        // their numbers.
        click(homeWidgetOptions(home, R.id.btWidgetsOptions).findViewById(R.id.btRemoveWidget));
        assertEquals(List.of("2/1:1=7,", "3/1:1=8,"), saved(new Behavior_values(app).getWidgetContainerListMainScreen()));
        assertEquals(List.of(7, 8), shown(home.findViewById(R.id.vpWidgets2)));

        // With no watch left, a new three-widget container offers it for its first slot only.
        click(homeWidgetOptions(home, R.id.btWidgetsOptions).findViewById(R.id.btAddWidget));
        // Row 3 makes a three-slot container, saved as layout 3 at number 4.
        click(item(dialog(), R.id.rvWidgetContainers, 3));
        Dialog container = dialog();
        assertEquals("4", text(container, R.id.tvWidgetOptionsPosition));
        // An unsaved container hides its remove option, and its add button shows the
        // change-container text.
        assertEquals(View.INVISIBLE, container.findViewById(R.id.cvRemove).getVisibility());
        assertEquals(app.getString(R.string.changeWidgetContainer), text(container, R.id.btAddWidget));
        click(container.findViewById(R.id.cvContainerWidget2));
        // Slot 2 lists only the two providers, since the watch is offered for slot 1 only.
        assertEquals(2, count(dialog(), R.id.rvWidgets));
        click(dialog().findViewById(R.id.btCancel));
        click(container.findViewById(R.id.cvContainerWidget1));
        View watch = item(dialog(), R.id.rvWidgets, 0);
        assertEquals(app.getString(R.string.InfinityWatch), ((TextView) watch.findViewById(R.id.tvWidgetName)).getText().toString());
        click(watch);
        // Picking the watch saves it as id -1 in slot 1 of the new container.
        assertEquals(List.of("2/1:1=7,", "3/1:1=8,", "4/3:1=-1,"), saved(new Behavior_values(app).getWidgetContainerListMainScreen()));
        // The home pager shows a clock again.
        assertNotNull(home.findViewById(R.id.vpWidgets2).findViewById(R.id.tv_hour));
    }

    @Test
    public void aRemovedWidgetLeavesItsSlotEmptyAndTheWatchOnItsOwnPage() {
        MainActivity home = homeWithTwoMoreContainers();
        // Next from container 1 opens container 2's options.
        click(homeWidgetOptions(home, R.id.btWidgetsOptions).findViewById(R.id.bt_widget_next));
        assertEquals("2", text(dialog(), R.id.tvWidgetOptionsPosition));
        click(dialog().findViewById(R.id.cvContainerWidget1));
        click(dialog().findViewById(R.id.btRemoveWidget));
        // Removing the widget in slot 1 keeps container 2 with no widgets, saved as "2/1:".
        assertEquals(List.of("1/3:1=-1,", "2/1:", "3/1:1=8,"), saved(new Behavior_values(app).getWidgetContainerListMainScreen()));
        View pager = home.findViewById(R.id.vpWidgets2);
        assertEquals(List.of(8), shown(pager));
        // The emptied one-widget page shows no watch: it stays on the first page, of three slots.
        View watch = pager.findViewById(R.id.tv_hour);
        // Climbs from the clock to its pager page, then looks for llWidget3 there.
        while (watch.getParent() != pager)
            watch = (View) watch.getParent();
        assertNotNull(watch.findViewById(R.id.llWidget3));
    }

    @Test
    public void pagesThatEachShowTheWatchTakeItInTurn() {
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        List<WidgetContainer> pages = new ArrayList<>();
        // Five containers, of layouts 3, 1, 2, 4 and 5, each with the watch in slot 1.
        for (int layout : new int[]{3, 1, 2, 4, 5}) {
            pages.add(new WidgetContainer(pages.size() + 1, layout));
            pages.get(pages.size() - 1).addWidget(1, null, WidgetContainer.DEFAULT_WATCH_TYPE);
        }
        CustomWidgetPagerAdapter adapter = new CustomWidgetPagerAdapter(screen, pages, new Helper.ColorHelper(), position -> { });
        FrameLayout pager = new FrameLayout(screen);
        // Each page, built in turn into the same parent, must hold a clock.
        for (int i = 0; i < pages.size(); i++)
            assertNotNull(((View) adapter.instantiateItem(pager, i)).findViewById(R.id.tv_hour));
    }

    @Test
    public void aRecycledCardShowsOnlyTheWidgetsOfItsNewRow() {
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        AppWidgetHost host = new AppWidgetHost(screen, 1);
        // Rows of one layout and the ids in their slots 1, 2 and so on.
        int[][] rows = {{1, 7}, {1, 8}, {3, 9, 10}, {3, 11}};
        List<WidgetContainer> list = new ArrayList<>();
        for (int[] row : rows) {
            list.add(new WidgetContainer(list.size() + 1, row[0]));
            for (int slot = 1; slot < row.length; slot++) {
                // createView plus setAppWidget gives each slot a host view that carries its id.
                AppWidgetHostView view = host.createView(screen, row[slot], tunes);
                view.setAppWidget(row[slot], tunes);
                list.get(list.size() - 1).addWidget(slot, view, WidgetContainer.COMUM_WIDGET_TYPE);
            }
        }
        CustomWidgetAdapter adapter = new CustomWidgetAdapter(screen, list, position -> { });
        // The view type is the layout number; one holder made for layout 1 is bound to row 0, then
        // to row 1.
        RecyclerView.ViewHolder card = adapter.onCreateViewHolder(new FrameLayout(screen), 1);
        adapter.onBindViewHolder(card, 0);
        adapter.onBindViewHolder(card, 1);
        // After the rebind only row 1's widget 8 remains, not row 0's widget 7.
        assertEquals(List.of(8), shown(card.itemView));
        card = adapter.onCreateViewHolder(new FrameLayout(screen), 3);
        adapter.onBindViewHolder(card, 2);
        adapter.onBindViewHolder(card, 3);
        // Row 3 fills only slot 1, so row 2's second widget, 10, must not stay behind.
        assertEquals(List.of(11), shown(card.itemView));
    }

    @Test
    public void newsPageOffersNoWatchAndChangesItsOwnWidgets() {
        MainActivity home = Device.startLauncher();
        // The news page's own options button, not home's long press.
        click(home.findViewById(R.id.btWidgetOptions));
        click(dialog().findViewById(R.id.btWidgetsOptions));
        // No container yet: the layouts come first.
        click(item(dialog(), R.id.rvWidgetContainers, 0));
        click(dialog().findViewById(R.id.cvContainerWidget1));
        assertEquals(2, count(dialog(), R.id.rvWidgets));
        nextId(home, 9);
        click(item(dialog(), R.id.rvWidgets, 1));
        // News-page widget settings come back under request code 5.
        configured(home, 5);
        View news = home.findViewById(R.id.vpWidgets);
        assertEquals(List.of("1/1:1=9,"), saved(new Behavior_values(app).getWidgetContainerList()));
        assertEquals(List.of(9), shown(news));

        click(home.findViewById(R.id.btWidgetOptions));
        click(dialog().findViewById(R.id.btWidgetsOptions));
        click(dialog().findViewById(R.id.cvContainerWidget1));
        nextId(home, 10);
        // Change on an occupied slot opens the picker again, and the new id replaces the old one.
        click(dialog().findViewById(R.id.btChangeWidget));
        click(item(dialog(), R.id.rvWidgets, 0));
        assertEquals(List.of("1/1:1=10,"), saved(new Behavior_values(app).getWidgetContainerList()));
        assertEquals(List.of(10), shown(news));
        // Edits on the news page leave home's list untouched.
        assertEquals(List.of("1/3:1=-1,"), saved(new Behavior_values(app).getWidgetContainerListMainScreen()));
    }

    @Test
    public void bottomBarTakesOneWidgetInTheMiddleOfItsFirstContainer() {
        new Behavior_values(app).setMainScreenBottomWidgets(true);
        MainActivity home = Device.startLauncher();
        Dialog container = homeWidgetOptions(home, R.id.btWidgetsOptionsBottom);
        // Only the middle slot is offered on the bottom bar.
        assertEquals(View.GONE, container.findViewById(R.id.cvContainerWidget1).getVisibility());
        assertEquals(View.GONE, container.findViewById(R.id.cvContainerWidget3).getVisibility());
        nextId(home, 8);
        click(container.findViewById(R.id.cvContainerWidget2));
        click(item(dialog(), R.id.rvWidgets, 0));
        // Saved in the bottom bar's own list, in slot 2 of a layout-3 container whose slot 1 holds
        // the watch entry.
        assertEquals(List.of("1/3:1=-1,2=8,"), saved(new Behavior_values(app).getWidgetContainerListMainScreenBottom()));
        assertEquals(List.of(8), shown(home.findViewById(R.id.llWidget2_mainscreen_bottom)));

        // A widget with a settings activity: its result comes back for the bottom bar.
        container = homeWidgetOptions(home, R.id.btWidgetsOptionsBottom);
        click(container.findViewById(R.id.cvContainerWidget2));
        nextId(home, 9);
        click(dialog().findViewById(R.id.btChangeWidget));
        click(item(dialog(), R.id.rvWidgets, 1));
        // Bottom-bar settings results come back under request code 7.
        configured(home, 7);
        assertEquals(List.of("1/3:1=-1,2=9,"), saved(new Behavior_values(app).getWidgetContainerListMainScreenBottom()));
        assertEquals(List.of(9), shown(home.findViewById(R.id.llWidget2_mainscreen_bottom)));
        // Home's main list is untouched by bottom-bar edits.
        assertEquals(List.of("1/3:1=-1,"), saved(new Behavior_values(app).getWidgetContainerListMainScreen()));
    }
}
