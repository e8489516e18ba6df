/*
 * Runs the launcher home screen: fragment views are placed as pages of a ViewPager (news, home,
 * all apps), and on a tablet in landscape the news page goes into a second pager instead. onCreate
 * must create the widget host, then the three WidgetHelpers, then the pager, because each fragment
 * is built with the helpers, listeners and settings that exist at that moment. App data loads
 * asynchronously and then renders into whichever fragments exist. Broadcast receivers reload the
 * app list on package changes and re-extract wallpaper colors on wallpaper changes. Settings flags
 * checked in onResume trigger a full restart or an in-place rebuild.
 */
package com.telsalor.apps.infinitylauncher.Themes.Infinity.Activitys;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.WallpaperManager;
import android.appwidget.AppWidgetHost;
import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.core.graphics.ColorUtils;
import androidx.vectordrawable.graphics.drawable.ArgbEvaluator;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.telsalor.apps.infinitylauncher.Adapters.CustomPagerAdapter;
import com.telsalor.apps.infinitylauncher.Helpers.Helper;
import com.telsalor.apps.infinitylauncher.Helpers.WidgetHelper;
import com.telsalor.apps.infinitylauncher.Objects.Behavior_values;
import com.telsalor.apps.infinitylauncher.R;
import com.telsalor.apps.infinitylauncher.Themes.Infinity.Adapters.RecycleViewAppsAdapter;
import com.telsalor.apps.infinitylauncher.Themes.Infinity.Fragments.AllAppsFragment;
import com.telsalor.apps.infinitylauncher.Themes.Infinity.Fragments.GoogleFragment;
import com.telsalor.apps.infinitylauncher.Themes.Infinity.Fragments.MainScreenFragment;
import com.telsalor.apps.infinitylauncher.Themes.Infinity.Fragments.MainScreenFragmentFullWidget;
import com.telsalor.apps.infinitylauncher.Themes.Infinity.Objects.AppCategory;
import com.telsalor.apps.infinitylauncher.Themes.Infinity.Objects.AppInfo;
import com.telsalor.apps.infinitylauncher.Themes.Infinity.Objects.AppList;
import com.telsalor.apps.infinitylauncher.Themes.Infinity.Objects.WidgetContainer;

import java.util.List;
import java.util.Vector;

import jp.wasabeef.glide.transformations.BlurTransformation;

public class MainActivity extends Activity {

    /**
     * Settings object, created again on every initViews call so a rebuild reads current values. It
     * decides the news page, minimal style, dark theme, the status bar, bottom widgets and the
     * restart/reload flags.
     */
    private Behavior_values bv;
    private AppWidgetManager appWidgetManager;
    private AppWidgetHost appWidgetHost;
    /**
     * Taken from WidgetHelper's constant and used to create appWidgetHost in setupWidgetHost.
     */
    private int APPWIDGET_HOST_ID = WidgetHelper.APPWIDGET_HOST_ID;
    private AppList appList;
    private BroadcastReceiver appListChangedReceiver;
    private BroadcastReceiver wallpaperChangedReceiver;
    private Context context;
    private Drawable wallpaperDrawable;
    /**
     * Translucent black or white target for the pager's background tint on the last page.
     * updateColors sets it from the wallpaper; until then it is opaque white.
     */
    private int currentAssentColor = Color.WHITE;
    /**
     * Set to true when updateColors starts reading the wallpaper, and no code in this class sets
     * it back. Until then, page changes skip the background fade animations.
     */
    Boolean isReadingImage = false;

    //Fragments
    private GoogleFragment googleFragment;
    private MainScreenFragment mainScreenFragment;
    private MainScreenFragmentFullWidget mainScreenFragmentFullWidget;
    private AllAppsFragment allAppsFragment;

    //WidgetHelpers
    private WidgetHelper mainscreen_widgetHelper;
    private WidgetHelper mainscreen_widgetBottomHelper;
    private WidgetHelper newsscreen_widgethelper;

