/*
 * Builds and keeps an in-memory model of the launchable installed apps, and shows the dialogs that
 * edit that model. The model has the full app list, the favorites (which can include favorited
 * categories wrapped as AppInfo), a capped row of most-used apps, and named categories. mapApps,
 * started by loadData, scans installed packages, resolves each icon through the chosen icon pack,
 * and sorts apps into categories. reloadWithoutQuery regroups the existing allApps after a
 * preference change without rescanning. Each dialog action saves through Behavior_values, then
 * calls reloadWithoutQuery, then the listener's finished(), so listeners read lists that are
 * already rebuilt. The inner Usage class supplies usage times from UsageStatsManager that rank the
 * most-used row.
 */
package com.telsalor.apps.infinitylauncher.Themes.Infinity.Objects;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.telsalor.apps.infinitylauncher.Helpers.Helper;
import com.telsalor.apps.infinitylauncher.Objects.Behavior_values;
import com.telsalor.apps.infinitylauncher.R;
import com.telsalor.apps.infinitylauncher.Themes.Infinity.Adapters.RecycleViewAppsAdapter;
import com.telsalor.apps.infinitylauncher.Themes.Infinity.Adapters.RecycleViewCategoryItemAdapter;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class AppList {
    /**
     * Each dialog is kept in a field so its own button listeners can cancel or dismiss it. Every
     * call overwrites the field, so it refers to the dialog of that kind that was built last.
     */
    AlertDialog alertDialogCategoryOptions, alertDialogOpenCategory, alertDialogCategories, alertDialogNewCategory
             , alertDialogCategoryRename, alertDialogSearchApp;
    /**
     * Dialog built by options(); its three action buttons and Cancel all close it through this
     * field.
     */
    private AlertDialog alertDialog;
    /**
     * Categories that are not favorites, sorted after each rebuild; favorite categories are moved
     * into favoriteApps instead.
     */
    private List<AppCategory> categories = new ArrayList<>();
    /**
     * Favorite apps plus favorite categories, each category wrapped in an AppInfo.
     */
    private List<AppInfo> favoriteApps = new ArrayList<>();
    private ArrayList<AppInfo> allApps = new ArrayList<>();
    /**
     * Most-used non-favorite apps, capped at the getNumRoons value during each rebuild.
     */
    private List<AppInfo> highUsedApps = new ArrayList<>();
    private List<String> fixedCategories = new ArrayList<>();
    private List<String> favoriteCategories = new ArrayList<>();
    /**
     * Resources of the current icon pack, assigned by load(); stays null until a load reaches that
     * assignment.
     */
    private Resources iconPackres = null;
    /**
     * Guard that makes mapApps return at once while another scan is in progress.
     */
    private boolean isRunning = false;
    /**
     * Packages already added during the current scan, so a package listed twice is added only
     * once.
     */
    private List<String> allAddPackgs = new ArrayList<>();
    /**
     * User category assignments read from Behavior_values; getAppCategory consults them before the
     * default category.
     */
    private List<Behavior_values.UserCategory> userCategories = new ArrayList<>();
    /**
     * True once load() has parsed the icon pack; both rebuilds reset it, so the next icon lookup
     * parses the pack again.
     */
    private boolean mLoaded = false;
    /**
     * Maps an appfilter "component" string to a drawable name in the icon pack.
     */
    private HashMap<String, String> mPackagesDrawables = new HashMap<>();
    private Context context;
    public static final String AllAppsParcelableKey = "InfinityThemeAllAppsParcelableKey";

    public AppList(Context context){
        this.context =context;
    }
    /**
     * Takes an existing app list so reloadWithoutQuery can regroup it without scanning; the list
     * is stored as given.
     */
    public AppList(Context context, ArrayList<AppInfo> allApps){
        this.context =context;
        this.allApps = allApps;
    }

    /**
     * Shows the per-app dialog: toggle favorite, open the system details page, move to another
     * category, or cancel.
     */
    public void options(AppInfo appInfo, Activity activity,onReloadListener reloadListenner){
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        LayoutInflater inflater = (LayoutInflater)context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
        View dialogLayout = inflater.inflate(R.layout.theme_infinity_fragment_alert_dialog_app_options, new LinearLayout(context), false);
        ImageView appIcon = dialogLayout.findViewById(R.id.ivAppIcon);
        final Drawable drawable = appInfo.getIcon();
        Glide.with(context).asDrawable().load(drawable).into(appIcon);
        ((TextView)dialogLayout.findViewById(R.id.tvAppName)).setText(appInfo.getName());
        TextView btChangeFavoriteStatus = (TextView)dialogLayout.findViewById(R.id.btChangeFavoriteStatus);
        // The label follows the current state, so an app already in favorites shows the "remove"
        // text.
        btChangeFavoriteStatus.setText( (appInfo.isOnFavorite()) ? context.getText(R.string.remove_from_favorites): context.getText(R.string.add_to_favorites));
        btChangeFavoriteStatus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Save the change first, then regroup, then notify, so the listener reads lists
                // that already reflect the new favorite state.
                appInfo.changeAppFavoriteStatus(context);
                reloadWithoutQuery();
                reloadListenner.finished();
                alertDialog.cancel();
            }
        });


        ((TextView)dialogLayout.findViewById(R.id.btDetails)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the system settings page for this package, addressed with a "package:"
                // URI.
                Intent  intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                        Uri.parse("package:" + appInfo.getPackage()));
                // NEW_TASK lets the settings screen start as its own task, separate from the
                // launcher.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                activity.startActivity(intent);
                alertDialog.cancel();
            }
        });


        ((TextView)dialogLayout.findViewById(R.id.btChangeCategory)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The category picker is built and shown before this dialog is cancelled.
                changeCategory(appInfo, activity, reloadListenner);
                alertDialog.cancel();
            }
        });



        ((TextView)dialogLayout.findViewById(R.id.btCancel)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.cancel();
            }
        });
        builder.setView(dialogLayout);
        alertDialog = builder.create();
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alertDialog.show();
    }

    /**
     * Lists every category name; tapping one assigns the app to it, and "new category" opens a
     * free-text name dialog instead.
     */
    public void changeCategory(AppInfo appInfo, Activity activity, onReloadListener reloadListenner){
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        LayoutInflater inflater = (LayoutInflater)activity.getSystemService(context.LAYOUT_INFLATER_SERVICE);
        View dialogLayout = inflater.inflate(R.layout.theme_infinity_fragment_alert_dialog_change_category, new LinearLayout(context), false);

        ((TextView)dialogLayout.findViewById(R.id.btCancel)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialogCategories.cancel();
            }
        });

        ((TextView)dialogLayout.findViewById(R.id.btNewCategory)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                newCategory(appInfo, activity, reloadListenner);
                alertDialogCategories.cancel();
            }
        });

        builder.setView(dialogLayout);
        // This local list shadows the field. The adapter callback indexes into it by position, so
        // the list must match what the adapter shows.
        final List<String> categories = getCategoriesNames();
        RecyclerView rvCategories = (RecyclerView) dialogLayout.findViewById(R.id.rvCategories);
        rvCategories.setLayoutManager(new LinearLayoutManager(context));
        rvCategories.setAdapter(new RecycleViewCategoryItemAdapter(context, (categories), new RecycleViewCategoryItemAdapter.onClickListenner() {
            @Override
            public void onClick(int position) {
                // Saves the assignment; the following reloadWithoutQuery reads it back through
                // getAppCategory, which checks user categories first.
                new Behavior_values(context).addAppToCategory(  categories.get(position), appInfo);
                reloadWithoutQuery();
                reloadListenner.finished();
                alertDialogCategories.dismiss();
            }
        }));

        alertDialogCategories = builder.create();
        alertDialogCategories.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alertDialogCategories.show();

    }

    /**
     * Merges the user's category names with the built-in category strings, adding a built-in only
     * when that name is not already present, and returns the result sorted.
     */
    private List<String> getCategoriesNames(){
        List<String> categories = new ArrayList<>();
        categories.addAll(new Behavior_values(context).getUserCategoriesNames());
        if(!categories.contains(context.getString(R.string.app_category_archive)))
            categories.add(context.getString(R.string.app_category_archive));

        if(!categories.contains(context.getString(R.string.app_category_tools)))
            categories.add(context.getString(R.string.app_category_tools));

        if(!categories.contains(context.getString(R.string.app_category_food)))
            categories.add(context.getString(R.string.app_category_food));

        if(!categories.contains(context.getString(R.string.app_category_bank_and_payment)))
            categories.add(context.getString(R.string.app_category_bank_and_payment));

        if(!categories.contains(context.getString(R.string.app_category_daily)))
            categories.add(context.getString(R.string.app_category_daily));

        if(!categories.contains(context.getString(R.string.app_category_google)))
            categories.add(context.getString(R.string.app_category_google));

        if(!categories.contains(context.getString(R.string.app_category_audio)))
            categories.add(context.getString(R.string.app_category_audio));

        if(!categories.contains(context.getString(R.string.app_category_image)))
            categories.add(context.getString(R.string.app_category_image));

        if(!categories.contains(context.getString(R.string.app_category_archive)))
            categories.add(context.getString(R.string.app_category_others));

        if(!categories.contains(context.getString(R.string.app_category_social)))
            categories.add(context.getString(R.string.app_category_social));

        if(!categories.contains(context.getString(R.string.app_category_productivity)))
            categories.add(context.getString(R.string.app_category_productivity));

        if(!categories.contains(context.getString(R.string.app_category_news)))
            categories.add(context.getString(R.string.app_category_news));

        if(!categories.contains(context.getString(R.string.app_category_maps)))
            categories.add(context.getString(R.string.app_category_maps));

        if(!categories.contains(context.getString(R.string.app_category_game)))
            categories.add(context.getString(R.string.app_category_game));

        if(!categories.contains(context.getString(R.string.app_category_others)))
            categories.add(context.getString(R.string.app_category_others));

        // Natural String order is case-sensitive, so for example "Zoo" sorts before "apps".
        Collections.sort(categories);
        return categories;
    }
    /**
     * Search dialog that filters all apps by name with a case-insensitive substring match and
     * shows the matches in a grid.
     */
    public void searchApp(Activity activity){
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        LayoutInflater inflater = (LayoutInflater)activity.getSystemService(context.LAYOUT_INFLATER_SERVICE);
        View dialogLayout = inflater.inflate(R.layout.theme_infinity_fragment_alert_dialog_search_app, new LinearLayout(context), false);
        ImageView ivSearch = dialogLayout.findViewById(R.id.ic_search);

        final EditText editText = (EditText) dialogLayout.findViewById(R.id.etNewCategory);
        final InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Forces the soft keyboard open for the text field.
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);

        builder.setView(dialogLayout);

        ((TextView)dialogLayout.findViewById(R.id.btCancel)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imm.hideSoftInputFromWindow(editText.getWindowToken(),0);
                alertDialogSearchApp.cancel();
            }
        });
        final RecyclerView rvApps = (RecyclerView) dialogLayout.findViewById(R.id.rvApps);
        // Uses one column fewer than the getNumRoons value, for example 4 columns when it returns
        // 5.
        rvApps.setLayoutManager(new GridLayoutManager(context, Helper.getNumRoons(context) - 1));

        // The list is captured when the dialog opens. A later mapApps assigns a new list to the
        // field, and this dialog keeps filtering the old one.
        final List<AppInfo> allApps = getAllApps();
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                List<AppInfo> queryResult = new ArrayList<>();
                // Filtering starts at two characters: typing "ca" matches "Camera", while zero or
                // one character gives an empty result and shows the search icon again.
                if(s.length() > 1){
                    ivSearch.setVisibility(View.GONE);
                    for(int i = 0 ; i < allApps.size() ; i++){
                        if(allApps.get(i).getName().toLowerCase().contains(s.toString().toLowerCase()))
                            queryResult.add(allApps.get(i));
                    }
                }else{
                    ivSearch.setVisibility(View.VISIBLE);
                }
                // A new adapter is created on every text change, holding only the current matches.
                rvApps.setAdapter(new RecycleViewAppsAdapter(context, queryResult, new RecycleViewAppsAdapter.appOnLongClickListenner(){
                    @Override
                    public void onLongClick(AppInfo appInfo) {

                    }

                    @Override
                    public void onClick(AppCategory appCategory) {
                        // A null category closes the search and hides the keyboard; a non-null
                        // category leaves the dialog open.
                        if(appCategory == null){
                            imm.hideSoftInputFromWindow(editText.getWindowToken(),0);
                            alertDialogSearchApp.cancel();
                        }
                    }
                }, Color.BLACK));
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


        editText.setFocusable(true);
        editText.requestFocus();

        alertDialogSearchApp = builder.create();
        alertDialogSearchApp.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alertDialogSearchApp.show();
        // Set after show(), so any later dismissal, including Cancel, hides the keyboard.
        alertDialogSearchApp.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                imm.hideSoftInputFromWindow(editText.getWindowToken(),0);
                alertDialogSearchApp.dismiss();
            }
        });
    }
    /**
     * Asks for a new category name and moves the app into it. The category exists only through
     * that assignment in Behavior_values.
     */
    public void newCategory(AppInfo appInfo, Activity activity, onReloadListener reloadListenner){
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        LayoutInflater inflater = (LayoutInflater)activity.getSystemService(context.LAYOUT_INFLATER_SERVICE);
        View dialogLayout = inflater.inflate(R.layout.theme_infinity_fragment_alert_dialog_new_category, new LinearLayout(context), false);
        builder.setView(dialogLayout);
        ((TextView)dialogLayout.findViewById(R.id.btCancel)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialogNewCategory.cancel();
            }
        });
        final EditText editText = (EditText) dialogLayout.findViewById(R.id.etNewCategory);
        editText.setFocusable(true);
        editText.requestFocus();
        final InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE); imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
        ((TextView)dialogLayout.findViewById(R.id.btMove)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty name is ignored and the dialog stays open; a name made only of spaces
                // passes this check.
                if( editText.getText().toString().length() > 0) {
                    new Behavior_values(context).addAppToCategory( editText.getText().toString(), appInfo);
                    reloadWithoutQuery();
                    reloadListenner.finished();
                    imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
                    alertDialogNewCategory.dismiss();
                }
            }
        });
        alertDialogNewCategory = builder.create();
        alertDialogNewCategory.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alertDialogNewCategory.show();
        alertDialogNewCategory.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Hides the keyboard and drops focus whenever the dialog closes, whether by Move
                // or Cancel.
                imm.hideSoftInputFromWindow(editText.getWindowToken(),0);
                editText.clearFocus();
            }
        });
    }
    /**
     * Category dialog with an icon preview, favorite toggle, rename and pin/unpin actions.
     */
    public void categoryOptions(AppCategory appCategory, Activity activity, onReloadListener reloadListenner){
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        LayoutInflater inflater = (LayoutInflater)activity.getSystemService(context.LAYOUT_INFLATER_SERVICE);
        View dialogLayout = inflater.inflate(R.layout.theme_infinity_fragment_alert_dialog_category_options, new LinearLayout(context), false);
        ImageView appIcon1 = dialogLayout.findViewById(R.id.ivAppIcon1);
        ImageView appIcon2 = dialogLayout.findViewById(R.id.ivAppIcon2);
        ImageView appIcon3 = dialogLayout.findViewById(R.id.ivAppIcon3);
        ImageView appIcon4 = dialogLayout.findViewById(R.id.ivAppIcon4);
        // Each preview slot is filled only when the category has that many apps; with 2 apps,
        // slots 3 and 4 keep the layout's default content.
        if(appCategory.getApps().size() >= 1)
            Glide.with(context).asDrawable().load((appCategory.getApps().get(0).getIcon())).into(appIcon1);
        if(appCategory.getApps().size() >= 2)
            Glide.with(context).asDrawable().load(appCategory.getApps().get(1).getIcon()).into(appIcon2);
        if(appCategory.getApps().size() >= 3)
            Glide.with(context).asDrawable().load(appCategory.getApps().get(2).getIcon()).into(appIcon3);
        if(appCategory.getApps().size() >= 4)
            Glide.with(context).asDrawable().load(appCategory.getApps().get(3).getIcon()).into(appIcon4);


        TextView btChangeFavoriteStatus = (TextView)dialogLayout.findViewById(R.id.btChangeFavoriteStatus);
        btChangeFavoriteStatus.setText( (appCategory.isOnFavorite()) ? context.getText(R.string.remove_from_favorites): context.getText(R.string.add_to_favorites));
        btChangeFavoriteStatus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Favorite state is stored by category name, so renaming a category has to carry
                // it over to the new name (see rename()).
                if(appCategory.isOnFavorite()){
                    new Behavior_values(context).removeFromFavoriteCategory(appCategory.getName());
                }else{
                    new Behavior_values(context).setFavoriteCategory(appCategory.getName());
                }
                reloadWithoutQuery();
                reloadListenner.finished();
                alertDialogCategoryOptions.cancel();
            }
        });
        ((TextView)dialogLayout.findViewById(R.id.tvCategoryName)).setText(appCategory.getName());

        ((TextView)dialogLayout.findViewById(R.id.btCancel)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialogCategoryOptions.cancel();
            }
        });

        ((TextView)dialogLayout.findViewById(R.id.btCategoryRename)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rename(appCategory, activity, reloadListenner);
                alertDialogCategoryOptions.cancel();
            }
        });


        TextView btCategoryPin = ((TextView)dialogLayout.findViewById(R.id.btCategoryPin));
        btCategoryPin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // After the toggle, reloadWithoutQuery rereads the fixed categories from
                // Behavior_values when it rebuilds.
                appCategory.changeFixedStatus();
                alertDialogCategoryOptions.cancel();
                reloadWithoutQuery();
                reloadListenner.finished();
            }
        });

        // Only a pinned category relabels the button; otherwise the layout's default text stays.
        if(appCategory.isFixed())
            btCategoryPin.setText(context.getString(R.string.removePin));

        builder.setView(dialogLayout);
        alertDialogCategoryOptions = builder.create();
        alertDialogCategoryOptions.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alertDialogCategoryOptions.show();
    }




    /**
     * Shows a category's apps in a grid. Long press opens options for the app or nested category.
     * Tapping a category entry opens that category's own dialog, replacing this one.
     */
    public void openCategory(final AppCategory appCategory, Activity activity, onReloadListener reloadListenner){
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        LayoutInflater inflater = (LayoutInflater)activity.getSystemService(context.LAYOUT_INFLATER_SERVICE);
        View dialogLayout = inflater.inflate(R.layout.theme_infinity_fragment_open_category_layout, new LinearLayout(context), false);

        // Tapping the background outside the grid closes the dialog.
        dialogLayout.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                alertDialogOpenCategory.dismiss();
            }
        });
        builder.setView(dialogLayout);
        ((TextView)dialogLayout.findViewById(R.id.tvCategoryName)).setText(appCategory.getName());
        final RecyclerView rvApps = (RecyclerView) dialogLayout.findViewById(R.id.rvApps);
        // Full getNumRoons columns, one more than the search grid.
        rvApps.setLayoutManager(new GridLayoutManager(context, Helper.getNumRoons(context)));

        rvApps.setAdapter(new RecycleViewAppsAdapter(context, appCategory.getApps(), new RecycleViewAppsAdapter.appOnLongClickListenner(){
            @Override
            public void onLongClick(AppInfo appInfo) {
                // Entries that wrap a category get the category dialog; plain apps get the app
                // dialog.
                if(appInfo.isCategory())
                    categoryOptions(appInfo.getAppCategory(), activity, reloadListenner);
                else
                    options(appInfo, activity, reloadListenner);
                alertDialogOpenCategory.dismiss();
            }

            @Override
            public void onClick(AppCategory appCategory) {
                // A null category only closes this dialog; a category closes it and opens the same
                // kind of dialog for that category.
                if(appCategory == null){
                    alertDialogOpenCategory.dismiss();
                }else{
                    alertDialogOpenCategory.dismiss();
                    openCategory(appCategory, activity, reloadListenner);
                }
            }
        }, Color.BLACK));


        final RelativeLayout btCategoryOptions = (RelativeLayout)dialogLayout.findViewById(R.id.btCategoryOptions);
        btCategoryOptions.setVisibility(View.VISIBLE);
        btCategoryOptions.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                categoryOptions(appCategory, activity, reloadListenner);
                alertDialogOpenCategory.dismiss();
            }
        });

        // A category with an empty name hides the options button, so it cannot be renamed, pinned
        // or favorited from here.
        if(appCategory.getName().length() == 0){
            btCategoryOptions.setVisibility(View.GONE);
        }


        builder.setView(dialogLayout);
        alertDialogOpenCategory = builder.create();
        alertDialogOpenCategory.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alertDialogOpenCategory.show();
    }
    /**
     * Reuses the new-category layout, with its title and button relabeled "Rename" and the field
     * prefilled with the current name.
     */
    public void rename(final AppCategory appCategory, Activity activity, onReloadListener reloadListenner){
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        LayoutInflater inflater = (LayoutInflater)activity.getSystemService(context.LAYOUT_INFLATER_SERVICE);
        View dialogLayout = inflater.inflate(R.layout.theme_infinity_fragment_alert_dialog_new_category, new LinearLayout(context), false);
        builder.setView(dialogLayout);
        ((TextView)dialogLayout.findViewById(R.id.btCancel)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialogCategoryRename.cancel();
            }
        });
        final EditText editText = (EditText) dialogLayout.findViewById(R.id.etNewCategory);
        editText.setFocusable(true);
        editText.requestFocus();
        final InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE); imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
        editText.setText(appCategory.getName());
        TextView btMove = (TextView)dialogLayout.findViewById(R.id.btMove);
        btMove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Favorites are keyed by name. The old name is removed and the new one added
                // before the rename; otherwise the next rebuild would not find the category in
                // favoriteCategories and it would drop out of favorites.
                if(appCategory.isOnFavorite()){
                    new Behavior_values(context).removeFromFavoriteCategory(appCategory.getName());
                    new Behavior_values(context).setFavoriteCategory(editText.getText().toString());
                }
                appCategory.rename(editText.getText().toString());
                reloadWithoutQuery();
                reloadListenner.finished();
                alertDialogCategoryRename.dismiss();
            }
        });
        btMove.setText(context.getString(R.string.Rename));
        ((TextView)dialogLayout.findViewById(R.id.tvMoveToTitle)).setText(context.getString(R.string.Rename));

        alertDialogCategoryRename = builder.create();
        alertDialogCategoryRename.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alertDialogCategoryRename.show();
        alertDialogCategoryRename.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
                alertDialogCategoryRename.dismiss();
            }
        });
    }
    /**
     * Runs the full scan on a new thread and then calls finished() on that same thread. The
     * listener must move any view work to the main thread itself. finished() still fires when
     * mapApps returns early because a scan is already running.
     */
    public void loadData(final onReloadListener listener){
        new Thread(new Runnable() {
            @Override
            public void run() {
                mapApps();
                listener.finished();
            }
        }).start();

    }

    public void reload(final onReloadListener listener){
        new Thread(new Runnable() {
            @Override
            public void run() {
                mapApps();
                listener.finished();
            }
        }).run();
    }
    /**
     * Regroups the existing allApps using the current preferences, without asking the package
     * manager again or reloading icons. It resets the groups, reassigns categories, fills
     * favorites and the most-used row, moves favorite categories into favorites, and sorts.
     */
    public void reloadWithoutQuery(){
        categories = new ArrayList<>();
        favoriteApps = new ArrayList<>();
        highUsedApps = new ArrayList<>();

        userCategories = new Behavior_values(context).getUserCategories();
        fixedCategories = new Behavior_values(context).getFixedCategories();
        favoriteCategories = new Behavior_values(context).getFavoriteCategories();

        // Clearing the icon-pack cache makes the next getDrawableIconForPackage parse the pack
        // again.
        mLoaded = false;
        mPackagesDrawables = new HashMap<>();

        List<Usage.AppUsage> highuseapps = new ArrayList<>();

        // Size cap of the most-used row, equal to getNumRoons; for example 5 allows up to five
        // apps.
        int maxHighUsedAppsSize = 1 * Helper.getNumRoons(context);
        List<String> favoritesPakcages = new Behavior_values(context).getFavoriteAppsPackageList();
        // Usage stats are queried only on API 26 and up; below that the usage list stays empty, so
        // the most-used row stays empty.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
            highuseapps = new Usage(context).AppUsagelist(favoritesPakcages);
        }
        for(int i = 0 ; i < allApps.size() ; i++){
            AppInfo mAppInfo = this.allApps.get(i);
            // Recomputes the category so that assignments saved since the scan take effect.
            mAppInfo.updateCategory(getAppCategory(mAppInfo.getPackageInfo()));
            // Favorite apps go only into favorites, never into a category or the most-used row.
            if(favoritesPakcages.contains(mAppInfo.getPackage())){
                mAppInfo.setIsOnFavorite(true);
                favoriteApps.add( mAppInfo);
            }else{

                // Only the first maxHighUsedAppsSize usage entries (most used first) are checked.
                // With a cap of 4, an app ranked sixth is not added even if the row has room.
                if(highUsedApps.size() < maxHighUsedAppsSize){
                    for(int j = 0; j< highuseapps.size() && j < maxHighUsedAppsSize ; j++){
                        if(highuseapps.get(j).get_package().equals(mAppInfo.getPackage())){
                            highUsedApps.add(this.allApps.get(i));
                            break;
                        }

                    }
                }
                // Every non-favorite app is placed in a category, whether or not it also entered
                // the most-used row.
                AddAppToCategory( mAppInfo);
            }
        }

        for(int i = 0 ; i < categories.size() ; i++){
            categories.get(i).sortApps();
        }

        List<AppCategory> newCategoryList = new ArrayList<>();

        // A category named in favoriteCategories leaves the category list and appears in favorites
        // as a wrapped AppInfo, so it is shown in only one place.
        for(int i = 0 ; i < categories.size() ; i++){
            if(favoriteCategories.contains(categories.get(i).getName())){
                favoriteApps.add(new AppInfo(context,categories.get(i)));
            }else{
                newCategoryList.add(categories.get(i));
            }
        }

        categories = new ArrayList<>();
        categories.addAll(newCategoryList);

        // The order comes from the Comparable implementations of AppCategory and AppInfo.
        Collections.sort(this.categories);
        Collections.sort(favoriteApps);
        Collections.sort(highUsedApps);
    }
    public List<AppCategory> getCategories() {
        return categories;
    }
    public List<AppInfo> getFavoriteApps() {
        return favoriteApps;
    }
    public ArrayList<AppInfo> getAllApps() {
        return allApps;
    }
    public List<AppInfo> getHighUsedApps() {
        return highUsedApps;
    }

    /**
     * Full scan: reads the favorites, fixed, favorite-category and user-category preferences plus
     * usage stats, then builds an AppInfo with its resolved icon for each launchable installed
     * package and groups it like reloadWithoutQuery does.
     */
    private void mapApps(){
        if(isRunning)
            return;
        isRunning = true;

        highUsedApps = new ArrayList<>();
        allApps = new ArrayList<>();
        categories = new ArrayList<>();
        favoriteApps = new ArrayList<>();

        allAddPackgs = new ArrayList<>();
        // Name of the chosen icon pack; the Default string makes getDrawableIconForPackage skip
        // pack loading.
        String customdrawablepackagename = new Behavior_values(context).getIconPack();

        fixedCategories = new Behavior_values(context).getFixedCategories();
        favoriteCategories = new Behavior_values(context).getFavoriteCategories();

        mLoaded = false;
        mPackagesDrawables = new HashMap<>();

        userCategories = new Behavior_values(context).getUserCategories();
        List<Usage.AppUsage> highuseapps = new ArrayList<>();
        int maxHighUsedAppsSize = 1 * Helper.getNumRoons(context);
        List<PackageInfo> installedpackages = context.getPackageManager().getInstalledPackages(0);
        List<String> favoritesPakcages = new Behavior_values(context).getFavoriteAppsPackageList();
        List<Usage.AppUsage> favoriteAppUsage = new ArrayList<>();
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
            highuseapps = new Usage(context).AppUsagelist(favoritesPakcages);
            // Usage times for favorites, attached below to the matching favorite AppInfo objects.
            favoriteAppUsage = new Usage(context).AppUsageFavoriteslist(favoritesPakcages);
        }

        for(int i = 0 ; i < installedpackages.size() ; i++){
            PackageInfo p= installedpackages.get(i);
            // Skips a package that was already added in this scan.
            if(!allAddPackgs.contains(p.applicationInfo.packageName)){
                // Excludes the fixed package list and any package without a launch intent.
                if(!isSystemPackage(p)){
                    String category = getAppCategory(p);
                    String name= p.applicationInfo.loadLabel(context.getPackageManager()).toString();
                    String packgname=p.applicationInfo.packageName;
                    Drawable drawable = getDrawableIconForPackage(p, p.applicationInfo.packageName, customdrawablepackagename);

                    AppInfo mAppInfo = new AppInfo(p, name, packgname, drawable, category, false, context);

                    if(favoritesPakcages.contains(packgname)){
                        mAppInfo.setIsOnFavorite(true);
                        // A favorite with no usage entry (for example zero visible time in the
                        // window) gets no usage attached.
                        for(int j = 0 ; j < favoriteAppUsage.size() ; j++){
                            if(favoriteAppUsage.get(j).get_package().equals(packgname))
                                mAppInfo.setAppUsage(favoriteAppUsage.get(j));
                        }
                        favoriteApps.add( mAppInfo);
                    }
                    else{

                        if(highUsedApps.size() < maxHighUsedAppsSize){
                            for(int j = 0; j< highuseapps.size() && j < maxHighUsedAppsSize ; j++){
                                if(highuseapps.get(j).get_package().equals(mAppInfo.getPackage())){
                                    highUsedApps.add(mAppInfo);
                                    break;
                                }
                            }
                        }
                        AddAppToCategory( mAppInfo);
                    }

                    // Every included app enters allApps, favorite or not; the search dialog uses
                    // this list.
                    allAddPackgs.add(packgname);
                    allApps.add(mAppInfo);
                }
            }
        }

        for(int i = 0 ; i < categories.size() ; i++){
            if(categories.get(i) == null)continue;
            categories.get(i).sortApps();
        }

        List<AppCategory> newCategoryList = new ArrayList<>();

        for(int i = 0 ; i < categories.size() ; i++){
            if(favoriteCategories.contains(categories.get(i).getName())){
                favoriteApps.add(new AppInfo(context,categories.get(i)));
            }else{
                newCategoryList.add(categories.get(i));
            }
        }

        categories = new ArrayList<>();
        categories.addAll(newCategoryList);
        Collections.sort(this.categories);
        Collections.sort(favoriteApps);
        Collections.sort(highUsedApps);
        isRunning = false;
    }
    /**
     * Returns the name of the first user category that lists the package. If two user categories
     * list it, the earlier one wins; with no match it falls back to Helper's default category.
     */
    private String getAppCategory(PackageInfo packageInfo){
        for(int i = 0 ; i < userCategories.size() ; i++){
            if(userCategories.get(i).getApps().contains(packageInfo.applicationInfo.packageName))
                return userCategories.get(i).getName();
        }
        return Helper.getDefaultCategory(context, packageInfo);
    }
    /**
     * Parses an icon pack's appfilter. It reads res/xml "appfilter" when present, otherwise
     * assets/appfilter.xml, and maps each item's component attribute to its drawable attribute;
     * the first mapping for a component is kept.
     */
    public void load(String name) {
        PackageManager pm = context.getPackageManager();
        XmlPullParser parser = null;
        InputStream appfilterstream = null;
        try{
            iconPackres = pm.getResourcesForApplication(name);
            int appFilterId = iconPackres.getIdentifier("appfilter", "xml", name);
            // getIdentifier returns 0 when the resource does not exist, which selects the assets
            // fallback.
            if (appFilterId > 0) {
                parser = iconPackres.getXml(appFilterId);
            } else {
                try {
                    appfilterstream = iconPackres.getAssets().open("appfilter.xml");
                    XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
                    factory.setNamespaceAware(true);
                    parser = factory.newPullParser();
                    parser.setInput(appfilterstream, "utf-8");
                } catch (IOException ignored) { }
            }
            // When no appfilter is found at all the parser stays null, the map stays empty, and
            // mLoaded is still set, so lookups fall back to name matching.
            if (parser != null) {
                int event = parser.getEventType();
                while (event != XmlPullParser.END_DOCUMENT) {
                    if (event == XmlPullParser.START_TAG && parser.getName().equals("item")) {
                        String component = null;
                        String drawable = null;
                        for (int i = 0; i < parser.getAttributeCount(); i++) {

                            if (parser.getAttributeName(i).equals("component")) {
                                component = parser.getAttributeValue(i);
                            } else if (parser.getAttributeName(i).equals("drawable")) {
                                drawable = parser.getAttributeValue(i);
                            }

                        }
                        // Keeps the first entry for a component, so a later duplicate item cannot
                        // override it.
                        if (!mPackagesDrawables.containsKey(component)) {
                            mPackagesDrawables.put(component, drawable);
                        }
                    }
                    event = parser.next();
                }
            }
            // Not reached when the pack package is missing; mLoaded then stays false and every
            // icon lookup calls load() again.
            mLoaded = true;
        }
        catch (PackageManager.NameNotFoundException | XmlPullParserException e) { }
        catch (IOException e) {
            e.printStackTrace();
        }
        finally {
            if (appfilterstream != null) {
                try { appfilterstream.close(); } catch (IOException ignored) { }
            }
        }


    }
    /**
     * Looks up a drawable by name in the icon pack's resources and returns null when the name is
     * absent. iconPackres must already be set.
     */
    private Drawable loadDrawable(String drawablename, String packagename) {
        final int id = iconPackres.getIdentifier(drawablename, "drawable", packagename);
        if (id > 0) {
            return iconPackres.getDrawable(id);
        } else {
            return null;
        }
    }
    /**
     * Resolves an app icon in three steps. It first tries the appfilter mapping for the app's
     * launch component. It then tries a drawable named after that component. If neither is found
     * it uses the app's own icon.
     */
    public Drawable getDrawableIconForPackage(PackageInfo p,String apppackagename, String iconPack) {

        // The Default choice skips icon-pack work entirely.
        if(iconPack.equals(context.getString(R.string.Default))){
            return p.applicationInfo.loadIcon(context.getPackageManager());
        }

        if (!mLoaded) {
            load(iconPack);
        }
        final PackageManager pm = context.getPackageManager();
        // ComponentName.toString() has the form "ComponentInfo{pkg/cls}", which is the key used in
        // mPackagesDrawables. Without a launch intent the key is null.
        String componentName = (pm.getLaunchIntentForPackage(apppackagename)!= null) ? pm.getLaunchIntentForPackage(apppackagename).getComponent().toString() : null;
        Drawable icon = null;
        String iconPackItemString = mPackagesDrawables.get(componentName);
        if (iconPackItemString != null) {
            icon = loadDrawable(iconPackItemString, iconPack);
        } else {
            if (componentName != null) {
                // Takes the text between the braces, lowercases it, and turns dots and slashes
                // into underscores; "ComponentInfo{org.sample.notes/org.sample.notes.Main}"
                // becomes "org_sample_notes_org_sample_notes_main".
                int start = componentName.indexOf("{") + 1;
                int finish = componentName.indexOf("}", start);
                // Without braces, start is 0 and finish is -1, so this check skips name matching.
                if (finish > start) {
                    final String iconName = componentName.substring(start, finish).toLowerCase(Locale.getDefault());

                    final String drawableName = iconName.replace(".", "_").replace("/", "_");
                    if (iconPackres != null && iconPackres.getIdentifier(drawableName, "drawable", iconPack) > 0) {
                        icon = loadDrawable(drawableName, iconPack);
                    }
                }
            }
        }

        // Falls back to the app's own icon whenever the pack has nothing for it.
        if(icon== null)
            return  p.applicationInfo.loadIcon(context.getPackageManager());
        return icon;
    }
    /**
     * Returns true for a fixed list of packages, this launcher among them, and for any package
     * with no launch intent; a true result keeps the package out of the model.
     */
    private boolean isSystemPackage(PackageInfo pi){
            return (
                    pi.applicationInfo.packageName.equals("com.google.android.googlequicksearchbox")
                    ||pi.applicationInfo.packageName.equals("com.qualcomm.qti.qms.service.telemetry")
                    || pi.applicationInfo.packageName.equals("com.telsalor.apps.infinitylauncher")
                    || pi.applicationInfo.packageName.equals("com.android.stk")
                    || pi.applicationInfo.packageName.equals("com.android.traceur")
                    || (context.getPackageManager().getLaunchIntentForPackage(pi.applicationInfo.packageName) == null)
                    );
    }
    /**
     * Adds the app to the first category whose name equals the app's category. If none matches, it
     * creates a category seeded with this app, taking its fixed and favorite flags from the cached
     * lists.
     */
    private void AddAppToCategory(AppInfo mAppInfo){
        for(int i = 0 ; i < categories.size() ; i++){
            if(categories.get(i).getName().equals(mAppInfo.getCategory())){
                categories.get(i).addApp(mAppInfo);
                return;
            }
        }
        String category = mAppInfo.getCategory();
        categories.add(new AppCategory(context, category ,fixedCategories.contains(category) , mAppInfo, favoriteCategories.contains(category)));
    }
    /**
     * Callback run after a scan or regroup has finished updating the lists.
     */
    public interface onReloadListener{
        public abstract void finished();
    }
    /**
     * Non-static inner class, so it is created from an AppList instance; it reads usage statistics
     * for ranking apps.
     */
    public class Usage {
        private Context context;
        public Usage(Context context){
            this.context = context;
        }
        /**
         * Pairs a package name with its total visible time in the query window.
         */
        public class AppUsage implements Comparable<AppUsage>{
            private long usageTime;
            private String _package;
            public AppUsage (String _package, long usageTime){
               this._package = _package;
               this.usageTime = usageTime;
            }
            public long getUsageTime() {
                return usageTime;
            }
            public String get_package() {
                return _package;
            }
            @Override
            public int compareTo(AppUsage o) {
                // Orders by usage time in descending order, so the most used package sorts first.
                // Equal times compare as 0.
                return Long.compare(o.getUsageTime(), this.usageTime);
            }
        }
        /**
         * Returns non-favorite, non-excluded packages with their visible time over the last three
         * days, most used first. It returns an empty list when Helper reports no usage-stats
         * access.
         */
        public List<AppUsage> AppUsagelist(List<String> favoritesPackages){
            if (Helper.canAccessUsegeStats(context)) {
                Calendar startDate = Calendar.getInstance();
                // The window runs from now minus three calendar days to now.
                startDate.add(Calendar.DATE,-3);
                Calendar endDate = Calendar.getInstance();
                UsageStatsManager usageStatsManager = (UsageStatsManager)context.getSystemService(Context.USAGE_STATS_SERVICE);
                // The result maps each package name to its usage aggregated over the window.
                Map<String, UsageStats> lUsageStatsMap = usageStatsManager.queryAndAggregateUsageStats(startDate.getTimeInMillis(), endDate.getTimeInMillis());
                List<AppUsage> appUsageList = new ArrayList<>();
                for (UsageStats u : lUsageStatsMap.values()){

                    // An exception while checking one entry skips only that entry.
                    try{
                        if(!favoritesPackages.contains(u.getPackageName()) && u != null && !isSystemPackage(u.getPackageName())){
                            appUsageList.add(new AppUsage(u.getPackageName(), u.getTotalTimeVisible()));
                        }
                    }catch (Exception ex){

                    }

                }
                Collections.sort(appUsageList);
                return  appUsageList;
            }else{
                return new ArrayList<>();
            }
        }
        /**
         * The same exclusion rule as the outer isSystemPackage, applied to a bare package name.
         */
        private boolean isSystemPackage(String packageName){
            return (
                    packageName.equals("com.google.android.googlequicksearchbox")
                            ||packageName.equals("com.qualcomm.qti.qms.service.telemetry")
                            || packageName.equals("com.telsalor.apps.infinitylauncher")
                            || packageName.equals("com.android.stk")
                            || packageName.equals("com.android.traceur")
                            || (context.getPackageManager().getLaunchIntentForPackage(packageName) == null)
            );
        }
        /**
         * Counterpart of AppUsagelist for favorites. It keeps only favorites with visible time
         * above zero, uses the same three-day window, sorts most used first, and returns an empty
         * list without usage-stats access.
         */
        public List<AppUsage> AppUsageFavoriteslist(List<String> favoritesPackages){
            if (Helper.canAccessUsegeStats(context)) {
                Calendar startDate = Calendar.getInstance();
                startDate.add(Calendar.DATE,-3);
                Calendar endDate = Calendar.getInstance();
                UsageStatsManager usageStatsManager = (UsageStatsManager)context.getSystemService(Context.USAGE_STATS_SERVICE);
                Map<String, UsageStats> lUsageStatsMap = usageStatsManager.queryAndAggregateUsageStats(startDate.getTimeInMillis(), endDate.getTimeInMillis());
                List<AppUsage> appUsageList = new ArrayList<>();
                for (UsageStats u : lUsageStatsMap.values()){
                    if(favoritesPackages.contains(u.getPackageName()) && u != null && u.getTotalTimeVisible() > 0 && !isSystemPackage(u.getPackageName()) ){
                        appUsageList.add(new AppUsage(u.getPackageName(), u.getTotalTimeVisible()));
                    }

                }
                Collections.sort(appUsageList);
                return appUsageList;
            }else{
                return new ArrayList<>();
            }
        }
    }
}
