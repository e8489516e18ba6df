package com.telsalor.apps.infinitylauncher.Objects;

import android.content.Context;

/**
 * The current weather as the weather service sends it; temperatures are in the unit the request
 * asked for.
 */
public class WeatherInfo {
    private Context context;
    private String city;
    private String condition;
    private String temp;
    private String tempMax;
    private String tempMin;
    private String icon;

    /**
     * All values are kept as the service sent them, with no rounding and no unit added.
     */
    public WeatherInfo(Context context, String city, String condition, String temp, String tempMax, String tempMin, String icon) {
        this.context = context;
        this.city = city;
        this.condition = condition;
        this.temp = temp;
        this.tempMax = tempMax;
        this.tempMin = tempMin;
        this.icon = icon;
    }

    public String getCondition() {
        return condition;
    }

    public String getTemp() {
        return temp;
    }

    /**
     * The address of the weather service's image for the icon code, e.g. "10d".
     */
    public String getIcon() {
        return "https://openweathermap.org/img/wn/" + icon + "@2x.png";
    }
}
