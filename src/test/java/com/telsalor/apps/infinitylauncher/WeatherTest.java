/*
 * Checks the weather card on the news page. When turned on, it shows the description and
 * temperature at the device's last known location, in the chosen unit, with an icon. When turned
 * off, or when location permission is denied, the card stays hidden, and a denial also switches
 * the setting off. With no last known location, the card shows a waiting message until a location
 * update arrives. The weather for that fix then replaces the message, and no update listener is
 * left behind.
 */
package com.telsalor.apps.infinitylauncher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.telsalor.apps.infinitylauncher.Objects.Behavior_values;
import com.telsalor.apps.infinitylauncher.Themes.Infinity.Activitys.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/**
 * Job 8: the news page's weather card, from the stand-in weather service at the device's last
 * known location (New York), in the unit chosen.
 */
@RunWith(RobolectricTestRunner.class)
public class WeatherTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private Behavior_values bv;

    @Before
    public void setUp() {
        Device.setUp();
        // A fresh settings object for each test, over the application context; each test sets only
        // what it needs.
        bv = new Behavior_values(app);
    }

    @Test
    public void cardShowsWeatherInTheUnitChosen() {
        bv.setReadWeatherStatus(true);
        MainActivity home = Device.startLauncher();
        assertEquals(View.VISIBLE, home.findViewById(R.id.cvWeatherHolder).getVisibility());
        // The metric reading shows two decimals and the imperial one below shows one, so the exact
        // strings pin down the formatting.
        assertEquals("clear sky, 22.22\u00B0C", detail(home));
        assertNotNull(((ImageView) home.findViewById(R.id.ivWeatherIcon)).getDrawable());

        bv.setTempUnit("imperial");
        // A fresh launcher start picks up the new unit; 22.22 °C is 22.22 × 9/5 + 32 ≈ 72.0 °F,
        // the same weather in the other unit.
        assertEquals("clear sky, 72.0\u00B0F", detail(Device.startLauncher()));
    }

    @Test
    public void cardHiddenWhenSwitchedOffOrWithoutLocationPermission() {
        // The card stays off until setReadWeatherStatus turns it on.
        assertEquals(View.GONE, Device.startLauncher().findViewById(R.id.cvWeatherHolder).getVisibility());

        bv.setReadWeatherStatus(true);
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        assertEquals(View.GONE, Device.startLauncher().findViewById(R.id.cvWeatherHolder).getVisibility());
        // The denied permission also writes the setting back as off.
        assertFalse(bv.getReadWeatherStatus());
    }

    @Test
    public void withoutLastKnownLocationWaitsForAFix() {
        // News off, so that each pull of the feed asks for the weather again.
        bv.setReadWeatherStatus(true);
        bv.setAllowNews(false);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, null);
        // Null for both providers leaves no last known location at all.
        shadowOf(lm).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, null);
        MainActivity home = Device.startLauncher();
        assertEquals(app.getString(R.string.PleaseWait), detail(home));
        SwipeRefreshLayout refresh = home.findViewById(R.id.srNewsFeed);
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(refresh, "mListener")).onRefresh();
        Device.settle();

        // A fix in London.
        Location london = new Location(LocationManager.GPS_PROVIDER);
        london.setLatitude(51.5074);
        london.setLongitude(-0.1278);
        london.setTime(System.currentTimeMillis());
        // Delivers the fix to the listeners registered with the location manager.
        shadowOf(lm).simulateLocation(london);
        Device.settle();
        assertEquals("overcast clouds, 12.78\u00B0C", detail(home));
        // Nothing is left waiting for a later fix.
        assertEquals(0, shadowOf(lm).getLocationUpdateListeners(LocationManager.GPS_PROVIDER).size());
    }

    private static String detail(MainActivity home) {
        return ((TextView) home.findViewById(R.id.tvWeatherDetail)).getText().toString();
    }
}
