/*
 * Settings screen where the user picks an icon pack, a color palette taken from the wallpaper or
 * from two custom colors, the dock opacity, and the home-screen watch's visibility, style and
 * color, saving each choice through Behavior_values. onCreate collects the icon-pack apps first,
 * then initViews wires every control. initViews reads the wallpaper and builds the palette only
 * when Helper.checkStoragePermission passes; otherwise it sends the user back to MainActivity and
 * finishes. Colors live in the shared colorHelper field, which is replaced whenever the palette
 * changes. Its extraction listener repaints the dock, the preview card and the watch pager, and
 * the dock opacity itself is saved only in finish.
 */
package com.telsalor.apps.infinitylauncher.Themes.Infinity.Activitys;

import android.app.WallpaperManager;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.palette.graphics.Palette;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.telsalor.apps.infinitylauncher.Activitys.LoginActivity;
import com.telsalor.apps.infinitylauncher.Adapters.RecycleViewIconPackAdapter;
import com.telsalor.apps.infinitylauncher.Helpers.Helper;
import com.telsalor.apps.infinitylauncher.Objects.Behavior_values;
import com.telsalor.apps.infinitylauncher.R;
import com.telsalor.apps.infinitylauncher.Themes.Infinity.Adapters.CustomWatchTypePagerAdapter;
import com.telsalor.apps.infinitylauncher.Themes.Infinity.Adapters.RecycleViewPaletteColorsAdapter;
import com.telsalor.apps.infinitylauncher.Themes.Infinity.Objects.AppInfo;
import com.telsalor.apps.infinitylauncher.Themes.Infinity.Objects.CalendarView;
import com.telsalor.apps.infinitylauncher.Themes.Infinity.Objects.SlidingTabLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import me.jfenn.colorpickerdialog.dialogs.ColorPickerDialog;
import me.jfenn.colorpickerdialog.interfaces.OnColorPickedListener;

public class CustomizationActivity extends AppCompatActivity {
    private Button bt_back;
    private RecyclerView rvIconPacks;
    private List<AppInfo> iconPackApps = new ArrayList<>();
    private RecycleViewIconPackAdapter iconPackAdapter;
    private Behavior_values bv;
    private Switch swMainscreenWatch;
    private LinearLayout llWatchStyle;
    private Bitmap wallpaper = null;
    private TextView tv_changeWatchColor;
    private RecyclerView rvPaletteColors;
    private SeekBar sbDockColorOpacity;
    private CardView cvMainScreenDock;
    private ImageView ivWallpaper,ivWallpaper2,ivWallpaperPalette;
    /**
     * Runs when a ColorHelper has worked out its colors. It keeps that helper, then paints the
     * dock at the seek bar's current progress, the preview card in the accent color and its text
     * in the contrast color. setUpColors builds a ColorHelper with this listener before initViews
     * creates the pager adapter, so the adapter can still be null here.
     */
    private Helper.onExtractColorsListenner onExtractColorsListenner = new Helper.onExtractColorsListenner() {
        @Override
        public void onExtract(Helper.ColorHelper colorHelper) {
            CustomizationActivity.this.colorHelper = colorHelper;
            cvMainScreenDock.setCardBackgroundColor(CustomizationActivity.this.colorHelper.getDockColor(sbDockColorOpacity.getProgress()));
            cvTestePallet.setCardBackgroundColor(CustomizationActivity.this.colorHelper.getAssentColor());
            tvTestePallet.setTextColor(CustomizationActivity.this.colorHelper.getContrastColor());
            if(watchTypesPagerAdapter != null){
                watchTypesPagerAdapter.updateColorhelper(CustomizationActivity.this.colorHelper);
            }
        }
    };
    /**
     * Placeholder until setUpColors replaces it. The watch views and pager adapter take whichever
     * instance exists when initViews builds them.
     */
    private Helper.ColorHelper colorHelper = new Helper.ColorHelper();
    private SlidingTabLayout tabsMainScreen;
    private ViewPager vpWatchType;
    private CustomWatchTypePagerAdapter watchTypesPagerAdapter;
    private CardView cvTestePallet;
    private TextView tvTestePallet;
    private FirebaseUser mUser;

    private int LOCATION_PERMISSION_REQUEST_CODE = 1;

