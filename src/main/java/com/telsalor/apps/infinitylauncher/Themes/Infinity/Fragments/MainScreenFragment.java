/*
 * Builds the Infinity theme's home page: a favorites dock, a widget ViewPager with a sliding tab
 * strip, and an all-apps button drawn as six dots in minimal style. The constructor inflates the
 * layout and wires the views, applies colors with force, and then asks the WidgetHelper to set up
 * app widgets. loadWidgets fills the widget pager, and onloadwidgetsError either loads an empty
 * list or hides the pager; both do their view work on the UI thread. renderData rebuilds the dock
 * from AppList favorites and sizes it by its number of rows. updateColors keeps a day/night flag,
 * so unforced calls recolor the dock and navigation bar only when the hour crosses a day/night
 * boundary. One colorHelper is shared with the dock, tab and widget adapters.
 */
package com.telsalor.apps.infinitylauncher.Themes.Infinity.Fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.telsalor.apps.infinitylauncher.Helpers.Helper;
import com.telsalor.apps.infinitylauncher.Helpers.OptionsDialog;
import com.telsalor.apps.infinitylauncher.Helpers.WidgetHelper;
import com.telsalor.apps.infinitylauncher.Objects.Behavior_values;
import com.telsalor.apps.infinitylauncher.R;
import com.telsalor.apps.infinitylauncher.Themes.Infinity.Activitys.OptionsActivity;
import com.telsalor.apps.infinitylauncher.Themes.Infinity.Adapters.CustomWidgetPagerAdapter;
import com.telsalor.apps.infinitylauncher.Themes.Infinity.Adapters.RecycleViewAppsAdapter;
import com.telsalor.apps.infinitylauncher.Themes.Infinity.Adapters.RecycleViewCategory2Adapter;
import com.telsalor.apps.infinitylauncher.Themes.Infinity.Objects.AppCategory;
import com.telsalor.apps.infinitylauncher.Themes.Infinity.Objects.AppList;
import com.telsalor.apps.infinitylauncher.Themes.Infinity.Objects.SlidingTabLayout;
import com.telsalor.apps.infinitylauncher.Themes.Infinity.Objects.WidgetContainer;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MainScreenFragment {
    private View mainScreenFragment;
    private RecyclerView rvFavoriteApps;
    private LinearLayout btAllApps, llAllApps1, llAllApps2, llAllApps3, llAllApps4, llAllApps5, llAllApps6;
    private Activity activity;
    private AppList appList;
    private ViewPager vpWidgetsMainScreen, vpMainScreen;
    private SlidingTabLayout tabsMainScreen;
    private Context context;
    /**
     * Starts as the opposite of the current period, so the first unforced updateColors call also
     * counts as a change.
     */
    private boolean isDay = !getIsDay();
    private CustomWidgetPagerAdapter widgetPagerAdapte;
    private RecycleViewAppsAdapter.appOnLongClickListenner appOnLongClickListenner;
    private Behavior_values bv;
    private CardView cvMainScreenDock;
    /**
     * Replaced by updateColor; the dock adapter gets the current instance on each renderData, and
     * the widget adapter on each updateColors.
     */
    private Helper.ColorHelper colorHelper = new Helper.ColorHelper();

    public WidgetHelper mainscreen_widgetHelper;

    public MainScreenFragment(Context context, Activity activity, WidgetHelper mainscreen_widgetHelper,
                              AppList appList, Behavior_values bv, RecycleViewAppsAdapter.appOnLongClickListenner appOnLongClickListenner,
                              AllAppsBtClickListenner allAppsBtClickListenner, ViewPager vpMainScreen) {
        this.context = context;
        this.activity = activity;
        this.bv = bv;
        this.vpMainScreen = vpMainScreen;
        this.mainscreen_widgetHelper = mainscreen_widgetHelper;
        this.appList = appList;
        this.appOnLongClickListenner = appOnLongClickListenner;
        // The all-apps click handler reads this field when clicked, not when installed.
        this.allAppsBtClickListenner = allAppsBtClickListenner;

        initViews();
        // Must follow initViews, because updateColors dereferences the dock card, the all-apps
        // button and the six dot views that initViews looks up.
        updateColors(true);
        mainscreen_widgetHelper.setAppWidgets(false);
    }

    public View getView() {
        return mainScreenFragment;
    }

    /**
     * Returns a new oval with a 3-pixel outline in stroke and a body in fill. Each call makes a
     * separate drawable, so no two dots share one.
     */
    private GradientDrawable drawCircle(int stroke, int fill) {
        GradientDrawable shape = new GradientDrawable();
        shape.setShape(GradientDrawable.OVAL);
        shape.setCornerRadii(new float[] { 0, 0, 0, 0, 0, 0, 0, 0 });
        shape.setColor(fill);
        shape.setStroke(3, stroke);
        return shape;
    }


    private void initViews() {
        LinearLayout llMain = new LinearLayout(context);
        // Same detached inflation as the all-apps page: the root view is created with params from
        // a throwaway LinearLayout and is not attached.
        mainScreenFragment = ((LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.theme_infinity_fragment_mainscreen_with_widgets, llMain, false);

        vpWidgetsMainScreen = mainScreenFragment.findViewById(R.id.vpWidgets2);
        tabsMainScreen = mainScreenFragment.findViewById(R.id.slidingTabLayout);
        btAllApps = mainScreenFragment.findViewById(R.id.btAllApps);

        llAllApps1 = mainScreenFragment.findViewById(R.id.llDots1);
        llAllApps2 = mainScreenFragment.findViewById(R.id.llDots2);
        llAllApps3 = mainScreenFragment.findViewById(R.id.llDots3);
        llAllApps4 = mainScreenFragment.findViewById(R.id.llDots4);
        llAllApps5 = mainScreenFragment.findViewById(R.id.llDots5);
        llAllApps6 = mainScreenFragment.findViewById(R.id.llDots6);

        btAllApps = mainScreenFragment.findViewById(R.id.btAllApps);
        btAllApps.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                allAppsBtClickListenner.onClick();
            }
        });

        rvFavoriteApps = mainScreenFragment.findViewById(R.id.rvFavoriteApps);
        cvMainScreenDock = mainScreenFragment.findViewById(R.id.cvFavoriteApps);

        // A one-column grid; the dock adapter is also given a column count of 1.
        rvFavoriteApps.setLayoutManager(new GridLayoutManager(context, 1));
        rvFavoriteApps.setNestedScrollingEnabled(false);

        // A long press on empty home space opens the options dialog rather than the options screen
        // directly.
        mainScreenFragment.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                settingOptions();
                return false;
            }
        });
    }

    public void renderData() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                List<AppCategory> list = new ArrayList<>();
                // Favorites are wrapped in a single category with an empty name, so the category
                // grid adapter can draw them in its main-screen-with-widgets mode. The adapter is
                // created once and later given new data through upDateData.
                AppCategory category = new AppCategory(context,
                        "",
                        false,
                        appList.getFavoriteApps(),
                        false);

                list.add(category);
                if(rvFavoriteApps.getAdapter() == null) {
                    rvFavoriteApps.setAdapter(new RecycleViewCategory2Adapter(context, RecycleViewCategory2Adapter.RenderType_MainScreenWithWidgets, 1, list, appOnLongClickListenner, null, colorHelper));
                }else {
                    ((RecycleViewCategory2Adapter)rvFavoriteApps.getAdapter()).upDateData(list, colorHelper);
                }

                // A partial row counts as a row; for example 7 favorites with 4 per row gives 2
                // rows, so on a phone the minimum is 75*2+20 = 170dp.
                int numRoons = (appList.getFavoriteApps().size() + Helper.getNumRoons(context) - 1) / Helper.getNumRoons(context);
                int padding = 20;
                // Converts the row count to a minimum height: 140dp per row on tablets, 75dp on
                // phones, plus 20dp. For example, 2 rows on a tablet give 300dp, which at a
                // density of 2.0 rounds to 600px.
                float paddingDp = TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP, Helper.isTablet(context) ? (140 * numRoons) + padding : 75 * numRoons + padding,
                        context.getResources().getDisplayMetrics());

                int paddingPixel = Math.round(paddingDp);
                rvFavoriteApps.setMinimumHeight(paddingPixel);

                // With no favorites, a hint card is shown. Its click handler is set again on every
                // empty render, replacing the previous one.
                if (appList.getFavoriteApps().size() == 0) {
                    mainScreenFragment.findViewById(R.id.cvAddAppsToFavorite).setVisibility(View.VISIBLE);
                    mainScreenFragment.findViewById(R.id.cvAddAppsToFavorite).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Jumps, animated, to the last page of the outer pager. This needs
                            // vpMainScreen to have an adapter at click time.
                            vpMainScreen.setCurrentItem(vpMainScreen.getAdapter().getCount() - 1, true);
                        }
                    });
                }else {
                    mainScreenFragment.findViewById(R.id.cvAddAppsToFavorite).setVisibility(View.GONE);
                }
            }
        });
    }



    /**
     * Uses the local hour, so hours 7 through 17 count as day and hours 6 and 18 count as night.
     */
    private boolean getIsDay() {
        return new Date().getHours() > 6 && new Date().getHours() < 18;
    }

    public void updateColors(boolean force) {
        // Example: isDay is true from a call at 17:59, and a call at 18:05 gets false, so the
        // colors are redrawn and isDay is stored as false.
        if (!(isDay == getIsDay()) || force) {
            isDay = getIsDay();

            // Uses the same hour window as getIsDay: a grey navigation bar by day and a black one
            // at night.
            if (new Date().getHours() > 6 && new Date().getHours() < 18) {
                activity.getWindow().setNavigationBarColor(Color.rgb(160, 160, 160));
            } else {
                activity.getWindow().setNavigationBarColor(Color.rgb(0, 0, 0));
            }


            int color = colorHelper.getDockColor(context);
            cvMainScreenDock.setCardBackgroundColor(color);

            if(tabsMainScreen != null) {
                // The colorizer reads the outer field each time it is asked for a color, so a
                // helper swapped in later by updateColor is picked up at draw time.
                tabsMainScreen.setCustomTabColorizer(colorHelper.getDockColor(255), new SlidingTabLayout.TabColorizer() {
                    @Override
                    public int getIndicatorColor(int position) {
                        return MainScreenFragment.this.colorHelper.getDockColor(255);
                    }
                });
            }
        }

        // Runs on every call, whether or not the period changed. In minimal style the button is
        // shown and all six dots get new circle drawables in the current accent and contrast
        // colors.
        if (bv.getMinimalStyle()) {
            btAllApps.setVisibility(View.VISIBLE);
            llAllApps1.setBackground(drawCircle(colorHelper.getAssentColor(), colorHelper.getContrastColor()));
            llAllApps2.setBackground(drawCircle(colorHelper.getAssentColor(), colorHelper.getContrastColor()));
            llAllApps3.setBackground(drawCircle(colorHelper.getAssentColor(), colorHelper.getContrastColor()));
            llAllApps4.setBackground(drawCircle(colorHelper.getAssentColor(), colorHelper.getContrastColor()));
            llAllApps5.setBackground(drawCircle(colorHelper.getAssentColor(), colorHelper.getContrastColor()));
            llAllApps6.setBackground(drawCircle(colorHelper.getAssentColor(), colorHelper.getContrastColor()));
        }else {
            btAllApps.setVisibility(View.GONE);
        }

        // Only exists after loadWidgets has run, so earlier calls skip the widget pages.
        if (widgetPagerAdapte != null) {
            widgetPagerAdapte.updateColorhelper(colorHelper);
        }
    }

    /**
     * Reached from both a long press on the page and a long press on a widget page. The widget
     * options act on whichever pager index is current when chosen.
     */
    private void settingOptions() {
        OptionsDialog optionDialog = new OptionsDialog(context, activity, new OptionsDialog.onOptionsClick() {
            @Override
            public void onOptions() {
                activity.startActivity(new Intent(context, OptionsActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            }

            @Override
            public void onWidgetsOptions() {
                final int currentPosition = vpWidgetsMainScreen.getCurrentItem();
                mainscreen_widgetHelper.widgetOptions(currentPosition);
            }
        });

        optionDialog.show();
    }

    /**
     * Creates a new widget adapter on every call and restores the saved page; height is not used
     * here.
     */
    public void loadWidgets(final int height, final boolean openLastAdd, final List<WidgetContainer> widgetsContainer) {

        // Posted to the UI thread, so callers may invoke it from a background thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                vpWidgetsMainScreen.setVisibility(View.VISIBLE);

                widgetPagerAdapte = new CustomWidgetPagerAdapter(context, widgetsContainer, colorHelper,
                        new CustomWidgetPagerAdapter.OnLongClickListenner() {
                            @Override
                            public void onLongClick(int postion) {
                                settingOptions();
                            }
                        });
                vpWidgetsMainScreen.setAdapter(widgetPagerAdapte);
                // Keeps every widget page loaded by raising the offscreen limit to the widget
                // count. It is skipped for an empty list, so the pager keeps its default limit.
                if (widgetsContainer.size() > 0) {
                    vpWidgetsMainScreen.setOffscreenPageLimit(widgetsContainer.size());
                }
                // Restores the saved page before the old listeners are cleared and the new one is
                // added.
                vpWidgetsMainScreen.setCurrentItem(bv.getWidgetPositionMainScreen());

                // The listeners of an earlier load are removed first, so one listener saves the
                // position; the tab strip adds its own again below.
                vpWidgetsMainScreen.clearOnPageChangeListeners();
                vpWidgetsMainScreen.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                        // Saves on every scroll callback. During a drag, position is the page at
                        // the left edge, so the saved index can be the page being left.
                        bv.saveWidgetPositionMainScreen(position);
                        animateTabs();
                    }

                    @Override
                    public void onPageSelected(int position) {

                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {

                    }
                });

                bv.getMainScreenWatchColor();

                if(tabsMainScreen != null) {
                    // The indicator uses the accent color read at draw time. setViewPager links
                    // the strip to the pager again after the earlier listeners were cleared.
                    tabsMainScreen.setCustomTabColorizer(new SlidingTabLayout.TabColorizer() {
                        @Override
                        public int getIndicatorColor(int position) {
                            return MainScreenFragment.this.colorHelper.getAssentColor();
                        }
                    });

                    tabsMainScreen.setViewPager(vpWidgetsMainScreen);
                }

                // Used to show a widget that was just added, by scrolling animated to the last
                // page of the new adapter.
                if(openLastAdd) {
                    vpWidgetsMainScreen.setCurrentItem(vpWidgetsMainScreen.getAdapter().getCount() - 1, true);
                }
            }
        });
    }

    /**
     * Already on the UI thread, but loadWidgets posts again, so the empty load happens on a later
     * UI pass.
     */
    public void onloadwidgetsError() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (bv.getMainScreenWatchVisibility()) {
                    loadWidgets(0,false, new ArrayList<WidgetContainer>());
                }else {
                    vpWidgetsMainScreen.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Only installs a new one-column grid manager, which makes the dock lay out again; the column
     * count itself stays 1.
     */
    public void updateColNumber() {
        rvFavoriteApps.setLayoutManager(new GridLayoutManager(context, 1));
    }

    private AllAppsBtClickListenner allAppsBtClickListenner;

    public interface AllAppsBtClickListenner {
        void onClick();
    }

    /**
     * Stores the new helper and forces a full recolor. The dock adapter keeps its old helper until
     * the next renderData passes this one to upDateData.
     */
    public void updateColor(Helper.ColorHelper colorHelper) {
        this.colorHelper = colorHelper;
        updateColors(true);
    }
    public void animateTabs() {

    }
}
