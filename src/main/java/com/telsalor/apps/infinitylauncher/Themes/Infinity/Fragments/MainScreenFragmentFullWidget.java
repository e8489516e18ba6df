/*
 * Builds a home-screen page from an inflated layout that holds a paged widget area with a sliding
 * tab strip, a bottom widget bar, a one-row dock of favorite apps and an all-apps button. The
 * constructor inflates and wires the views, applies colors, then asks both widget helpers to set
 * up their widgets. The loadWidgets, loadWidgetsBottom and renderData methods later fill those
 * views on the UI thread. updateColors reapplies day/night and theme colors and is also called
 * through updateColor when the shared color helper is replaced. A handler loop started in
 * initViews refreshes the clock text every half second for as long as it keeps reposting.
 */
package com.telsalor.apps.infinitylauncher.Themes.Infinity.Fragments;

import android.app.Activity;
import android.appwidget.AppWidgetHostView;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.UserInfo;
import com.telsalor.apps.infinitylauncher.Activitys.LoginActivity;
import com.telsalor.apps.infinitylauncher.Helpers.Helper;
import com.telsalor.apps.infinitylauncher.Helpers.OptionsDialog;
import com.telsalor.apps.infinitylauncher.Helpers.WidgetHelper;
import com.telsalor.apps.infinitylauncher.Objects.Behavior_values;
import com.telsalor.apps.infinitylauncher.Objects.WeakHandler;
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

public class MainScreenFragmentFullWidget {

    private String iconPack = "";
    private Color currentGoogleFragmentBGColor;
    private boolean canAccessUsageStats = false;
    /**
     * Starts as the opposite of the current day/night value, so the first updateColors call sees a
     * change even without forceChange.
     */
    private boolean isDay = !getIsDay();
    private Context context;
    private Activity activity;
    private MainScreenFragment.AllAppsBtClickListenner allAppsBtClickListenner;
    private View mainScreenFragment;
    private LinearLayout btAllApps, llAllApps1, llAllApps2, llAllApps3, llAllApps4, llAllApps5, llAllApps6;
    private SlidingTabLayout tabsMainScreen;
    private ViewPager vpWidgetsMainScreen;
    private RecyclerView rvFavoriteApps;
    private ImageView iv_user_img;
    private FirebaseUser mUser;
    private TextView tv_date, tv_user_name, tv_hour;
    private CardView cvMainScreenDock;
    private LinearLayout llHostVPWidgetsMainScreen, llWidgetsMainScreen;
    private Behavior_values bv;
    private Helper.ColorHelper colorHelper = new Helper.ColorHelper();
    private String userName;
    /**
     * The top helper drives the paged widgets and the bottom helper drives the single bottom-bar
     * widget; settingOptions calls back into both.
     */
    public WidgetHelper mainscreen_widgetHelper, mainscreen_widgetHelperBottom;
    private AppList appList;
    private RecycleViewAppsAdapter.appOnLongClickListenner appOnLongClickListenner;
    private ViewPager vpMainScreen;
    private WeakHandler mHandlerMiniPlay;
    private Runnable runnableMiniPlay;
    /**
     * Stays null until loadWidgets runs, which is why updateColors checks it before passing on the
     * color helper.
     */
    private CustomWidgetPagerAdapter widgetPagerAdapte;


    public View getView() {
        return mainScreenFragment;
    }


    /**
     * Returns an oval filled with circleColor and outlined by a 3-pixel ring in the stroke color;
     * updateColors uses it for the six dots of the all-apps button.
     */
    private GradientDrawable drawCircle(int stroke, int circleColor) {

        GradientDrawable gd = new GradientDrawable();
        gd.setShape(GradientDrawable.OVAL);
        gd.setCornerRadii(new float[]{0, 0, 0, 0, 0, 0, 0, 0});
        gd.setColor(circleColor);
        gd.setStroke(3, stroke);
        return gd;

    }


