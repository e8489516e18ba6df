/*
 * Builds the Infinity theme's all-apps page as a plain view holder. The constructor inflates the
 * layout and sets up the category list and the quick-access row, and getView returns the root
 * view. renderData splits the AppList categories into two groups. Fixed categories are wrapped as
 * AppInfo entries for the quick-access row, and the rest feed the category list. That split runs
 * on the calling thread, while all adapter work is posted to the UI thread. updateColNumber and
 * updateColor only touch adapters that already exist, so they change nothing until renderData has
 * installed them.
 */
package com.telsalor.apps.infinitylauncher.Themes.Infinity.Fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telsalor.apps.infinitylauncher.Helpers.Helper;
import com.telsalor.apps.infinitylauncher.Objects.Behavior_values;
import com.telsalor.apps.infinitylauncher.Objects.WeakHandler;
import com.telsalor.apps.infinitylauncher.R;
import com.telsalor.apps.infinitylauncher.Themes.Infinity.Activitys.OptionsActivity;
import com.telsalor.apps.infinitylauncher.Themes.Infinity.Adapters.RecycleViewAppsAdapter;
import com.telsalor.apps.infinitylauncher.Themes.Infinity.Adapters.RecycleViewCategory2Adapter;
import com.telsalor.apps.infinitylauncher.Themes.Infinity.Adapters.RecycleViewCategoryAdapter;
import com.telsalor.apps.infinitylauncher.Themes.Infinity.Adapters.RecycleViewQuickAccesseAdapter;
import com.telsalor.apps.infinitylauncher.Themes.Infinity.Objects.AppCategory;
import com.telsalor.apps.infinitylauncher.Themes.Infinity.Objects.AppInfo;
import com.telsalor.apps.infinitylauncher.Themes.Infinity.Objects.AppList;

import java.util.ArrayList;
import java.util.List;

public class AllAppsFragment {
    private View allAppsFragment;
    private Activity activity;
    private Context context;

    private Behavior_values bv;

    private AppList appList;
    private AppList.onReloadListener reloadListener;
    private RecycleViewAppsAdapter.appOnLongClickListenner appOnLongClickListenner;

    private RecyclerView rvCategorys, rvQuickAccess;
    private boolean canAccessUsageStats = false;
    private String iconPack = "";
    /**
     * Default palette until updateColor replaces it; each adapter built in renderData receives
     * whichever instance is current at that moment.
     */
    private Helper.ColorHelper colorHelper = new Helper.ColorHelper();


    public AllAppsFragment(Context context, Activity activity,
                           AppList appList, Behavior_values bv,
                           RecycleViewAppsAdapter.appOnLongClickListenner appOnLongClickListenner,
                           AppList.onReloadListener reloadListener) {
        this.context = context;
        this.activity = activity;
        this.bv = bv;
        this.appList = appList;
        this.reloadListener = reloadListener;
        this.appOnLongClickListenner = appOnLongClickListenner;

        // Must run here, because renderData, updateColNumber and updateColor all dereference
        // rvCategorys and rvQuickAccess without null checks.
        initViews();
    }

    public View getView() {
        return allAppsFragment;
    }

    private WeakHandler mHandlerMiniPlay;
    private Runnable runnableMiniPlay;

    private void initViews() {
        LinearLayout llMain = new LinearLayout(context);
        // Inflating against a throwaway LinearLayout with attachToRoot false resolves the root's
        // layout params but leaves the view detached, so the caller can place it.
        allAppsFragment = ((LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.theme_infinity_fragment_allapps, llMain, false);

        allAppsFragment.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                activity.startActivity(new Intent(context, OptionsActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                // Returns false, so the long press is reported as not consumed even though the
                // options screen has been started.
                return false;
            }
        });

        rvCategorys = allAppsFragment.findViewById(R.id.rvAllApps);
        rvQuickAccess = allAppsFragment.findViewById(R.id.rvQuikAccess);

        // Both lists start linear; renderData may later replace the category list's manager with a
        // grid.
        rvCategorys.setLayoutManager(new LinearLayoutManager(context));
        rvQuickAccess.setLayoutManager(new LinearLayoutManager(context));
    }