    /**
     * The dock opacity is saved here, as the seek bar progress turned to a string, on every
     * finish. That includes the redirect in initViews, and by then the seek bar already holds the
     * stored value.
     */
    @Override
    public void finish() {
        super.finish();
        bv.saveMainScreenDockColor("" + sbDockColorOpacity.getProgress());
        overridePendingTransition(R.anim.right_to_left, R.anim.right_to_left_exit);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_customization);

        // Must run before initViews, because the icon-pack adapter built there wraps iconPackApps
        // as it stands.
        findIconPackApplications();

        // Init components
        initViews();
    }

    /**
     * Caches the signed-in user on first call. With no user it opens LoginActivity, finishes this
     * screen and returns null, so a caller must handle null.
     */
    private FirebaseUser getFirebaseUser() {
        if (this.mUser == null) {
            this.mUser = FirebaseAuth.getInstance().getCurrentUser();
            if (this.mUser == null) {
                startActivity(new Intent(this, LoginActivity.class));
                finish();
                return null;
            }
        }
        return this.mUser;
    }

    private void initViews() {

        // Every later read of stored settings goes through bv, so it must exist before the views
        // are set up.
        bv = new Behavior_values(this);

        ivWallpaper = findViewById(R.id.ivWallpaper);
        ivWallpaper2 = findViewById(R.id.ivWallpaper2);
        ivWallpaperPalette = findViewById(R.id.ivWallpaperPalette);


        cvMainScreenDock = findViewById(R.id.cvFavoriteApps);
        tv_changeWatchColor = findViewById(R.id.tvChangeWatchColor);
        rvPaletteColors = findViewById(R.id.rvPaletteColors);
        sbDockColorOpacity = findViewById(R.id.sbDockColorOpacity);
        // Progress runs 0 to 255 and feeds getDockColor. The stored value is restored before the
        // listener is attached at 145, so restoring it does not trigger onProgressChanged.
        sbDockColorOpacity.setMin(0);
        sbDockColorOpacity.setMax(255);
        sbDockColorOpacity.setProgress(bv.getMainScreenDockColor());

        cvTestePallet = findViewById(R.id.cvTestePallet);
        tvTestePallet = findViewById(R.id.tvTestePallet);
        vpWatchType = findViewById(R.id.vpWatchType);

        llWatchStyle = findViewById(R.id.llWatchStyle);

        sbDockColorOpacity.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // Recolors the dock preview live while dragging. The new value is not saved until
                // finish.
                cvMainScreenDock.setCardBackgroundColor(colorHelper.getDockColor(i));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // A wallpaper whose drawable is not a BitmapDrawable makes the cast throw. The exception
        // is swallowed and wallpaper stays null, so setUpColors takes its no-wallpaper branch.
        // setUpColors runs here, before the watch views are built below, so they receive the
        // wallpaper-based helper.
        if (Helper.checkStoragePermission(this)) {
            WallpaperManager wm = WallpaperManager.getInstance(this);
            try {
                wallpaper = ((BitmapDrawable) wm.getDrawable()).getBitmap();
            } catch (Exception e) {
            }
            setUpColors();
        } else {
            // finish does not end this method, so the rest of the setup below still runs on the
            // closing activity, using the default colorHelper.
            startActivity(new Intent(this, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
            overridePendingTransition(0, 0);
            finish();
        }


        bt_back = findViewById(R.id.bt_back);
        bt_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        rvIconPacks = findViewById(R.id.rvIconPacks);
        // The grid column count comes from Helper.getNumRoons.
        rvIconPacks.setLayoutManager(new GridLayoutManager(this, Helper.getNumRoons(this)));

        iconPackAdapter = new RecycleViewIconPackAdapter(this, iconPackApps, new RecycleViewIconPackAdapter.appOnClickListenner() {
            @Override
            public void onClick(AppInfo ai) {
                // The MainActivity flag is raised on every tap, even when setIconPack returns
                // false. The list is refreshed only when it returns true.
                MainActivity.iconPackChanged = true;
                if(bv.setIconPack(ai.getPackage())){
                    iconPackAdapter.updateData();
                }
            }
        });


        rvIconPacks.setAdapter(iconPackAdapter);

        swMainscreenWatch = findViewById(R.id.swMainScreenWatchVisibility);
        // The checked state is restored before the listener is attached, so this initial
        // setChecked does not write the value back.
        swMainscreenWatch.setChecked(bv.getMainScreenWatchVisibility());
        swMainscreenWatch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                bv.setMainScreenWatchVisibility(b);
                llWatchStyle.setVisibility(b ? View.VISIBLE : View.GONE);
            }
        });

        llWatchStyle.setVisibility(bv.getMainScreenWatchVisibility() ? View.VISIBLE : View.GONE);

        List<CalendarView> watchTypes = new ArrayList<>();

        watchTypes.add(new CalendarView(this, colorHelper, CalendarView.WATCH_MAXSIZE, true));
        watchTypes.add(new CalendarView(this, colorHelper, CalendarView.WATCH_MINIMAL, true));
        watchTypes.add(new CalendarView(this, colorHelper, CalendarView.WATCH_MINIMAL_HIDE_CALENDAR, true));
        watchTypes.add(new CalendarView(this, colorHelper, CalendarView.WATCH_MINIMAL_TRANSPARENT, true));
        watchTypes.add(new CalendarView(this, colorHelper, CalendarView.WATCH_MINIMAL_HIDE_CALENDAR_TRANSPARENT, true));

        watchTypesPagerAdapter = new CustomWatchTypePagerAdapter(this, watchTypes, 0.80f, colorHelper);
        vpWatchType.setAdapter(watchTypesPagerAdapter);


        vpWatchType.setCurrentItem(bv.getCalendarType() - 1);

        vpWatchType.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // onPageScrolled fires repeatedly during a drag, with position being the leftmost
                // visible page. The type is therefore saved continuously: dragging from page 1
                // toward page 2 keeps saving page 1's type until the scroll settles on page 2. The
                // color link is shown only for the two transparent styles.
                CalendarView c = watchTypes.get(position);
                int i = c.getCalendarType();
                bv.setCalendarType(i);
                tv_changeWatchColor.setVisibility(i == CalendarView.WATCH_MINIMAL_HIDE_CALENDAR_TRANSPARENT || i == CalendarView.WATCH_MINIMAL_TRANSPARENT ? View.VISIBLE : View.INVISIBLE);
            }

            @Override
            public void onPageSelected(int position) {
            }
            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        // The page listener is added after setCurrentItem and only runs on scroll, so the startup
        // visibility of the color link is set here by the same rule.
        int i = bv.getCalendarType();
        tv_changeWatchColor.setVisibility(i == CalendarView.WATCH_MINIMAL_HIDE_CALENDAR_TRANSPARENT || i == CalendarView.WATCH_MINIMAL_TRANSPARENT ? View.VISIBLE : View.INVISIBLE);

        tv_changeWatchColor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The picker opens only while the watch is visible; otherwise a toast explains
                // why. Its starting color is parsed from the stored hex string with
                // Color.parseColor.
                if (bv.getMainScreenWatchVisibility()) {
                    new ColorPickerDialog()
                            .withTitle(getString(R.string.MainScreenWidgetColor))
                            .withPresets(Color.RED, Color.GREEN, Color.BLUE, Color.GRAY, Color.WHITE, Color.BLACK)
                            .withAlphaEnabled(false)
                            .withCornerRadiusPx(20)
                            .withColor(Color.parseColor(bv.getMainScreenWatchColor()))
                            .withListener(new OnColorPickedListener<ColorPickerDialog>() {
                                @Override
                                public void onColorPicked(ColorPickerDialog dialog, int color) {
                                    String hex, hexColor;
                                    hex = Integer.toHexString(color);
                                    // Integer.toHexString drops leading zeros, so the string is
                                    // padded back to eight ARGB digits. For example, 0x00ABCDEF
                                    // gives "abcdef" and becomes "#00abcdef"; 0x0ABCDEF0 gives
                                    // "abcdef0" and becomes "#0abcdef0"; 0xFFABCDEF becomes
                                    // "#ffabcdef".
                                    hexColor = hex.length() == 6 ? "#00" + hex : (hex.length() == 7 ? "#0" + hex : "#" + hex);
                                    bv.saveMainScreenWatchColor(hexColor);
                                    // The same helper is handed to the pager adapter again, the
                                    // call used elsewhere after any color change.
                                    watchTypesPagerAdapter.updateColorhelper(colorHelper);
                                }
                            })
                            .show(getSupportFragmentManager(), "colorPicker");
                } else {
                    Toast.makeText(CustomizationActivity.this, R.string.mainscreenWatchFailMSG, Toast.LENGTH_SHORT).show();
                }
            }
        });
        tabsMainScreen = findViewById(R.id.slidingTabLayout);


        // Same indicator colour for every tab
        tabsMainScreen.setCustomTabColorizer(
                Color.LTGRAY,
                new SlidingTabLayout.TabColorizer() {
                    @Override
                    public int getIndicatorColor(int position) {
                        return Color.LTGRAY;
                    }
                });

        // Attached after vpWatchType has its adapter, so the tab strip is built from the adapter's
        // pages.
        tabsMainScreen.setViewPager(vpWatchType);

        // The first dock color comes from the context overload of getDockColor. Later updates use
        // the seek bar progress, either in the listener or in the extraction callback.
        cvMainScreenDock.setCardBackgroundColor(colorHelper.getDockColor(this));
    }

    /**
     * Builds the palette list and a fresh ColorHelper. With a wallpaper, it shows the wallpaper in
     * three previews and fills the list asynchronously from a Palette. Without one, it shows only
     * Default and Custom at once. It runs again after custom colors are saved, which rebuilds the
     * list so the Custom entry shows the new colors.
     */
    private void setUpColors() {
        // Default and Custom are added first. The no-wallpaper branch uses this list as is, while
        // the Palette callback clears and rebuilds it.
        List<RecycleViewPaletteColorsAdapter.PaletteColorDataHolder> paletts = new ArrayList<>();

        paletts.add(new RecycleViewPaletteColorsAdapter.PaletteColorDataHolder(RecycleViewPaletteColorsAdapter.Default,
                "Padr\u00e3o",
                Color.WHITE,
                Color.BLACK
        ));

        paletts.add(new RecycleViewPaletteColorsAdapter.PaletteColorDataHolder(RecycleViewPaletteColorsAdapter.Custom,
                "Custom",
                bv.getCustomPalletMainColor(),
                bv.getCustomPalletTextColor()
        ));

        // Replaces the placeholder helper with one built from the wallpaper, which may be null.
        // The extraction listener then repaints the previews.
        colorHelper = new Helper.ColorHelper(this, wallpaper, onExtractColorsListenner);

        if (wallpaper != null) {

            Glide
                    .with(this)
                    .load(wallpaper)
                    .into(ivWallpaper);

            Glide
                    .with(this)
                    .load(wallpaper)
                    .into(ivWallpaper2);

            Glide
                    .with(this)
                    .load(wallpaper)
                    .into(ivWallpaperPalette);

            // generate works asynchronously, so the grid and adapter for this branch are set only
            // inside the callback. Until it runs, the palette grid has no adapter.
            Palette.from(wallpaper).generate(new Palette.PaletteAsyncListener() {
                @Override
                public void onGenerated(@NonNull Palette palette) {

                    // The wallpaper's swatches come first; Default and Custom follow them.
                    paletts.clear();
                    rvPaletteColors.setLayoutManager(new GridLayoutManager(CustomizationActivity.this, 4));

                    // Any swatch can be missing from a given wallpaper, and only present ones are
                    // added, so the list holds 2 to 9 entries. A wallpaper yielding only Vibrant
                    // and Dominant gives four entries: Vibrant, Dominant, Default, Custom.
                    if(palette.getLightVibrantSwatch() != null) {
                        paletts.add(new RecycleViewPaletteColorsAdapter.PaletteColorDataHolder(RecycleViewPaletteColorsAdapter.LightVibrant,
                                "Light Vibrant",
                                palette.getLightVibrantSwatch().getRgb(),
                                palette.getLightVibrantSwatch().getTitleTextColor()
                        ));
                    }

                    if(palette.getVibrantSwatch() != null) {
                        paletts.add(new RecycleViewPaletteColorsAdapter.PaletteColorDataHolder(RecycleViewPaletteColorsAdapter.Vibrant,
                                "Vibrant",
                                palette.getVibrantSwatch().getRgb(),
                                palette.getVibrantSwatch().getTitleTextColor()
                        ));
                    }

                    if(palette.getDarkVibrantSwatch() != null) {
                        paletts.add(new RecycleViewPaletteColorsAdapter.PaletteColorDataHolder(RecycleViewPaletteColorsAdapter.DarkVibrant,
                                "Dark Vibrant",
                                palette.getDarkVibrantSwatch().getRgb(),
                                palette.getDarkVibrantSwatch().getTitleTextColor()
                        ));
                    }

                    if(palette.getLightMutedSwatch() != null) {
                        paletts.add(new RecycleViewPaletteColorsAdapter.PaletteColorDataHolder(RecycleViewPaletteColorsAdapter.LightMuted,
                                "Light Muted",
                                palette.getLightMutedSwatch().getRgb(),
                                palette.getLightMutedSwatch().getTitleTextColor()
                        ));
                    }

                    if(palette.getMutedSwatch() != null) {
                        paletts.add(new RecycleViewPaletteColorsAdapter.PaletteColorDataHolder(RecycleViewPaletteColorsAdapter.Muted,
                                "Muted",
                                palette.getMutedSwatch().getRgb(),
                                palette.getMutedSwatch().getTitleTextColor()
                        ));
                    }

                    if(palette.getDarkMutedSwatch() != null) {
                        paletts.add(new RecycleViewPaletteColorsAdapter.PaletteColorDataHolder(RecycleViewPaletteColorsAdapter.DarkMuted,
                                "Dark Muted",
                                palette.getDarkMutedSwatch().getRgb(),
                                palette.getDarkMutedSwatch().getTitleTextColor()
                        ));
                    }

                    if(palette.getDominantSwatch() != null) {
                        paletts.add(new RecycleViewPaletteColorsAdapter.PaletteColorDataHolder(RecycleViewPaletteColorsAdapter.Dominant,
                                "Dominant",
                                palette.getDominantSwatch().getRgb(),
                                palette.getDominantSwatch().getTitleTextColor()
                        ));
                    }

                    paletts.add(new RecycleViewPaletteColorsAdapter.PaletteColorDataHolder(RecycleViewPaletteColorsAdapter.Default,
                            "Padr\u00e3o",
                            Color.WHITE,
                            Color.BLACK
                    ));

                    paletts.add(new RecycleViewPaletteColorsAdapter.PaletteColorDataHolder(RecycleViewPaletteColorsAdapter.Custom,
                            "Custom",
                            bv.getCustomPalletMainColor(),
                            bv.getCustomPalletTextColor()
                    ));

                    // The stored palette type is passed in so the adapter can mark the current
                    // choice. Tapping Custom starts the two-dialog picker. Any other entry saves
                    // its type and builds a new ColorHelper, whose listener repaints the previews
                    // before the pager receives it.
                    rvPaletteColors.setAdapter(new RecycleViewPaletteColorsAdapter(CustomizationActivity.this, paletts, bv.getPaletteColor(), new RecycleViewPaletteColorsAdapter.onClickListenner() {
                        @Override
                        public void onClick(RecycleViewPaletteColorsAdapter.PaletteColorDataHolder palett) {
                            if(palett.getType() == RecycleViewPaletteColorsAdapter.Custom){
                                getCustomColorPallet();
                            } else {
                                bv.setPaletteColor(palett.getType());

                                colorHelper = new Helper.ColorHelper(CustomizationActivity.this, wallpaper, onExtractColorsListenner);
                                watchTypesPagerAdapter.updateColorhelper(colorHelper);
                            }
                        }
                    }));
                }
            });
        } else {
            rvPaletteColors.setLayoutManager(new GridLayoutManager(CustomizationActivity.this, 4));
            // Same click handling as the wallpaper branch, over only the Default and Custom
            // entries.
            rvPaletteColors.setAdapter(new RecycleViewPaletteColorsAdapter(CustomizationActivity.this, paletts, bv.getPaletteColor(), new RecycleViewPaletteColorsAdapter.onClickListenner() {
                @Override
                public void onClick(RecycleViewPaletteColorsAdapter.PaletteColorDataHolder palett) {
                    if(palett.getType() == RecycleViewPaletteColorsAdapter.Custom){
                        getCustomColorPallet();
                    } else {
                        bv.setPaletteColor(palett.getType());

                        colorHelper = new Helper.ColorHelper(CustomizationActivity.this, wallpaper, onExtractColorsListenner);
                        watchTypesPagerAdapter.updateColorhelper(colorHelper);
                    }
                }
            }));
        }
    }

    /**
     * First of two chained dialogs, picking the accent color, starting from the stored custom main
     * color. The picked color is padded to eight hex digits as in the watch picker and passed on.
     * Nothing is saved until the second dialog's listener runs.
     */
    private void getCustomColorPallet() {
        new ColorPickerDialog()
                .withTitle(getString(R.string.AssentColor))
                .withPresets(Color.RED, Color.GREEN, Color.BLUE, Color.GRAY, Color.WHITE, Color.BLACK)
                .withAlphaEnabled(false)
                .withCornerRadiusPx(20)
                .withColor(bv.getCustomPalletMainColor())
                .withListener(new OnColorPickedListener<ColorPickerDialog>() {
                    @Override
                    public void onColorPicked(ColorPickerDialog dialog, int color) {
                        String hex, hexColor;
                        hex = Integer.toHexString(color);
                        hexColor = hex.length() == 6 ? "#00" + hex : (hex.length() == 7 ? "#0" + hex : "#" + hex);
                        getCustomColorTextPallet(hexColor);
                    }
                })
                .show(getSupportFragmentManager(), "AssentColorPicker");
    }

    /**
     * Second dialog, picking the contrast color, starting from the stored custom text color.
     * AssentColor is the hex string chosen in the first dialog.
     */
    private void getCustomColorTextPallet(String AssentColor) {
        new ColorPickerDialog()
                .withTitle(getString(R.string.ContrastColor))
                .withPresets(Color.RED, Color.GREEN, Color.BLUE, Color.GRAY, Color.WHITE, Color.BLACK)
                .withAlphaEnabled(false)
                .withCornerRadiusPx(20)
                .withColor(bv.getCustomPalletTextColor())
                .withListener(new OnColorPickedListener<ColorPickerDialog>() {
                    @Override
                    public void onColorPicked(ColorPickerDialog dialog, int color) {
                        String hex, hexColor;
                        hex = Integer.toHexString(color);
                        hexColor = hex.length() == 6 ? "#00" + hex : (hex.length() == 7 ? "#0" + hex : "#" + hex);

                        // Both colors are saved together and Custom becomes the active palette.
                        // The helper is then rebuilt so it reads the new values.
                        bv.saveCustomPallet(AssentColor, hexColor);
                        bv.setPaletteColor(RecycleViewPaletteColorsAdapter.Custom);

                        colorHelper = new Helper.ColorHelper(CustomizationActivity.this, wallpaper, onExtractColorsListenner);
                        watchTypesPagerAdapter.updateColorhelper(colorHelper);

                        // Rebuilds the whole palette section, including the wallpaper previews and
                        // Palette generation, so the Custom entry shows the saved colors.
                        setUpColors();
                    }
                })
                .show(getSupportFragmentManager(), "AssentColorPicker");

    }

    /**
     * Collects the package names of activities that answer the theme intent, then scans all
     * installed packages and builds an AppInfo for each match, adding the entries to iconPackApps.
     * Per installed package, the name check is a linear search of the collected names.
     */
    private void findIconPackApplications() {

        PackageManager pm = getPackageManager();
        final List<ResolveInfo> adwLauncherThemePackages = pm.queryIntentActivities(new Intent("org.adw.launcher.THEMES"), PackageManager.GET_META_DATA);

        List<String> adwPackagesName = new ArrayList<>();

        for (int i = 0; i < adwLauncherThemePackages.size(); i++) {
            adwPackagesName.add(adwLauncherThemePackages.get(i).activityInfo.packageName);
        }

        List<PackageInfo> packageInfoList = getPackageManager().getInstalledPackages(0);

        for (int i = 0; i < packageInfoList.size(); i++) {
            PackageInfo packInfo = packageInfoList.get(i);
            String packageName = packInfo.applicationInfo.packageName;
            if (adwPackagesName.contains(packageName)) {
                String category = Helper.getDefaultCategory(this, packInfo);
                String appName = packInfo.applicationInfo.loadLabel(getPackageManager()).toString();
                Drawable icon = packInfo.applicationInfo.loadIcon(getPackageManager());
                AppInfo newApp = new AppInfo(packInfo, appName, packageName, icon, category, false, this);
                iconPackApps.add(newApp);

                // Stops the scan once as many apps have been added as names were collected. For
                // example, with three theme packages the loop breaks at the third match instead of
                // visiting every remaining installed package.
                if(iconPackApps.size() == adwPackagesName.size()) {
                    break;
                }
            }
        }

        // Entry for using no icon pack. It has a null PackageInfo, uses the Default string as both
        // label and package, and uses the launcher's own icon. It is added after the loop, so it
        // never counts toward the early break.
        AppInfo defaultApp = new AppInfo(null, getString(R.string.Default), getString(R.string.Default), getResources().getDrawable(R.mipmap.ic_launcher), "",false, this);
        iconPackApps.add(defaultApp);

        // Ordering comes from AppInfo's own natural ordering, which also decides where the Default
        // entry lands among the packs.
        Collections.sort(iconPackApps);
    }
}
