package com.peltador.pressenginelib.weather;

/**
 * A place the weather can be shown for: found by name through the {@link CityFinder} (it then has
 * a city id) or returned with a forecast (it then has a latitude and longitude).
 */
public class City {

    private String name;
    private String country;
    private String countryCode;
    private String adminArea;
    private String cityId;
    /**
     * The boxed type lets null mean "not known", which stays distinct from a real 0.0.
     */
    private Double latitude;
    private Double longitude;

    public City() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public String getAdminArea() {
        return adminArea;
    }

    public void setAdminArea(String adminArea) {
        this.adminArea = adminArea;
    }

    /**
     * Returns the weather service's id of the city, or null when the city is known only by its
     * latitude and longitude.
     */
    public String getCityId() {
        return cityId;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }

    public Double getLatitude() {
        return latitude;
    }

    /**
     * Takes a primitive value, so once set, the coordinate cannot be cleared back to null through
     * this setter.
     */
    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public Double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    /**
     * Two cities are equal when the fields that {@link WeatherSettings} keeps are equal, so the
     * same city is not listed twice, also after it was saved and loaded again.
     */
    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof City)) {
            return false;
        }
        City city = (City) other;
        // countryCode is left out here and in hashCode. A field added to one must be added to the
        // other, or equal cities could hash differently.
        return same(name, city.name) && same(country, city.country) && same(adminArea, city.adminArea)
                && same(cityId, city.cityId) && same(latitude, city.latitude) && same(longitude, city.longitude);
    }

    @Override
    public int hashCode() {
        // A null field counts as 0, so two cities with the same nulls hash alike.
        int hash = 17;
        Object[] fields = { name, country, adminArea, cityId, latitude, longitude };
        for (Object field : fields) {
            hash = 31 * hash + (field == null ? 0 : field.hashCode());
        }
        return hash;
    }

    private static boolean same(Object a, Object b) {
        // Two nulls count as equal.
        return a == null ? b == null : a.equals(b);
    }
}
