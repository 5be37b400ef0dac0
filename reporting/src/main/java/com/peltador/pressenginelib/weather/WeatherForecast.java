/*
 * Holds one forecast as plain mutable fields: the units, the city, a nested CurrentConditions for
 * the weather now, and two lists that only grow, radar image URLs and DayForecast entries. Whoever
 * reads the feed fills it through setters and add calls, and the screens then read it back through
 * the getters. Values stay strings, so nothing here converts, checks or formats a temperature or a
 * speed.
 */
package com.peltador.pressenginelib.weather;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * A forecast as read by the {@link WeatherForecaster}: the units, the city, the current
 * conditions, the radar images and one entry per forecast day.
 */
public class WeatherForecast {

    /**
     * One unit for every temperature string of this forecast, both the current one and the daily
     * high and low, because those strings are stored without any unit attached.
     */
    private String temperatureUnit;
    /**
     * The unit for CurrentConditions' wind speed, which is also kept as an unconverted string.
     */
    private String speedUnit;
    private City city;
    private CurrentConditions currentConditions;
    /**
     * Starts empty, so getRadarImageUrls never returns null, even for a forecast with no radar
     * image.
     */
    private List<String> radarImageUrls = new ArrayList<String>();
    private String forecastUrl;
    /**
     * Starts empty for the same reason; each addDayForecast call appends one day.
     */
    private List<DayForecast> dayForecasts = new ArrayList<DayForecast>();

    public WeatherForecast() {
    }

    public String getTemperatureUnit() {
        return temperatureUnit;
    }

    public void setTemperatureUnit(String temperatureUnit) {
        this.temperatureUnit = temperatureUnit;
    }

    public String getSpeedUnit() {
        return speedUnit;
    }

    public void setSpeedUnit(String speedUnit) {
        this.speedUnit = speedUnit;
    }

    public City getCity() {
        return city;
    }

    public void setCity(City city) {
        this.city = city;
    }

    public CurrentConditions getCurrentConditions() {
        return currentConditions;
    }

    public void setCurrentConditions(CurrentConditions currentConditions) {
        this.currentConditions = currentConditions;
    }

    /**
     * Appends without any check, so a repeated URL is kept twice and its position stays the order
     * of the calls.
     */
    public void addRadarImageUrl(String url) {
        radarImageUrls.add(url);
    }

    /**
     * Returns the radar image URLs in the order the feed lists them.
     */
    public List<String> getRadarImageUrls() {
        // Returns the list itself rather than a copy, so a caller that changes it changes this
        // forecast.
        return radarImageUrls;
    }

    public void setForecastUrl(String forecastUrl) {
        this.forecastUrl = forecastUrl;
    }

    public void addDayForecast(DayForecast dayForecast) {
        // Appends in call order and does not sort by date, so getDayForecasts' order depends on
        // the order of these calls.
        dayForecasts.add(dayForecast);
    }

    /**
     * Returns the forecast days in the order the feed lists them.
     */
    public List<DayForecast> getDayForecasts() {
        // Also the live list; for example, after three addDayForecast calls it has size 3, and the
        // first added day is at index 0.
        return dayForecasts;
    }

    /**
     * The weather now; values are kept as the feed writes them.
     */
    public static class CurrentConditions {

        private String url;
        /**
         * Kept as text, without conversion or parsing, in the unit named by the enclosing
         * forecast's temperatureUnit.
         */
        private String temperature;
        private String windSpeed;
        private String windDirection;
        private String humidity;
        private String weatherIcon;

        public CurrentConditions() {
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getTemperature() {
            return temperature;
        }

        public void setTemperature(String temperature) {
            this.temperature = temperature;
        }

        public String getWindSpeed() {
            return windSpeed;
        }

        public void setWindSpeed(String windSpeed) {
            this.windSpeed = windSpeed;
        }

        public String getWindDirection() {
            return windDirection;
        }

        public void setWindDirection(String windDirection) {
            this.windDirection = windDirection;
        }

        public String getHumidity() {
            return humidity;
        }

        public void setHumidity(String humidity) {
            this.humidity = humidity;
        }

        public String getWeatherIcon() {
            return weatherIcon;
        }

        public void setWeatherIcon(String weatherIcon) {
            this.weatherIcon = weatherIcon;
        }
    }

    /**
     * The forecast for one day.
     */
    public static class DayForecast {

        private String weatherIcon;
        private String highTemperature;
        private String lowTemperature;
        private Date day;

        public DayForecast() {
        }

        public String getWeatherIcon() {
            return weatherIcon;
        }

        public void setWeatherIcon(String weatherIcon) {
            this.weatherIcon = weatherIcon;
        }

        public String getHighTemperature() {
            return highTemperature;
        }

        public void setHighTemperature(String highTemperature) {
            this.highTemperature = highTemperature;
        }

        public void setLowTemperature(String lowTemperature) {
            this.lowTemperature = lowTemperature;
        }

        public void setDay(Date day) {
            this.day = day;
        }
    }
}