    public MainScreenFragmentFullWidget(final Context context, final Activity activity, final WidgetHelper widgetHelper, final WidgetHelper mainscreen_widgetHelper_bottom, final AppList appList, final Behavior_values bv, final RecycleViewAppsAdapter.appOnLongClickListenner appOnLongClickListenner, final MainScreenFragment.AllAppsBtClickListenner allAppsBtClickListenner, final ViewPager vpMainScreen) {
        this.context = context;
        this.activity = activity;
        this.bv = bv;
        this.vpMainScreen = vpMainScreen;
        this.mainscreen_widgetHelper = widgetHelper;
        this.mainscreen_widgetHelperBottom = mainscreen_widgetHelper_bottom;
        this.appList = appList;
        this.appOnLongClickListenner = appOnLongClickListenner;
        this.allAppsBtClickListenner = allAppsBtClickListenner;

        // initViews must run first, because updateColors reads the dock card and the all-apps
        // views that it looks up.
        initViews();
        updateColors(true);
        widgetHelper.setAppWidgets(false);
        mainscreen_widgetHelper_bottom.setAppWidgets(false);

    }

    private void initViews() {

        // Inflates with a throwaway LinearLayout as layout-params parent but does not attach to
        // it, so the caller decides where getView is placed.
        mainScreenFragment = ((LayoutInflater) activity.getSystemService(activity.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.theme_infinity_fragment_mainscreen_full_widget, new LinearLayout(context), false);
        vpWidgetsMainScreen = mainScreenFragment.findViewById(R.id.vpWidgets2);
        llWidgetsMainScreen = mainScreenFragment.findViewById(R.id.llWidgets);
        tabsMainScreen = mainScreenFragment.findViewById(R.id.slidingTabLayout);
        llHostVPWidgetsMainScreen = mainScreenFragment.findViewById(R.id.llHostVPWidgets);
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
        rvFavoriteApps.setLayoutManager(new GridLayoutManager(context, 1));

        // Returning false leaves the long click unconsumed, so the view's normal long-press
        // handling still runs after the options dialog is opened.
        mainScreenFragment.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {

                if (iv_user_img != null)
                    settingOptions(iv_user_img);
                else if (tabsMainScreen != null)
                    settingOptions(tabsMainScreen);
                if (mainScreenFragment.findViewById(R.id.ll_main) != null)
                    settingOptions(mainScreenFragment.findViewById(R.id.ll_main));
                return false;
            }
        });

