/*
 * Gson maps the three top-level JSON objects, weather, main and wind, into a list and two nested
 * classes, and callers reach every value through getters. Each nested class keeps only the keys it
 * reads: one description per weather entry, three temperatures and one wind speed.
 */
package com.taldalia.turkmenafisha.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The weather of one city, in the OpenWeatherMap shape: conditions, temperatures in Kelvin and wind.
 */
public class WeatherResponse {
    @SerializedName("weather")
    @Expose
    private List<Weather> weather;
    @SerializedName("main")
    @Expose
    private Main main;
    @SerializedName("wind")
    @Expose
    private Wind wind;

    public List<Weather> getWeather() {
        return weather;
    }

    public Main getMain() {
        return main;
    }

    public Wind getWind() {
        return wind;
    }

    public static class Weather {
        @SerializedName("description")
        @Expose
        private String description;

        public String getDescription() {
            return description;
        }
    }

    /**
     * Primitive doubles read 0.0 when a key is absent, so a missing temperature cannot be told
     * apart from a real 0 K.
     */
    public static class Main {
        @SerializedName("temp")
        @Expose
        private double temp;
        @SerializedName("temp_min")
        @Expose
        private double temp_min;
        @SerializedName("temp_max")
        @Expose
        private double temp_max;

        public double getTemp() {
            return temp;
        }

        public double getTemp_min() {
            return temp_min;
        }

        public double getTemp_max() {
            return temp_max;
        }
    }

    public static class Wind {
        @SerializedName("speed")
        @Expose
        private double speed;

        public double getSpeed() {
            return speed;
        }
    }
}
