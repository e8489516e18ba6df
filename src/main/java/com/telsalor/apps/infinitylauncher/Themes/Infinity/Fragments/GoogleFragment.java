/*
 * Builds a launcher home page as a plain class around an inflated view rather than a Fragment
 * subclass. The page holds a greeting with the signed-in user's name and photo, a search card, a
 * weather card, a news feed and a widget area. The constructor inflates the layout, wires the
 * views, colours them and starts loadNews, which first calls loadWeatherInfo. Weather and news
 * come from HTTP requests whose completion callbacks parse JSON and post view changes through
 * activity.runOnUiThread. Settings are read from the shared Behavior_values and colours from the
 * current ColorHelper, and callers push widgets in through loadWidgets as either tabbed pages or a
 * vertical list.
 */
package com.telsalor.apps.infinitylauncher.Themes.Infinity.Fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.UserInfo;
import com.telsalor.apps.infinitylauncher.Activitys.LoginActivity;
import com.telsalor.apps.infinitylauncher.Adapters.RecycleViewNewsAdapter;
import com.telsalor.apps.infinitylauncher.Helpers.Helper;
import com.telsalor.apps.infinitylauncher.Helpers.OptionsDialog;
import com.telsalor.apps.infinitylauncher.Helpers.WidgetHelper;
import com.telsalor.apps.infinitylauncher.Objects.Behavior_values;
import com.telsalor.apps.infinitylauncher.Objects.HttpGetNewsRequest;
import com.telsalor.apps.infinitylauncher.Objects.HttpGetWeatherRequest;
import com.telsalor.apps.infinitylauncher.Objects.News;
import com.telsalor.apps.infinitylauncher.Objects.WeatherInfo;
import com.telsalor.apps.infinitylauncher.R;
import com.telsalor.apps.infinitylauncher.Themes.Infinity.Activitys.OptionsActivity;
import com.telsalor.apps.infinitylauncher.Themes.Infinity.Adapters.CustomWidgetAdapter;
import com.telsalor.apps.infinitylauncher.Themes.Infinity.Adapters.CustomWidgetPagerAdapter;
import com.telsalor.apps.infinitylauncher.Themes.Infinity.Objects.SlidingTabLayout;
import com.telsalor.apps.infinitylauncher.Themes.Infinity.Objects.WidgetContainer;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GoogleFragment {
    private LinearLayout llWidgets;
    private LinearLayout cvWeatherHolder;
    private TextView tvGoogleFragmentMessege, tvWatherDetail;
    private TextView tvGoogleFragmentNews;
    private CardView cvMainData;
    private Button btWidgetOptions;
    private ImageView iv_user_img;
    private RecyclerView rvNews;
    private LinearLayout llNews;
    private RecyclerView rvWidgets;
    private ViewPager vpWidgets;
    private LinearLayout llHostVPWidgets;
    private ImageView ivWeather;
    private SlidingTabLayout tabs;
    private Activity activity;
    private View googleFragment;
    private Context context;
    private String userName;
    private RecycleViewNewsAdapter newsAdapter;
    private FirebaseUser mUser;
    private SwipeRefreshLayout srGoogleNews;
    private ImageView ivGoogleShortcutBackground;
    /**
     * Settings store read for every feature toggle (weather, news, widget mode), the temperature
     * unit and the saved widget page index.
     */
    private Behavior_values bv;
    /**
     * Cleared while a news request is in flight and after a load that produced articles. It is set
     * again when there is no network, the response is null, totalResults is not positive, or
     * parsing fails while Helper.isRunning reports true. The pull-to-refresh handler reads it.
     */
    private boolean canUpdateNews = true;
    private String iconPack = "";
    /**
     * Last parsed articles; reloadNews shows this list again and getNewsListSize reports its size.
     */
    private List<News> newsList = new ArrayList<>();
    /**
     * GPS listener from the latest wait for a fix, kept so that the next weather load can
     * unregister it.
     */
    private LocationListener locationListener;
    /**
     * Not changed in this class; the weather methods read it to decide when Glide may load or
     * clear the weather icon.
     */
    public boolean isRunning = false;
    /**
     * Starts as the opposite of the current period, so the first comparison in updateColors always
     * sees a change; updateColors then keeps it in step with getIsDay.
     */
    private boolean isDay = !getIsDay();
    /**
     * Last weather reading that parsed successfully. A failed later request or parse shows this
     * reading again instead of hiding the card.
     */
    private WeatherInfo weatherInfo = null;
    /**
     * Source of every colour on the page; updateColor replaces it and repaints.
     */
    private Helper.ColorHelper colorHelper = new Helper.ColorHelper();
    private WidgetHelper newsscreen_widgethelper;

    /**
     * The constructor sets up the page in order: initViews fills the view fields,
     * updateColors(true) paints them and builds the greeting, and loadNews starts weather and news
     * loading. Each step needs the fields set by the one before, so the order cannot be swapped.
     */
    @SuppressLint("InflateParams")
    public GoogleFragment(Context context, final Activity activity, final WidgetHelper newsscreen_widgethelper, Behavior_values bv, ViewPager mainPager) {

        this.context = context;
        this.activity = activity;
        this.bv = bv;
        this.newsscreen_widgethelper = newsscreen_widgethelper;

        // A throwaway parent gives the inflater layout params to resolve against; with
        // attachToRoot false the view comes back unattached and is handed out through getView.
        final ViewGroup held = new LinearLayout(context);
        final LayoutInflater li = (LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        googleFragment = li.inflate(R.layout.theme_infinity_fragment_google, held, false);

        initViews();
        updateColors(true);
        loadNews();
        newsscreen_widgethelper.setAppWidgets(false);
    }

    /**
     * Returns the root inflated in the constructor; every view this class touches lives under it.
     */
    public View getView() {
        return googleFragment;
    }

    /**
     * Looks up the views in the inflated root and attaches the listeners for search, the options
     * button, pull-to-refresh and widget paging. It must run before updateColors and loadNews,
     * which use the fields it sets.
     */
    private void initViews() {
        llWidgets = googleFragment.findViewById(R.id.llWidgets);
        rvNews = googleFragment.findViewById(R.id.rvNews);
        rvWidgets = googleFragment.findViewById(R.id.rvWidgets);
        vpWidgets = googleFragment.findViewById(R.id.vpWidgets);
        llHostVPWidgets = googleFragment.findViewById(R.id.llHostVPWidgets);
        llNews = googleFragment.findViewById(R.id.llNews);
        btWidgetOptions = googleFragment.findViewById(R.id.btWidgetOptions);
        tabs = googleFragment.findViewById(R.id.slidingTabLayout);
        iv_user_img = googleFragment.findViewById(R.id.iv_user_image);

        //RecyclerView
        rvNews.setHasFixedSize(true);
        rvNews.setLayoutManager(new LinearLayoutManager(context));
        rvWidgets.setHasFixedSize(true);
        rvWidgets.setLayoutManager(new LinearLayoutManager(context));
        // The news adapter starts empty; loadNews or reloadNews fill it later.
        newsAdapter = new RecycleViewNewsAdapter(context, new ArrayList<News>());
        rvNews.setAdapter(newsAdapter);
        ivGoogleShortcutBackground = googleFragment.findViewById(R.id.ivGoogleShortcutBackground);
        tvGoogleFragmentMessege = googleFragment.findViewById(R.id.tvGoogleFragmentMessege);
        tvGoogleFragmentNews = googleFragment.findViewById(R.id.tvGoogleFragmentNews);
        CardView cvSearch = googleFragment.findViewById(R.id.cvSearch);

        cvSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PackageManager pm = context.getPackageManager();
                // Opens the Google Search app. getLaunchIntentForPackage returns null when that
                // app is not installed, and the click then does nothing.
                Intent intent = pm.getLaunchIntentForPackage("com.google.android.googlequicksearchbox");
                if (intent != null) {
                    intent.putExtra("select_query", true);
                    activity.startActivity(intent);
                }
            }
        });

        srGoogleNews = googleFragment.findViewById(R.id.srNewsFeed);
        ivWeather = googleFragment.findViewById(R.id.ivWeatherIcon);
        tvWatherDetail = googleFragment.findViewById(R.id.tvWeatherDetail);
        cvWeatherHolder = googleFragment.findViewById(R.id.cvWeatherHolder);
        cvMainData = googleFragment.findViewById(R.id.cvMainData);

        btWidgetOptions.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                settingOptions(v);
            }
        });

        srGoogleNews.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        // A refresh fetches again only when canUpdateNews allows it or nothing has
                        // loaded yet. Otherwise the spinner is just stopped, so after a successful
                        // load, pulling does not hit the network again while the list has items.
                        if (canUpdateNews || newsList.size() == 0)
                            loadNews();
                        else
                            srGoogleNews.setRefreshing(false);
                    }
                }
        );

        vpWidgets.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) { //position starts in position 0
                // Stores the page index on every scroll callback and restarts the fade of
                // llWidgets.
                bv.saveWidgetPosition(position);
                animateTabs();
            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    /**
     * Shows the options dialog with two actions: open OptionsActivity, or pass the pager's current
     * page index to the widget helper.
     */
    private void settingOptions(View v) {
        OptionsDialog o = new OptionsDialog(context, activity, new OptionsDialog.onOptionsClick() {
            @Override
            public void onOptions() {
                activity.startActivity(new Intent(context, OptionsActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            }

            @Override
            public void onWidgetsOptions() {
                int current = vpWidgets.getCurrentItem();
                newsscreen_widgethelper.widgetOptions(current);
            }


        });
        o.show();
    }

    /**
     * Makes llWidgets opaque and then fades it out when the pager is visible and has more than one
     * page. With zero or one page, llWidgets is hidden instead, and a hidden pager leaves it
     * unchanged.
     */
    public void animateTabs() {

        if (vpWidgets.getVisibility() == View.VISIBLE) {
            if (vpWidgets != null && vpWidgets.getAdapter() != null && vpWidgets.getAdapter().getCount() > 1 && tabs != null && llWidgets != null) {
                if (llWidgets.getAlpha() != 1)
                    llWidgets.setAlpha(1);
                // Each call restarts the fade: alpha goes to 1, waits 600 ms, then falls to 0 over
                // 800 ms. Because onPageScrolled calls this repeatedly, llWidgets stays visible
                // while the user keeps swiping.
                llWidgets.animate().alpha(0).setDuration(800).setStartDelay(600);
            } else
                llWidgets.setVisibility(View.GONE);
        }
    }

    private boolean getIsDay() {
        // Day means hours 7 to 17 on the device clock. At 06:59 the hour is 6 and fails the first
        // test, at 17:59 it is 17 and passes, and from 18:00 it is night again.
        return new Date().getHours() > 6 && new Date().getHours() < 18;
    }

    /**
     * Repaints the page from colorHelper and rebuilds the greeting, but only when the day/night
     * period changed since the last run or updateData is true. Passing true also reloads the
     * user's name and photo.
     */
    public void updateColors(boolean updateData) {
        if (isDay != getIsDay() || updateData) {

            isDay = getIsDay();

            cvMainData.setCardBackgroundColor(colorHelper.getAssentColor());
            tvGoogleFragmentMessege.setTextColor(colorHelper.getContrastColor());
            tvWatherDetail.setTextColor(colorHelper.getContrastColor());
            tvGoogleFragmentNews.setTextColor(colorHelper.getContrastColor());
            ((CardView) googleFragment.findViewById(R.id.cvWidgetOptionsIcon1)).setCardBackgroundColor(colorHelper.getContrastColor());
            ((CardView) googleFragment.findViewById(R.id.cvWidgetOptionsIcon2)).setCardBackgroundColor(colorHelper.getContrastColor());
            ((CardView) googleFragment.findViewById(R.id.cvWidgetOptionsIcon3)).setCardBackgroundColor(colorHelper.getContrastColor());
            ((TextView) googleFragment.findViewById(R.id.tvGoogleShortcutText)).setTextColor(colorHelper.getContrastColor());

            if (tabs != null) {
                tabs.setCustomTabColorizer(colorHelper.getDockColor(255), new SlidingTabLayout.TabColorizer() {
                    @Override
                    public int getIndicatorColor(int position) {
                        return colorHelper.getDockColor(255);
                    }
                });
            }

            // Repeats the getIsDay test directly: grey navigation bar by day, black at night.
            if (new Date().getHours() > 6 && new Date().getHours() < 18)
                activity.getWindow().setNavigationBarColor(Color.rgb(160, 160, 160));
            else
                activity.getWindow().setNavigationBarColor(Color.rgb(0, 0, 0));

            // A new adapter over the same news list makes the RecyclerView rebind every row, so
            // existing items are drawn again with the new colours.
            if (newsAdapter != null) {
                newsAdapter = new RecycleViewNewsAdapter(context, newsAdapter.getNews());
                rvNews.setAdapter(newsAdapter);
            }

            // loadUserData always leaves userName non-null, because it starts from an empty
            // string, and the split below relies on that.
            if (userName == null || updateData)
                loadUserData();

            String firstName = userName;
            // For "First Last" the first name is "First". An empty name splits into one empty
            // piece and gives an empty first name. A name made only of spaces splits into no
            // pieces, so the length check keeps it as it is.
            if (userName.split(" ").length > 0)
                firstName = userName.split(" ")[0];

            // Greeting by hour: 0 to 11 morning, 12 to 17 afternoon, 18 to 23 evening. At 14:30
            // with user "First Last", the text is the good_afternoom string followed by " First!".
            if (new Date().getHours() < 12)
                tvGoogleFragmentMessege.setText(context.getString(R.string.good_morning) + " " + firstName + "!");
            else if (new Date().getHours() < 18)
                tvGoogleFragmentMessege.setText(context.getString(R.string.good_afternoom) + " " + firstName + "!");
            else
                tvGoogleFragmentMessege.setText(context.getString(R.string.good_evening) + " " + firstName + "!");

            if (newsAdapter != null) {
                // The adapter's colour refresh is posted to the UI thread, since updateColors may
                // be called from elsewhere.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        newsAdapter.updateDataColor();
                    }
                });
            }
        }
    }

    private void loadUserData() {
        // Starts empty so that with no user the greeting has no name. When there are several
        // providers, the last one wins for the photo and the last one that has a name for the name.
        userName = "";
        if (getUser() != null) {
            for (UserInfo profile : getUser().getProviderData()) {

                if (profile.getDisplayName() != null)
                    userName = profile.getDisplayName();

                // Photo handling runs only when the layout has an iv_user_image view; the view is
                // made visible before Glide loads the provider's photo into it.
                boolean allowImg = (iv_user_img != null);
                if (allowImg) {
                    iv_user_img.setVisibility(View.VISIBLE);
                    Uri photoUrl = profile.getPhotoUrl();

                    Glide.with(context)
                            .load(photoUrl)
                            .into(iv_user_img);
                } else if (iv_user_img != null)
                    iv_user_img.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Decides how the weather card is filled by checking, in order, the weather setting, a
     * network, location permission and a cached fix. Failing any of the first three hides the
     * card. With a cached fix the request goes out at once; without one a loading state is shown
     * and a GPS listener waits for the first fix.
     */
    public void loadWeatherInfo() {

        if (bv.getReadWeatherStatus()) {
            if (hasActiveInternetConnection()) {
                if (Helper.checkLocationPermission(context)) {
                    // A cached fix avoids waiting for GPS; getBestLocation chooses between the GPS
                    // and network fixes.
                    Location bestLocation = getBestLocation();

                    if (bestLocation == null) {

                        showWeatherLoading();

                        final LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
                        // A listener still waiting from an earlier load is replaced, not kept.
                        if (locationListener != null)
                            locationManager.removeUpdates(locationListener);
                        // The listener unregisters itself on its first fix, so one fix leads to
                        // one weather request. If GPS is switched off while waiting, the card is
                        // shown with empty text instead of staying on the loading message.
                        locationListener = new LocationListener() {
                            @Override
                            public void onLocationChanged(Location location) {
                                locationManager.removeUpdates(locationListener);
                                doTheRequest(location);
                            }

                            @Override
                            public void onStatusChanged(String provider, int status, Bundle extras) {

                            }

                            @Override
                            public void onProviderEnabled(String provider) {

                            }

                            @Override
                            public void onProviderDisabled(String provider) {
                                showWeatherInfo(null);

                            }
                        };

                        // Registration is posted to the UI thread because this
                        // requestLocationUpdates overload delivers callbacks on the calling
                        // thread's Looper, which the main thread has. Permission is checked again
                        // because it can change before the posted code runs.
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (Helper.checkLocationPermission(context)) {
                                    // Zero minimum time and distance ask for an update as soon as
                                    // GPS produces a fix.
                                    locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, locationListener);

                                } else
                                    cvWeatherHolder.setVisibility(View.GONE);
                            }
                        });
                    } else {
                        doTheRequest(bestLocation);
                    }
                } else {
                    // Without location permission the card is hidden rather than shown with an
                    // empty reading.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            cvWeatherHolder.setVisibility(View.GONE);

                        }
                    });
                }
            } else {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        cvWeatherHolder.setVisibility(View.GONE);

                    }
                });
            }
        } else {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    cvWeatherHolder.setVisibility(View.GONE);

                }
            });
        }
    }

    private void doTheRequest(Location bestLocation) {
        // Coordinates are cut to two decimals, not rounded. For 48.8566, (int)4885.66 is 4885,
        // printed as "48.85". For -3.7038 the cast truncates toward zero, giving -370 and "-3.7".
        String latitude = "" + (int) (bestLocation.getLatitude() * 100) / 100f;
        String longitude = "" + (int) (bestLocation.getLongitude() * 100) / 100f;

        // Calls the OpenWeatherMap current-weather endpoint. The lang value comes from the app's
        // string resources and units from the temperature setting, which showWeatherInfo also
        // reads to choose between C and F.
        String url = "https://api.openweathermap.org/data/2.5/weather?lat=" + latitude + "&lon=" + longitude
                + "&appid=YOUR_OPENWEATHERMAP_APP_ID&lang=" + context.getString(R.string.lang) + "&units="
                + bv.getTempUnit();

        final HttpGetWeatherRequest r = new HttpGetWeatherRequest();
        r.setOnCompletListener(new HttpGetWeatherRequest.OnCompletionListener() {
            @Override
            public void onComplete(String result) {
                // A null result changes nothing here, so whatever the card showed before the
                // request remains.
                if (result != null) {
                    try {
                        JSONObject object = new JSONObject(result);

                        // Only the first entry of the weather array supplies the description and
                        // icon code; the city comes from name and the temperatures from main.
                        String cond = object.getJSONArray("weather").getJSONObject(0).getString("description");
                        String icon = object.getJSONArray("weather").getJSONObject(0).getString("icon");

                        String city = object.getString("name");
                        // Temperatures are kept as the strings the response holds, with no
                        // rounding or unit conversion.
                        String temp = object.getJSONObject("main").getString("temp");
                        String temp_max = object.getJSONObject("main").getString("temp_max");
                        String temp_min = object.getJSONObject("main").getString("temp_min");

                        weatherInfo = new WeatherInfo(context, city, cond, temp, temp_max, temp_min, icon);
                        showWeatherInfo(weatherInfo);

                    } catch (Exception e) {
                        // Any parse failure, such as a missing field, falls back to the last good
                        // reading, or hides the card when there is none.
                        if (weatherInfo != null)
                            showWeatherInfo(weatherInfo);
                        else
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    cvWeatherHolder.setVisibility(View.GONE);
                                }
                            });
                    }
                }
            }
        });

        try {
            // If starting the request throws, the same fallback as a parse failure applies.
            if (!r.isRunning())
                r.execute(url);
        } catch (Exception e) {
            if (weatherInfo != null)
                showWeatherInfo(weatherInfo);
            else
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        cvWeatherHolder.setVisibility(View.GONE);

                    }
                });
        }
    }

    /**
     * Shows the weather card with either a reading or, for null, empty text. Only the visibility
     * change is posted to the UI thread. A null reading also clears the icon, but only while
     * isRunning is true.
     */
    private void showWeatherInfo(final WeatherInfo weatherInfo) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                cvWeatherHolder.setVisibility(View.VISIBLE);
            }
        });
        if (weatherInfo == null) {
            tvWatherDetail.setText("");
            if (isRunning)
                Glide.with(context).clear(ivWeather);

        } else {
            // For condition "light rain", temp "12.5" and unit "metric", the text is "light rain,
            // 12.5°C"; any other unit string gives F.
            String text = weatherInfo.getCondition() + ", " + weatherInfo.getTemp() + "\u00B0" + (bv.getTempUnit().equals("metric") ? "C" : "F");

            // The icon is loaded only while isRunning is false and the text differs from what is
            // shown, so an unchanged reading does not reload the image.
            if (!isRunning)
                if (!tvWatherDetail.getText().equals(text))
                    Glide.with(context)
                            .asDrawable()
                            .load(weatherInfo.getIcon())
                            .into(ivWeather);

            tvWatherDetail.setText(text);

        }
    }

    /**
     * Loading state while waiting for a GPS fix: the please-wait text, plus an animated GIF that
     * is loaded only while isRunning is false.
     */
    private void showWeatherLoading() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                cvWeatherHolder.setVisibility(View.VISIBLE);
                tvWatherDetail.setText(context.getString(R.string.PleaseWait));
                if (!isRunning)
                    Glide.with(context)
                            .asGif()
                            .load(R.drawable.loading)
                            .into(ivWeather);
            }
        });
    }

    /**
     * Chooses between the last known GPS and network fixes by timestamp; a missing fix counts as
     * time 0.
     */
    private Location getBestLocation() {

        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location gpslocation = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        Location networkLocation = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        // if we have only one location available, the choice is easy
        long GPSLocationTime = 0;
        if (gpslocation != null) {
            GPSLocationTime = gpslocation.getTime();
        }

        long NetLocationTime = 0;

        if (networkLocation != null) {
            NetLocationTime = networkLocation.getTime();
        }

        // GPS wins only when it is strictly newer. GPS at 5000 and network at 3000 returns GPS.
        // Equal times, or no GPS fix, return the network fix, which is null when neither provider
        // has one.
        if (0 < GPSLocationTime - NetLocationTime) {
            return gpslocation;
        } else {
            return networkLocation;
        }
    }

    /**
     * Size of the last successfully parsed news list; zero before any load.
     */
    public int getNewsListSize() {
        return newsList.size();
    }

    /**
     * Refreshes the weather first. Then, if news is enabled and a network exists, it fetches top
     * headlines and replaces newsList. canUpdateNews is cleared before the request and set back
     * only on paths that produced no articles.
     */
    public void loadNews() {

        loadWeatherInfo();

        if (bv.getAllowNewss()) {
            if (hasActiveInternetConnection()) {
                canUpdateNews = false;

                final HttpGetNewsRequest r = new HttpGetNewsRequest();
                r.setOnCompletListener(new HttpGetNewsRequest.OnCompletionListener() {
                    @Override
                    public void onComplete(String result) {
                        if (result != null) {
                            canUpdateNews = false;
                            try {
                                JSONObject jObject = new JSONObject(result);
                                // totalResults is taken as the article count and, when positive,
                                // bounds the loop below.
                                int count = Integer.parseInt(jObject.get("totalResults").toString());
                                if (count > 0) {

                                    JSONArray jsonarray = new JSONArray(jObject.get("articles").toString());
                                    newsList = new ArrayList<>();
                                    String name;
                                    // The loop runs up to totalResults, which can exceed the
                                    // number of entries in articles. Each entry is parsed in its
                                    // own try, so an index past the end, or an article missing a
                                    // field, is skipped while the rest still load.
                                    for (int i = 0; i < count; i++) {
                                        try {
                                            try {
                                                // source.name is optional: any failure reading it
                                                // stores a null source name instead of dropping the
                                                // article.
                                                name = new JSONObject(jsonarray.getJSONObject(i).get("source").toString()).get("name").toString();
                                            } catch (Exception e2) {
                                                name = null;
                                            }
                                            newsList.add(
                                                    new News(
                                                            name,
                                                            jsonarray.getJSONObject(i).get("title").toString(),
                                                            jsonarray.getJSONObject(i).get("description").toString(),
                                                            jsonarray.getJSONObject(i).get("url").toString(),
                                                            jsonarray.getJSONObject(i).get("urlToImage").toString(),
                                                            jsonarray.getJSONObject(i).get("publishedAt").toString()
                                                    )
                                            );
                                        } catch (Exception e) {
                                        }
                                    }
                                    // Hands the finished list to the adapter and stops the refresh
                                    // spinner on the UI thread; returning here keeps canUpdateNews
                                    // false.
                                    activity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            srGoogleNews.setRefreshing(false);
                                            newsAdapter.updateData(newsList);
                                        }
                                    });

                                    return;

                                }
                                // A totalResults of zero or less means there is nothing to show,
                                // so a later refresh may fetch again.
                                canUpdateNews = true;
                                return;
                            } catch (Exception e) {
                            }
                            // Reached only when the response JSON itself could not be read. The
                            // spinner is stopped and fetching is allowed again, but only while
                            // Helper.isRunning reports true.
                            if (Helper.isRunning(context))
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        srGoogleNews.setRefreshing(false);
                                        canUpdateNews = true;
                                    }
                                });

                        } else
                            canUpdateNews = true;
                    }
                });

                canUpdateNews = false;
                // Top headlines for the country of the activity's configured locale, for example
                // "US" for en_US.
                r.execute("https://newsapi.org/v2/top-headlines?country=" + activity.getResources().getConfiguration().locale.getCountry() + "&apiKey=YOUR_NEWSAPI_KEY");
            } else {
                // With no network nothing is fetched; refreshing is allowed again and the spinner
                // is stopped.
                canUpdateNews = true;
                if (Helper.isRunning(context))
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            srGoogleNews.setRefreshing(false);
                        }
                    });
            }
        } else {
            // With news turned off, the section is hidden and any spinner is stopped.
            srGoogleNews.setRefreshing(false);
            llNews.setVisibility(View.GONE);
        }
    }

    /**
     * Shows newsList again without a network request, or hides the section when news has been
     * turned off since it loaded.
     */
    public void reloadNews() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (bv.getAllowNewss()) {
                    newsAdapter.updateData(newsList);
                } else {
                    srGoogleNews.setRefreshing(false);
                    llNews.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Counts as online whenever an active network exists, without checking that it actually
     * reaches the internet.
     */
    private boolean hasActiveInternetConnection() {
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm.getActiveNetworkInfo() != null;
    }

    /**
     * Caches the signed-in user in mUser. With nobody signed in, it opens LoginActivity, finishes
     * the host activity and returns null, so callers must handle null.
     */
    private FirebaseUser getUser() {
        if (mUser == null) {
            FirebaseAuth mAuth = FirebaseAuth.getInstance();
            mUser = mAuth.getCurrentUser();
            if (mUser != null) {
                return mUser;
            } else {
                activity.startActivity(new Intent(context, LoginActivity.class));
                activity.finish();
                return null;
            }
        }
        return mUser;
    }

    /**
     * Rebuilds the widget area on the UI thread from the given containers, either as swipeable
     * pages with a tab strip or as a vertical list, depending on the pages setting. openLastAdd
     * moves to the last page after building and has no effect in list mode.
     */
    public void loadWidgets(final int height, final boolean openLastAdd, final List<WidgetContainer> widgetsContainer) {

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (bv.getGoogleFragmentWidgetOnPages()) {
                    vpWidgets.setVisibility(View.VISIBLE);
                    llWidgets.setVisibility(View.VISIBLE);
                    llHostVPWidgets.setVisibility(View.VISIBLE);
                    rvWidgets.setVisibility(View.GONE);
                    // The offscreen limit equals the widget count, so every page stays created
                    // while swiping; with five widgets, all five stay alive.
                    vpWidgets.setOffscreenPageLimit(widgetsContainer.size());

                    if (widgetsContainer.size() < 0)
                        llWidgets.setVisibility(View.GONE);
                    else
                        llWidgets.setVisibility(View.VISIBLE);

                    // Replaces the listeners of earlier loads; the tab strip adds its own again.
                    vpWidgets.clearOnPageChangeListeners();
                    // Same behaviour as the listener set in initViews: each scroll callback stores
                    // the page index and restarts the fade.
                    vpWidgets.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                        @Override
                        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) { //position starts in position 0
                            bv.saveWidgetPosition(position);
                            animateTabs();
                        }

                        @Override
                        public void onPageSelected(int position) {

                        }

                        @Override
                        public void onPageScrollStateChanged(int state) {

                        }
                    });

                    // Long-pressing any widget page opens the same options dialog as the options
                    // button.
                    CustomWidgetPagerAdapter mCustomPagerAdapter = new CustomWidgetPagerAdapter(context, widgetsContainer, colorHelper, new CustomWidgetPagerAdapter.OnLongClickListenner() {
                        @Override
                        public void onLongClick(int position) {
                            if (iv_user_img != null)
                                settingOptions(iv_user_img);
                            else
                                settingOptions(tabs);
                        }
                    });
                    vpWidgets.setAdapter(mCustomPagerAdapter);
                    // Restores the page index saved by the scroll listener.
                    vpWidgets.setCurrentItem(bv.getWidgetPosition());


                    // The indicator colour is parsed from a colour string stored in settings;
                    // Color.parseColor throws IllegalArgumentException for a string it cannot
                    // read.
                    final String color = bv.getMainScreenWatchColor();
                    tabs.setCustomTabColorizer(new SlidingTabLayout.TabColorizer() {
                        @Override
                        public int getIndicatorColor(int position) {
                            return Color.parseColor(color);
                        }
                    });
                    tabs.setViewPager(vpWidgets);
                    // Scrolls smoothly to the last page, for example index 3 when there are four
                    // widgets.
                    if (openLastAdd)
                        vpWidgets.setCurrentItem(vpWidgets.getAdapter().getCount() - 1, true);
                } else {
                    vpWidgets.setVisibility(View.GONE);
                    llWidgets.setVisibility(View.GONE);
                    llHostVPWidgets.setVisibility(View.GONE);
                    rvWidgets.setVisibility(View.VISIBLE);

                    // List mode: the pager parts are hidden and all widgets go into the vertical
                    // RecyclerView, with the same long-press behaviour.
                    CustomWidgetAdapter adapter = new CustomWidgetAdapter(context, widgetsContainer, new CustomWidgetAdapter.OnLongClickListenner() {
                        @Override
                        public void onLongClick(int position) {
                            if (iv_user_img != null)
                                settingOptions(iv_user_img);
                            else
                                settingOptions(tabs);
                        }
                    });
                    rvWidgets.setAdapter(adapter);

                }
            }
        });
    }

    /**
     * Hides whichever widget display the pages setting selects and leaves the other mode
     * untouched.
     */
    public void onloadwidgetsError() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                if (bv.getGoogleFragmentWidgetOnPages()) {

                    vpWidgets.setVisibility(View.GONE);
                    llWidgets.setVisibility(View.GONE);
                    llHostVPWidgets.setVisibility(View.GONE);

                } else {
                    rvWidgets.setVisibility(View.GONE);

                }
            }
        });
    }

    /**
     * Swaps in a new colour helper and forces a full repaint, including a user-data reload,
     * because updateColors(true) ignores the day check.
     */
    public void updateColor(Helper.ColorHelper c) {
        colorHelper = c;
        updateColors(true);
    }


}