        mHandlerMiniPlay = new WeakHandler();
        //update time and date every half second
        runnableMiniPlay = new Runnable() {
            @Override
            public void run() {
                //update widget text
                Date date = new Date();

                // The text is only written when tv_date is set, and tv_hour is assumed to be set
                // along with it.
                if (tv_date != null) {
                    String dia = (String) DateFormat.format("dd", date);
                    String mes = (String) DateFormat.format("MMMM", date);
                    // Pads hours and minutes to two digits by hand, so 9:05 becomes "09 : 05" and
                    // 14:30 becomes "14 : 30".
                    String format_hour = "" + (date.getHours() < 10 ? "0" : "") + date.getHours() + " : " + (date.getMinutes() < 10 ? "0" : "") + date.getMinutes();

                    tv_hour.setText(format_hour);
                    tv_date.setText("" + dia + " " + mes);

                }

                mHandlerMiniPlay.postDelayed(this, 500);
            }
        };
        mHandlerMiniPlay.post(runnableMiniPlay);

    }

    /**
     * Reads the icon pack and the usage-stats permission off the UI thread and then posts all view
     * changes to it.
     */
    public void renderData() {
        iconPack = bv.getIconPack();
        canAccessUsageStats = Helper.canAccessUsegeStats(context);

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                List<AppCategory> app = new ArrayList<>();
                // All favorites go into a single untitled category, so the dock adapter always
                // receives a list with exactly one entry.
                app.add(new AppCategory(context, "", false, appList.getFavoriteApps(), false));
                // The adapter is created once; later calls pass new data to the existing adapter
                // so the RecyclerView is not rebuilt.
                if (rvFavoriteApps.getAdapter() == null)
                    rvFavoriteApps.setAdapter(new RecycleViewCategory2Adapter(context, RecycleViewCategory2Adapter.RenderType_MainScreenWithBottonWidgets, 1, app, appOnLongClickListenner, null, colorHelper));
                else {
                    ((RecycleViewCategory2Adapter) rvFavoriteApps.getAdapter()).upDateData(app, colorHelper);
                }
                // With no favorites, a prompt card is shown instead; tapping it scrolls the outer
                // pager to its last page, for example index 2 when that pager has 3 pages.
                if (appList.getFavoriteApps().size() == 0) {
                    mainScreenFragment.findViewById(R.id.cvAddAppsToFavorite).setVisibility(View.VISIBLE);
                    mainScreenFragment.findViewById(R.id.cvAddAppsToFavorite).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            vpMainScreen.setCurrentItem(vpMainScreen.getAdapter().getCount() - 1, true);
                        }
                    });
                } else {
                    mainScreenFragment.findViewById(R.id.cvAddAppsToFavorite).setVisibility(View.GONE);
                }

            }
        });
    }

    /**
     * Day is the hours 7 to 17 inclusive: at 6:59 or 18:00 it returns false, at 7:00 or 17:59 it
     * returns true.
     */
    private boolean getIsDay() {
        if ((new Date()).getHours() > 6 && (new Date()).getHours() < 18) {
            return true;
        }
        return false;
    }

    /**
     * The theme block runs only when day/night has flipped since the last call or forceChange is
     * set, but the all-apps styling and the pager color update below it run on every call.
     */
    public void updateColors(boolean forceChange) {
        if (isDay != getIsDay() || forceChange) {
            isDay = getIsDay();
            if ((new Date()).getHours() > 6 && (new Date()).getHours() < 18) {
                activity.getWindow().setNavigationBarColor(Color.rgb(160, 160, 160));

            } else {
                activity.getWindow().setNavigationBarColor(Color.rgb(0, 0, 0));

            }
            // User data is fetched once and then only on a forced refresh, since userName is
            // non-null after the first load.
            if ((userName == null) || forceChange)
                loadUserData();

            String watchMainScreenColor = bv.getMainScreenWatchColor();
            cvMainScreenDock.setCardBackgroundColor(colorHelper.getDockColor(context));
            if (tabsMainScreen != null) {
                tabsMainScreen.setCustomTabColorizer(colorHelper.getDockColor(255), new SlidingTabLayout.TabColorizer() {
                    @Override
                    public int getIndicatorColor(int position) {
                        return colorHelper.getDockColor(255);
                    }
                });
            }

            if (tv_date != null) {
                // Color.parseColor throws IllegalArgumentException if the stored watch color
                // string is not a valid color.
                tv_date.setTextColor(Color.parseColor(watchMainScreenColor));
                tv_hour.setTextColor(Color.parseColor(watchMainScreenColor));
            }

            if (tv_user_name != null)
                tv_user_name.setTextColor(Color.parseColor(watchMainScreenColor));

        }


        // In minimal style the all-apps button is shown and each of its six dots is redrawn with
        // the current accent ring and contrast fill.
        if (bv.getMinimalStyle()) {
            btAllApps.setVisibility(View.VISIBLE);
            llAllApps1.setBackground(drawCircle(colorHelper.getAssentColor(), colorHelper.getContrastColor()));
            llAllApps2.setBackground(drawCircle(colorHelper.getAssentColor(), colorHelper.getContrastColor()));
            llAllApps3.setBackground(drawCircle(colorHelper.getAssentColor(), colorHelper.getContrastColor()));
            llAllApps4.setBackground(drawCircle(colorHelper.getAssentColor(), colorHelper.getContrastColor()));
            llAllApps5.setBackground(drawCircle(colorHelper.getAssentColor(), colorHelper.getContrastColor()));
            llAllApps6.setBackground(drawCircle(colorHelper.getAssentColor(), colorHelper.getContrastColor()));

        } else {
            btAllApps.setVisibility(View.GONE);

        }

        if (widgetPagerAdapte != null)
            widgetPagerAdapte.updateColorhelper(colorHelper);
    }

    /**
     * Resets the name to empty first; with several sign-in providers the loop overwrites it, so
     * the last provider's display name and photo are the ones kept.
     */
    private void loadUserData() {
        userName = "";
        if (getUser() != null) {
            for (UserInfo profile : getUser().getProviderData()) {
                userName = profile.getDisplayName();
                if (tv_user_name != null)
                    tv_user_name.setText(profile.getDisplayName());
                if (iv_user_img != null)
                    Glide.with(context).load(profile.getPhotoUrl()).into(iv_user_img);
            }
        }
    }

    /**
     * Caches the signed-in user; if none exists it opens the login screen, finishes this activity
     * and returns null, which makes loadUserData skip the profile loop.
     */
    private FirebaseUser getUser() {

        if (mUser == null) {
            FirebaseAuth mAuth = FirebaseAuth.getInstance();
            mUser = mAuth.getCurrentUser();

            if (mUser == null) {
                activity.startActivity(new Intent(context, LoginActivity.class));
                activity.finish();
            } else {
                return mUser;
            }
        } else {
            return mUser;
        }


        return mUser;
    }

    /**
     * Hides the tab strip when there is at most one widget page or no tabs; otherwise it resets
     * the strip to fully visible and fades it out over 800 ms after a 600 ms delay, so every page
     * scroll briefly reveals the tabs.
     */
    public void animateTabs() {

        if (llWidgetsMainScreen != null) {
            if (vpWidgetsMainScreen == null || vpWidgetsMainScreen.getAdapter() == null || vpWidgetsMainScreen.getAdapter().getCount() <= 1 || tabsMainScreen == null) {
                llWidgetsMainScreen.setVisibility(View.GONE);
            } else if (llWidgetsMainScreen != null) {
                if (llWidgetsMainScreen.getAlpha() != 1)
                    llWidgetsMainScreen.setAlpha(1.0f);
                llWidgetsMainScreen.animate().alpha(0.0f).setDuration(800).setStartDelay(600);
            }
        }
    }

    /**
     * The vFrom argument is not read; every option is handled through the dialog callbacks below.
     */
    private void settingOptions(View vFrom) {
        OptionsDialog optionsDialog = new OptionsDialog(context, true, activity, new OptionsDialog.onOptionsClick() {
            @Override
            public void onOptions() {
                activity.startActivity(new Intent(context, OptionsActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            }

            @Override
            public void onWidgetsOptions() {
                // Widget options act on the page currently shown in the widget pager, so the top
                // helper receives that page index.
                int position = vpWidgetsMainScreen.getCurrentItem();
                mainscreen_widgetHelper.widgetOptions(position);
            }

            @Override
            public void onWidgetsOptionsBottom() {
                mainscreen_widgetHelperBottom.widgetOptionsBottom();
            }

        });
        optionsDialog.show();
    }

    /**
     * Each call builds a new adapter and replaces the page-change listeners of the same pager.
     */
    public void loadWidgets(final int height, final boolean goToLastAdd, final List<WidgetContainer> widgetsContainer) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                vpWidgetsMainScreen.setVisibility(View.VISIBLE);
                if (llHostVPWidgetsMainScreen != null)
                    llHostVPWidgetsMainScreen.setVisibility(View.VISIBLE);

                //set widget tabs
                widgetPagerAdapte = new CustomWidgetPagerAdapter(context, widgetsContainer, colorHelper, new CustomWidgetPagerAdapter.OnLongClickListenner() {
                    @Override
                    public void onLongClick(int widgetPosition) {
                        if (tabsMainScreen != null)
                            settingOptions(tabsMainScreen);
                        else if (mainScreenFragment.findViewById(R.id.ll_main) != null)
                            settingOptions(mainScreenFragment.findViewById(R.id.ll_main));
                    }
                });
                vpWidgetsMainScreen.setAdapter(widgetPagerAdapte);

                if (widgetsContainer.size() < 0) {
                    if (llWidgetsMainScreen != null)
                        llWidgetsMainScreen.setVisibility(View.GONE);
                } else {
                    if (llWidgetsMainScreen != null)
                        llWidgetsMainScreen.setVisibility(View.VISIBLE);
                    // Keeps every widget page alive off screen, for example a limit of 4 for 4
                    // containers, so hosted widget views are not torn down while swiping.
                    vpWidgetsMainScreen.setOffscreenPageLimit(widgetsContainer.size());
                }

                // Restores the page saved by the scroll listener before the listener is replaced.
                int position = bv.getWidgetPositionMainScreen();
                vpWidgetsMainScreen.setCurrentItem(position);
                vpWidgetsMainScreen.clearOnPageChangeListeners();
                vpWidgetsMainScreen.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                        // The position is saved on every scroll frame, not only when a page is
                        // selected, and each frame restarts the tab fade.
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
                if (tabsMainScreen != null) {
                    tabsMainScreen.setCustomTabColorizer(new SlidingTabLayout.TabColorizer() {
                        @Override
                        public int getIndicatorColor(int position) {
                            return colorHelper.getAssentColor();
                        }
                    });
                    // The tab strip is bound only after the new adapter is set, so its tabs match
                    // the current pages.
                    tabsMainScreen.setViewPager(vpWidgetsMainScreen);
                }
                // Jumps to the newest page, which is the last index: with 3 pages it goes to index
                // 2.
                if (goToLastAdd)
                    vpWidgetsMainScreen.setCurrentItem(vpWidgetsMainScreen.getAdapter().getCount() - 1, true);

            }
        });
    }

    public void loadWidgetsBottom(final int height, final boolean goToLastAdd, final List<WidgetContainer> widgetsContainerList) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                // Only the first container is used, so an empty list throws
                // IndexOutOfBoundsException here.
                WidgetContainer widgetsContainer = widgetsContainerList.get(0);
                for (int i = 0; i < widgetsContainer.getWidgets().size(); i++) {
                    LinearLayout llHostWidget = null;
                    // Only widgets whose position is 2 have a host in the bottom bar; all others
                    // are skipped.
                    if (widgetsContainer.getWidgets().get(i).getPosition() == 2) {
                        llHostWidget = (LinearLayout) mainScreenFragment.findViewById(R.id.llWidget2_mainscreen_bottom);
                    }

                    if (llHostWidget != null) {

                        AppWidgetHostView widget = widgetsContainer.getWidgets().get(i).getWidget();
                        // A view can have only one parent, so the widget is detached from any
                        // earlier host before being added, or addView would throw
                        // IllegalStateException.
                        if ((widgetsContainer.getWidgets().get(i)).getWidget().getParent() != null)
                            ((ViewGroup) widget.getParent()).removeView(widget);
                        // The bar holds one widget: the one it showed before is taken out.
                        llHostWidget.removeAllViews();
                        llHostWidget.addView(widget);
                    }

                }


            }
        });
    }

    public void onloadwidgetsError() {

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // When the watch is meant to be visible, the pager is still set up with an empty
                // list so the area and tabs exist; otherwise the whole widget area is hidden.
                if (bv.getMainScreenWatchVisibility()) {
                    loadWidgets(0, false, new ArrayList<WidgetContainer>());
                } else {
                    vpWidgetsMainScreen.setVisibility(View.GONE);
                    if (llWidgetsMainScreen != null)
                        llWidgetsMainScreen.setVisibility(View.GONE);

                    llHostVPWidgetsMainScreen.setVisibility(View.GONE);
                }

            }
        });
    }

    /**
     * Forcing the refresh makes the new helper reach the dock, the tabs and, through
     * updateColorhelper, the widget pager adapter.
     */
    public void updateColor(Helper.ColorHelper colorHelper) {
        this.colorHelper = colorHelper;
        updateColors(true);
    }
}