    private RecycleViewAppsAdapter.appOnLongClickListenner appOnLongClickListenner;
    private AppList.onReloadListener reloadListener;
    /**
     * True after the fade-in on the last page has run, so leaving that page fades out exactly
     * once.
     */
    private boolean needFadeOut = false;
    private ViewPager vpMainScreen;
    private ImageView ivBackground;
    /**
     * Non-null only with the tablet landscape layout, where it holds the news page on its own. Its
     * null-ness decides whether the main pager starts with the news page, and so whether home is
     * index 0 or 1.
     */
    private ViewPager vpMainScreenSecondary;
    public static boolean iconPackChanged=false;

    @Override
    public void onResume() {
        // A pending restart wins over a layout reload; if neither flag is set, resuming changes
        // nothing.
        super.onResume();
        if (bv.isNeedRestart()) {
            restart();
        } else if (bv.isNeedReloadLayout()) {
            reloadLayout();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The receivers go with the activity. The widget host keeps listening: its id is shared
        // with the activity that restart() starts, which may have started listening already.
        try {
            unregisterReceiver(appListChangedReceiver);
            unregisterReceiver(wallpaperChangedReceiver);
        } catch (Exception e) {
        }
    }

    @Override
    public void onBackPressed() {
        if (vpMainScreen.getAdapter() != null) {
            // Back goes to home: index 1 when the news page comes first in this pager, otherwise
            // index 0, as setupViewPager opens it.
            vpMainScreen.setCurrentItem((bv.getDisableNewsScreen() || vpMainScreenSecondary != null) ? 0 : 1,true);
        }
    }

    /**
     * makeRestartActivityTask clears the current task and starts the package's launch activity
     * fresh, so every field here is rebuilt through onCreate in the new instance.
     */
    private void restart() {
        startActivity(Intent.makeRestartActivityTask(getPackageManager().getLaunchIntentForPackage(getPackageName()).getComponent()));
    }

    /**
     * Order matters: new helpers must exist before setupViewPager(true) builds fresh fragments
     * with them, and renderData then fills those new fragments. News loads off the main thread: a
     * full load when the news list is empty, otherwise a refresh.
     */
    private void reloadLayout() {
        updateStatusbarSatus();
        setupWidgetHelpers();
        setupViewPager();
        renderData();
        if (googleFragment != null) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    if (googleFragment.getNewsListSize() == 0) {
                        googleFragment.loadNews();
                    } else {
                        googleFragment.reloadNews();
                    }
                }
            }).start();
        }
    }

    /**
     * With a hidden status bar the window goes fullscreen and translucent; otherwise both flags
     * are cleared and the bar is made transparent. The status-bar icon flag is only written for a
     * three-page pager that is away from page 0. Checking getCurrentItem() first means a pager
     * with no adapter, as when initViews calls this, never reaches getAdapter().
     */
    private void updateStatusbarSatus() {
        if (bv.getHideStatusBarForceReload()) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            setWindowFlag(this, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, true);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            setWindowFlag(this, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, false);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
        int flags = getWindow().getDecorView().getSystemUiVisibility();
        if (vpMainScreen != null && vpMainScreen.getCurrentItem() > 0 && vpMainScreen.getAdapter().getCount() > 2) {
            // Dark theme sets the light-status-bar flag (dark icons) and the other case clears it;
            // any other bits in flags are kept.
            if (!bv.getDarkThemeStatus()) {
                flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            } else {
                flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            }
            getWindow().getDecorView().setSystemUiVisibility(flags);
        }
    }

    /**
     * Edits a copy of the window's layout params; setAttributes is what applies the changed bits
     * to the window.
     */
    private void setWindowFlag(Activity activity, final int bits, boolean on) {
        Window win = activity.getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (Helper.isTablet(this) || newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            initViews();
            setupViewPager(false);
        } else {
            restart();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // Finish adding the picked widget on the screen that requested it
            switch (requestCode) {
                case WidgetHelper.REQUEST_CREATE_APPWIDGET_ON_MAINSCREEN_BOTTOM:
                    mainscreen_widgetBottomHelper.completeAddAppWidget(data);
                    break;
                case WidgetHelper.REQUEST_CREATE_APPWIDGET_ON_MAINSCREEN:
                    mainscreen_widgetHelper.completeAddAppWidget(data);
                    break;
                case WidgetHelper.REQUEST_CREATE_APPWIDGET_ON_NEWSSCREEN:
                    newsscreen_widgethelper.completeAddAppWidget(data);
                    break;

            }
        } else if (resultCode == RESULT_CANCELED && data != null && requestCode == WidgetHelper.REQUEST_CREATE_APPWIDGET_ON_NEWSSCREEN) {
            // On cancel the picker may still return an allocated widget id; -1 means none was
            // given. Otherwise the id goes back to the news screen's helper for deletion, and the
            // two branches below do the same for the other screens.
            final int appWidgetId = data.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1);
            if (appWidgetId != -1) {
                newsscreen_widgethelper.deleteAppWidgetId(appWidgetId);
            }
        } else if (resultCode == RESULT_CANCELED && data != null && requestCode == WidgetHelper.REQUEST_CREATE_APPWIDGET_ON_MAINSCREEN) {
            final int appWidgetId = data.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1);
            if (appWidgetId != -1) {
                mainscreen_widgetHelper.deleteAppWidgetId(appWidgetId);
            }
        } else if (resultCode == RESULT_CANCELED && data != null && requestCode == WidgetHelper.REQUEST_CREATE_APPWIDGET_ON_MAINSCREEN_BOTTOM) {
            final int appWidgetId = data.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1);
            if (appWidgetId != -1) {
                mainscreen_widgetBottomHelper.deleteAppWidgetId(appWidgetId);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Everything below relies on this call order. The host and manager must exist before the
        // helpers take them, and initAppOnLongClickListenner must run before setupViewPager.
        // Otherwise the fragments would receive null fields.
        context = this;
        appList = new AppList(this);
        initViews();
        initAppOnLongClickListenner();
        setupWidgetHost();
        setupWidgetHelpers();
        setupViewPager();
        // The callback runs once the app list has loaded: news loading starts on a background
        // thread and the fragments render the loaded apps.
        appList.loadData(new AppList.onReloadListener() {
            @Override
            public void finished() {
                if (googleFragment != null) {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            if (googleFragment.getNewsListSize() == 0) {
                                googleFragment.loadNews();
                            } else {
                                googleFragment.reloadNews();
                            }
                        }
                    }).start();
                }
                renderData();
            }
        });
        InitReceivers();
        // Phones are held to portrait, so only tablets reach the rebuild path of
        // onConfigurationChanged.
        if (!Helper.isTablet(this)) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        }
    }

    /**
     * Needs storage permission to read the wallpaper. Without it the permission dialog is shown,
     * and a grant returns here through onRequestPermissionsResult.
     */
    public void updateColors() {
        WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
        if (Helper.checkStoragePermission(this)) {
            try {
                // A live wallpaper has no drawable, so its thumbnail is used. If reading fails,
                // the exception is swallowed and wallpaperDrawable keeps its previous value, which
                // is null on the first call.
                if (wallpaperManager.getWallpaperInfo() != null) {
                    wallpaperDrawable = wallpaperManager.getWallpaperInfo().loadThumbnail(MainActivity.this.getApplicationContext().getPackageManager());
                } else {
                    wallpaperDrawable = wallpaperManager.getDrawable();
                }
            } catch (Exception e) {
            }

            isReadingImage = true;
            // Color extraction calls back with a ColorHelper; the accent color, the blurred
            // background and every existing fragment are updated from it.
            new Helper.ColorHelper(this, Helper.drawableToBitmap(wallpaperDrawable), new Helper.onExtractColorsListenner() {
                @Override
                public void onExtract(Helper.ColorHelper colorHelper) {
                    // A white contrast color gives alpha 80 and a black accent (0x50000000). A
                    // black contrast gives alpha 60 and a white accent (0x3CFFFFFF).
                    int alpha = (colorHelper.getContrastColor() == Color.WHITE) ? 80 : 60;
                    currentAssentColor = ColorUtils.setAlphaComponent((colorHelper.getContrastColor() == Color.BLACK) ? Color.WHITE : Color.BLACK, alpha);
                    // Blur radius 40 with downsampling 3; the result fills ivBackground, which
                    // stays hidden until the last page fades it in.
                    Glide.with(context).asDrawable().load(wallpaperDrawable).transform(new BlurTransformation(40, 3)).into(ivBackground);
                    if (allAppsFragment != null) {
                        allAppsFragment.updateColor(colorHelper);
                    }
                    if (mainScreenFragment != null) {
                        mainScreenFragment.updateColor(colorHelper);
                    }
                    if (mainScreenFragmentFullWidget != null) {
                        mainScreenFragmentFullWidget.updateColor(colorHelper);
                    }
                    if (googleFragment != null) {
                        googleFragment.updateColor(colorHelper);
                    }
                }
            });
        } else {
            Helper.createPermissionAlertDialog(MainActivity.this);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The request code is not checked; only the first grant result counts, and an empty or
        // denied result does nothing.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            updateColors();
        }
    }

    private void InitReceivers() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_PACKAGE_ADDED);
        filter.addAction(Intent.ACTION_PACKAGE_INSTALL);
        filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        filter.addAction(Intent.ACTION_PACKAGE_CHANGED);
        // Package broadcasts carry a package: data URI, so the filter only matches them with this
        // scheme added.
        filter.addDataScheme("package");

        // Drops receivers left from an earlier call. Unregistering one that was never registered
        // throws, as on the first call, so the exception is ignored.
        try {
            unregisterReceiver(appListChangedReceiver);
            unregisterReceiver(wallpaperChangedReceiver);
        } catch (Exception e) {
        }


        // Any install, removal or change of a package reloads the app list, then the fragments
        // render the new list.
        appListChangedReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context arg0, Intent arg1) {
                appList.reload(new AppList.onReloadListener() {
                    @Override
                    public void finished() {
                        renderData();
                    }
                });
            }
        };

        IntentFilter wallpaperFilter = new IntentFilter();
        wallpaperFilter.addAction(Intent.ACTION_WALLPAPER_CHANGED);

        wallpaperChangedReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context arg0, Intent arg1) {
                updateColors();
            }
        };



        // Registration failures are ignored, which leaves that receiver inactive.
        try {
            registerReceiver(appListChangedReceiver, filter);
            registerReceiver(wallpaperChangedReceiver, wallpaperFilter);
        } catch (Exception e) {
        }


    }

    private void initViews() {
        // The tablet landscape layout adds the secondary pager for the news page; every other case
        // uses the single-pager layout and clears the old reference.
        if (Helper.isTablet(this) && getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setContentView(R.layout.theme_infinity_activity_main2b);
            vpMainScreenSecondary = findViewById(R.id.vpMainScreenSecondary);
        } else {
            setContentView(R.layout.theme_infinity_activity_main2);
            vpMainScreenSecondary = null;
        }

        vpMainScreen = findViewById(R.id.vpMainScreen);
        ivBackground = findViewById(R.id.ivBackground);
        // The blurred wallpaper stays hidden until the last page is reached.
        ivBackground.setVisibility(View.GONE);
        // Created here, before updateStatusbarSatus below and before any caller uses bv, so
        // settings are read afresh on every rebuild.
        bv = new Behavior_values(this);

        // The listener is attached to the newly inflated pager, so each rebuild gets its own
        // listener.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && vpMainScreen != null) {
            vpMainScreen.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int i, float v, int i1) {
                }

                @Override
                public void onPageSelected(int position) {

                    // Home is index 1 with three pages and index 0 with two; landing there
                    // animates whichever home fragment exists. Index 0 of three pages is the news
                    // page.
                    if ((position == 1 && vpMainScreen.getAdapter().getCount() == 3)
                            || position == 0 && vpMainScreen.getAdapter().getCount() == 2) {
                        if (mainScreenFragment != null) {
                            mainScreenFragment.animateTabs();
                        }
                        if (mainScreenFragmentFullWidget != null) {
                            mainScreenFragmentFullWidget.animateTabs();
                        }
                    } else if (position == 0 && vpMainScreen.getAdapter().getCount() == 3 && googleFragment != null) {
                        googleFragment.animateTabs();
                    }

                    if (!isReadingImage) {
                        return;
                    }


                    // Background fade-in is tied to the pager's last page, which depends on page
                    // count: with three pages (news, home, all apps) that is position 2, with two
                    // pages (no news page) it is position 1. Minimal style has no all-apps page, so
                    // no fade-in. The fade only runs after updateColors has started reading the
                    // wallpaper, since isReadingImage gates it.
                    if (!bv.getMinimalStyle() && (position == 2 && vpMainScreen.getAdapter().getCount() == 3
                            || position == 1 && vpMainScreen.getAdapter().getCount() == 2)) {
                        // The pager background goes from transparent to the accent color over 350
                        // ms while the blurred image fades from alpha 0 to 1. fillAfter keeps the
                        // final alpha once the animation ends.
                        int colorFrom = currentAssentColor;
                        needFadeOut = true;
                        ValueAnimator colorAnimation = ValueAnimator.ofObject(new ArgbEvaluator(), Color.TRANSPARENT, colorFrom);
                        colorAnimation.setDuration(350);
                        colorAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                            @Override
                            public void onAnimationUpdate(ValueAnimator animator) {
                                vpMainScreen.setBackgroundColor((Integer) animator.getAnimatedValue());

                            }

                        });
                        AlphaAnimation fadeIn = new AlphaAnimation(0.0f, 1.0f);
                        fadeIn.setDuration(350);
                        fadeIn.setFillAfter(true);
                        ivBackground.setVisibility(View.VISIBLE);
                        colorAnimation.start();
                        ivBackground.startAnimation(fadeIn); //Comando pra iniciar a animação
                    } else {
                        // Runs only if a fade-in happened, so moving between other pages starts no
                        // animation.
                        if (needFadeOut) {
                            needFadeOut = false;
                            int colorFrom =  currentAssentColor;
                            int colorTo = Color.TRANSPARENT;
                            ValueAnimator colorAnimation = ValueAnimator.ofObject(new ArgbEvaluator(), colorFrom, colorTo);
                            colorAnimation.setDuration(350);
                            colorAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                                @Override
                                public void onAnimationUpdate(ValueAnimator animator) {
                                    vpMainScreen.setBackgroundColor((Integer) animator.getAnimatedValue());
                                    // The image is set to GONE on the first animation frame and
                                    // every frame after it, while the pager tint runs back to
                                    // transparent.
                                    ivBackground.setVisibility(View.GONE); //Esconde a imagem
                                }

                            });
                            AlphaAnimation fadeOut = new AlphaAnimation(1, 0); //Vai de 1 pra 0 (tá visivel pra invisivel)
                            fadeOut.setDuration(350);
                            fadeOut.setFillAfter(true);
                            colorAnimation.start();
                            ivBackground.startAnimation(fadeOut); //Comando pra iniciar a animação
                        }
                    }
                }

                @Override
                public void onPageScrollStateChanged(int i) {

                }
            });
        }
        // Runs after the new layout is in place; with a fresh pager it only sets the window flags.
        updateStatusbarSatus();
    }

    /**
     * One reload listener is shared by the app list's dialogs and AllAppsFragment; each reload
     * ends in renderData.
     */
    private void initAppOnLongClickListenner() {
        reloadListener = new AppList.onReloadListener() {
            @Override
            public void finished() {
                renderData();
            }
        };
        appOnLongClickListenner = new RecycleViewAppsAdapter.appOnLongClickListenner() {
            @Override
            public void onClick(AppCategory appCategory) {
                // A null category is ignored; otherwise the category opens through the app list,
                // which reports back through reloadListener.
                if (appCategory != null) {
                    appList.openCategory(appCategory, MainActivity.this, reloadListener);
                }
            }

            @Override
            public void onLongClick(AppInfo appInfo) {
                // A long press on a category entry shows category options; on an app it shows that
                // app's options.
                if (appInfo.isCategory()) {
                    appList.categoryOptions(appInfo.getAppCategory(), MainActivity.this, reloadListener);
                } else {
                    appList.options(appInfo, MainActivity.this, reloadListener);
                }
            }
        };


    }

    /**
     * Only onCreate calls this, so one host serves every helper and rebuild; startListening lets
     * the host receive widget updates.
     */
    private void setupWidgetHost() {
        appWidgetManager = AppWidgetManager.getInstance(this);
        appWidgetHost = new AppWidgetHost(this, APPWIDGET_HOST_ID);
        appWidgetHost.startListening();
    }

    /**
     * The three helpers serve the news screen, the main screen and the main screen's bottom
     * area. Each one sends its results to whichever of its fragments currently exists, and may run
     * before those fragments are created.
     */
    private void setupWidgetHelpers() {
        newsscreen_widgethelper = new WidgetHelper(this, this, appWidgetManager, appWidgetHost, WidgetHelper.HOSTING_ON_NEWSSCREEN, new WidgetHelper.onLoadingWidgets() {
            @Override
            public void onComplete(int height, boolean openLastAdd, List<WidgetContainer> widgetContainers) {
                if (googleFragment != null) {
                    googleFragment.loadWidgets(height, openLastAdd, widgetContainers);
                }
            }

            @Override
            public void onerror() {
                if (googleFragment != null) {
                    googleFragment.onloadwidgetsError();
                }
            }
        });

        // Both home variants are fed, but setupViewPager leaves one of them null, so only the
        // current home fragment gets the widgets.
        mainscreen_widgetHelper = new WidgetHelper(this, this, appWidgetManager, appWidgetHost, WidgetHelper.HOSTING_ON_MAINSCREEN, new WidgetHelper.onLoadingWidgets() {
            @Override
            public void onComplete(int height, boolean openLastAdd, List<WidgetContainer> widgetContainers) {
                if (mainScreenFragment != null) {
                    mainScreenFragment.loadWidgets(height, openLastAdd, widgetContainers);
                }
                if (mainScreenFragmentFullWidget != null) {
                    mainScreenFragmentFullWidget.loadWidgets(height, openLastAdd, widgetContainers);
                }
            }

            @Override
            public void onerror() {
                if (mainScreenFragment != null) {
                    mainScreenFragment.onloadwidgetsError();
                }
                if (mainScreenFragmentFullWidget != null) {
                    mainScreenFragmentFullWidget.onloadwidgetsError();
                }
            }
        });

        // Only the full-widget home has a bottom area; an error here is reported through the same
        // error method as the main widgets.
        mainscreen_widgetBottomHelper = new WidgetHelper(this, this, appWidgetManager, appWidgetHost, WidgetHelper.HOSTING_ON_MAINSCREEN_BOTTOM, new WidgetHelper.onLoadingWidgets() {
            @Override
            public void onComplete(int height, boolean openLastAdd, List<WidgetContainer> widgetContainers) {
                if (mainScreenFragmentFullWidget != null) {
                    mainScreenFragmentFullWidget.loadWidgetsBottom(height, openLastAdd, widgetContainers);
                }
            }

            @Override
            public void onerror() {
                if (mainScreenFragmentFullWidget != null) {
                    mainScreenFragmentFullWidget.onloadwidgetsError();
                }
            }
        });

    }

    /**
     * Only existing fragments are drawn; the news page is not rendered here, because its news is
     * loaded separately.
     */
    private void renderData() {
        if (mainScreenFragment != null) {
            mainScreenFragment.renderData();
        }
        if (mainScreenFragmentFullWidget != null) {
            mainScreenFragmentFullWidget.renderData();
        }
        if (allAppsFragment != null) {
            allAppsFragment.renderData();
        }
    }

    /**
     * Shows the all-apps fragment's own view in a dialog. A view can have only one parent, so it
     * is first detached from its current parent, the pager when minimal style is off.
     */
    public void openCategory() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);

        if (allAppsFragment.getView().getParent() != null) {
            ((ViewGroup) allAppsFragment.getView().getParent()).removeView(allAppsFragment.getView());
        }
        builder.setView(allAppsFragment.getView());
        final AlertDialog dialog = builder.create();
        // Makes the dialog window transparent so only the fragment's view shows.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();

    }

    /**
     * Used by onCreate and reloadLayout, which both want fresh fragments and new wallpaper colors.
     */
    private void setupViewPager() {
        setupViewPager(true);
    }

    /**
     * Creates fragments when asked to, or when one is missing, then lays out the pages. The news
     * and all-apps fragments are always created, even when their pages are hidden, since back
     * navigation and openCategory use them.
     */
    private void setupViewPager(boolean createFragments) {
        Vector<View> pages = new Vector<View>();
        // True selects the full-widget home with a bottom widget area; false selects the plain
        // home screen.
        boolean BottomWidgetShowAppListMainScreen = bv.getMainScreenBottomWidgetsForceReload();

        if (googleFragment == null || createFragments) {
            googleFragment = new GoogleFragment(this, this, newsscreen_widgethelper, bv, vpMainScreen);
        }
        if (!BottomWidgetShowAppListMainScreen) {
            if (mainScreenFragment == null || createFragments) {
                mainScreenFragment = new MainScreenFragment(this, this, mainscreen_widgetHelper, appList, bv, appOnLongClickListenner, new MainScreenFragment.AllAppsBtClickListenner() {
                    @Override
                    public void onClick() {
                        openCategory();
                    }
                }, vpMainScreen);
            }
        } else {
            // Only one home variant exists at a time, so renderData, colors and widget callbacks
            // skip the other.
            mainScreenFragment = null;
        }
        if (BottomWidgetShowAppListMainScreen) {
            if (mainScreenFragmentFullWidget == null || createFragments) {
                mainScreenFragmentFullWidget = new MainScreenFragmentFullWidget(this, this, mainscreen_widgetHelper, mainscreen_widgetBottomHelper, appList, bv, appOnLongClickListenner, new MainScreenFragment.AllAppsBtClickListenner() {
                    @Override
                    public void onClick() {
                        openCategory();
                    }
                }, vpMainScreen);
            }
        } else {
            mainScreenFragmentFullWidget = null;
        }
        if (allAppsFragment == null || createFragments) {
            allAppsFragment = new AllAppsFragment(this, this, appList, bv, appOnLongClickListenner, reloadListener);
        }

        // On a tablet in landscape the news page gets its own pager; otherwise it becomes the
        // first page of the main pager.
        if (!bv.getDisableNewsScreen()) {
            if (vpMainScreenSecondary != null) {
                Vector<View> secondaryPages = new Vector<View>();
                secondaryPages.add(googleFragment.getView());
                CustomPagerAdapter mCustomPagerAdapter = new CustomPagerAdapter(this, secondaryPages);
                vpMainScreenSecondary.setAdapter(mCustomPagerAdapter);
            } else if (!bv.getDisableNewsScreen()) {
                pages.add(googleFragment.getView());
            }
        }

        if (mainScreenFragment != null) {
            pages.add(mainScreenFragment.getView());
        } else if (mainScreenFragmentFullWidget != null) {
            pages.add(mainScreenFragmentFullWidget.getView());
        }

        // Minimal style leaves out the all-apps page. Examples: phone with news, not minimal gives
        // [news, home, apps] starting at 1; news disabled gives [home, apps] starting at 0; tablet
        // landscape gives [home, apps] plus the news pager, starting at 0.
        if (!bv.getMinimalStyle()) {
            pages.add(allAppsFragment.getView());
        }
        CustomPagerAdapter mCustomPagerAdapter = new CustomPagerAdapter(this, pages);
        vpMainScreen.setAdapter(mCustomPagerAdapter);
        vpMainScreen.setCurrentItem((bv.getDisableNewsScreen() || vpMainScreenSecondary != null) ? 0 : 1);

        // A rebuild keeps the fragments but refreshes their column counts for the new
        // configuration; new fragments need the wallpaper colors extracted instead.
        if (!createFragments) {
            if (mainScreenFragment != null) {
                mainScreenFragment.updateColNumber();
            }
            allAppsFragment.updateColNumber();
        } else {
            updateColors();
        }
    }
}