    public void renderData() {
        iconPack = bv.getIconPack();
        canAccessUsageStats = Helper.canAccessUsegeStats(context);

        final List<AppCategory> appCategoryList = new ArrayList<>();
        final List<AppInfo> appFixedList = new ArrayList<>();
        final List<AppCategory> allCategories = appList.getCategories();

        // Order is preserved. For example, categories [A fixed, B, C fixed] give two AppInfo
        // entries (A, C) for the quick-access row and one category (B) for the main list.
        for (int i = 0; i < allCategories.size(); i++) {
            if (allCategories.get(i).isFixed()) {
                appFixedList.add(new AppInfo(context, allCategories.get(i)));
            }else {
                appCategoryList.add(allCategories.get(i));
            }
        }

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                // Compact mode uses a grid: 2 columns on phones, and on tablets 3 in minimal style
                // or 4 otherwise. Both branches build a fresh category adapter on every call,
                // unlike the quick-access row.
                if (bv.getSmillerCategoryStatus()) {
                    int numCol = 2;
                    if (Helper.isTablet(context)) {
                        if (bv.getMinimalStyle()) {
                            numCol = 3;
                        } else {
                            numCol = 4;
                        }
                    }
                    RecycleViewCategory2Adapter rvCategoryAdapter = new RecycleViewCategory2Adapter(context, numCol, appCategoryList, appOnLongClickListenner,
                            new RecycleViewCategory2Adapter.onOptionsButtonClick() {
                                @Override
                                public void onClick(AppCategory item) {
                                    appList.categoryOptions(item, activity, reloadListener);
                                }
                            }, colorHelper);

                    rvCategorys.setAdapter(rvCategoryAdapter);
                    // The grid's span count must equal the numCol given to the adapter, or the
                    // adapter's layout and the grid disagree.
                    rvCategorys.setLayoutManager(new GridLayoutManager(context, numCol));
                } else {
                    RecycleViewCategoryAdapter rvCategoryAdapter = new RecycleViewCategoryAdapter(context, appCategoryList, appOnLongClickListenner, new RecycleViewCategoryAdapter.onOptionsButtonClick() {
                        @Override
                        public void onClick(AppCategory item) {
                            appList.categoryOptions(item, activity, reloadListener);
                        }
                    }, colorHelper);

                    rvCategorys.setAdapter(rvCategoryAdapter);
                    rvCategorys.setLayoutManager(new LinearLayoutManager(context));
                }

                if (bv.getMinimalStyle()) {
                    // In minimal style the quick-access row is only hidden; the branch below shows
                    // it again once the style is switched off.
                    rvQuickAccess.setVisibility(View.GONE);
                }else {
                    rvQuickAccess.setVisibility(View.VISIBLE);
                    // The quick-access adapter is created only once. Later renders push the
                    // current high-use apps and fixed list through upDateData, so the existing
                    // adapter and its scroll state are kept.
                    if (rvQuickAccess.getAdapter() == null) {
                        rvQuickAccess.setAdapter(new RecycleViewQuickAccesseAdapter(context, bv.getMinimalStyle(), appList.getHighUsedApps(), appFixedList, new RecycleViewQuickAccesseAdapter.SearchAppClickListenner() {
                            @Override
                            public void onClick() {
                                appList.searchApp(activity);
                            }

                        }, appOnLongClickListenner, colorHelper));
                    }else {
                        ((RecycleViewQuickAccesseAdapter)rvQuickAccess.getAdapter()).upDateData(appList.getHighUsedApps(), appFixedList, colorHelper);
                    }
                }
            }
        });

    }

    public void updateColNumber() {
        // Only asks the adapters to redraw. The category grid keeps the span count set by the last
        // renderData until renderData runs again.
        if (rvQuickAccess.getAdapter() != null) {
            rvQuickAccess.getAdapter().notifyDataSetChanged();
        }

        if (rvCategorys.getAdapter() != null) {
            rvCategorys.getAdapter().notifyDataSetChanged();
        }
    }

    public void updateColor(Helper.ColorHelper colorHelper) {
        this.colorHelper = colorHelper;
        if (rvQuickAccess.getAdapter() != null) {
            ((RecycleViewQuickAccesseAdapter)rvQuickAccess.getAdapter()).updateColor(colorHelper);
        }

        if (rvCategorys.getAdapter() != null) {
            // The category adapter is one of two types, depending on the compact setting. The cast
            // to the list adapter is tried first, and the resulting exception falls through to the
            // grid adapter.
            try {
                ((RecycleViewCategoryAdapter)rvCategorys.getAdapter()).updateColor(colorHelper);
            }catch (Exception ex) {
                ((RecycleViewCategory2Adapter)rvCategorys.getAdapter()).updateColor(colorHelper);
            }
        }
    }
}
