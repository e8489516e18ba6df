/*
 * onCreate reads every saved value once and sets each switch to it. All later changes then go
 * through one shared listener, which tells the switches apart and calls the matching setter. The
 * weather switch alone has an extra step: turning it on without the location permission asks for
 * it. The answer comes back through onRequestPermissionsResult, which reads the saved value again.
 * Leaving goes through finish, which plays the exit animation.
 */
package com.telsalor.apps.infinitylauncher.Themes.Infinity.Activitys;

import android.Manifest;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.Switch;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.telsalor.apps.infinitylauncher.Helpers.Helper;
import com.telsalor.apps.infinitylauncher.Objects.Behavior_values;
import com.telsalor.apps.infinitylauncher.R;

/**
 * Behavior screen for the Infinity theme: one switch per setting, showing the saved value and
 * saving each change. The Behavior_values setters raise the reload or restart flag themselves,
 * and MainActivity acts on it when it resumes.
 */
public class BehaviorActivity extends AppCompatActivity {
    private Button bt_back;
    /**
     * Created in initViews before any switch gets its listener, so the listener never sees it
     * null.
     */
    private Behavior_values bv;
    private Switch swDarkTheme, swHideStatusBar, swDisableNewsScreen, swAllowNews, swWeather, swTempUnit,
            swWidgetsOnPages, swBottomWidgets, swMinimalStyle, swSmallerCategories;

    /**
     * Matched in onRequestPermissionsResult to tell this location request from any other; Helper's
     * storage request uses 2.
     */
    private int LOCATION_PERMISSION_REQUEST_CODE = 1;

    private CompoundButton.OnCheckedChangeListener onSwitchChanged = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
            // Switches are compared by reference, since each field holds the exact Switch set up
            // in initViews; so one listener serves all ten. A button that matches none saves
            // nothing.
            if (compoundButton == swDarkTheme) bv.setDarkThemeStatus(b);
            else if (compoundButton == swHideStatusBar) bv.setHideStatusBar(b);
            else if (compoundButton == swDisableNewsScreen) bv.setDisableNewsScreen(b);
            else if (compoundButton == swAllowNews) bv.setAllowNews(b);
            else if (compoundButton == swTempUnit) bv.setTempUnit(b ? "imperial" : "metric");
            else if (compoundButton == swWidgetsOnPages) bv.setGoogleFragmentWidgetOnPages(b);
            else if (compoundButton == swBottomWidgets) bv.setMainScreenBottomWidgets(b);
            else if (compoundButton == swMinimalStyle) bv.setMinimalStyle(b);
            else if (compoundButton == swSmallerCategories) bv.setSmillerCategoryStatus(b);
            else if (compoundButton == swWeather) {
                // Saved before asking, so the setting reads as on while the permission prompt is
                // open.
                bv.setReadWeatherStatus(b);
                // The weather needs the location; without the permission getReadWeatherStatus
                // turns the setting off again.
                if (b && !Helper.checkLocationPermission(BehaviorActivity.this)) {
                    // Both fine and coarse location are asked for, but
                    // Helper.checkLocationPermission checks only fine.
                    requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                            Manifest.permission.ACCESS_COARSE_LOCATION}, LOCATION_PERMISSION_REQUEST_CODE);
                }
            }
        }
    };

    @Override
    public void finish() {
        super.finish();
        // Runs after super.finish so the slide animation replaces the default exit; the back
        // button's click also ends up here.
        overridePendingTransition(R.anim.right_to_left, R.anim.right_to_left_exit);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_behavior);
        // The views exist only after setContentView, so initViews must follow it.
        initViews();
    }

    private void initViews() {
        bv = new Behavior_values(this);

        bt_back = findViewById(R.id.bt_back);
        bt_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        swDarkTheme = setUpSwitch(R.id.swDarkTheme, bv.getDarkThemeStatus());
        swHideStatusBar = setUpSwitch(R.id.swHideStatusBar, bv.getHideStatusBarForceReload());
        swDisableNewsScreen = setUpSwitch(R.id.swDisableNewsScreen, bv.getDisableNewsScreen());
        swAllowNews = setUpSwitch(R.id.swAllowNews, bv.getAllowNewss());
        swWeather = setUpSwitch(R.id.swWeather, bv.getReadWeatherStatus());
        // Any saved unit other than "imperial", such as "metric", shows unchecked; the listener
        // writes back only those two strings.
        swTempUnit = setUpSwitch(R.id.swTempUnit, bv.getTempUnit().equals("imperial"));
        swWidgetsOnPages = setUpSwitch(R.id.swWidgetsOnPages, bv.getGoogleFragmentWidgetOnPages());
        swBottomWidgets = setUpSwitch(R.id.swBottomWidgets, bv.getMainScreenBottomWidgetsForceReload());
        swMinimalStyle = setUpSwitch(R.id.swMinimalStyle, bv.getMinimalStyle());
        swSmallerCategories = setUpSwitch(R.id.swSmallerCategories, bv.getSmillerCategoryStatus());
    }

    /**
     * The saved value is shown before the listener is set, so showing it saves nothing.
     */
    private Switch setUpSwitch(int id, boolean checked) {
        Switch sw = findViewById(id);
        sw.setChecked(checked);
        sw.setOnCheckedChangeListener(onSwitchChanged);
        return sw;
    }

    /**
     * Shows the weather setting as it now stands: on when the permission was granted, off (and
     * saved off by getReadWeatherStatus) when it was refused.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == LOCATION_PERMISSION_REQUEST_CODE) {
            // Runs for any answer to this request code. If the permission was refused, the value
            // read back is false. The switch then goes from on to off, which fires onSwitchChanged
            // with false, so setReadWeatherStatus(false) runs and nothing is asked again. If it
            // was granted, the switch is already on, and nothing fires.
            swWeather.setChecked(bv.getReadWeatherStatus());
        }
    }
}
