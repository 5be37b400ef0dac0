package com.peltador.pressenginelib.weather;

import android.content.Context;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

/**
 * <p>This class asynchronously fetches a coarse location provided by your device.
 * The {@link Listener#onLocationObtained(android.location.Location)} method is called with the location found or
 * {@link com.peltador.pressenginelib.weather.CoarseLocationFinder.Listener#onError()} if no location provider is available.</p>
 * <p><b>NOTES:</b></p>
 * <ul>
 *     <li>This API pattern uses asynchronous interface, so requestCoarseLocation only submits a request for a location
 *     to be found.  Once the location is found, the location is returned in the
 *     {@link com.peltador.pressenginelib.weather.CoarseLocationFinder.Listener#onLocationObtained(android.location.Location)} method.</li>
 * </ul>
 * @see Location
 * @see CoarseLocationFinder.Listener
 * @see WeatherForecaster#requestForecast(City, int, com.peltador.pressenginelib.weather.WeatherForecaster.Listener)
 */
public class CoarseLocationFinder {

    /**
     * <p>
     * Returns the last remembered location from a provider.
     * </p>
     * @param context Context used to get access to system location services.
     * @return Last remembered location, or null if no provider is available.
     */
    public static Location getLastKnownLocation(Context context){
        // Get the location manager
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

        // Get the name of the best provider
        String provider = locationManager.getBestProvider(createCriteria(), true);
        // Can still be null when the chosen provider has no cached fix, so callers must handle
        // null in both cases.
        return provider != null ? locationManager.getLastKnownLocation(provider) : null;
    }

    /**
     * Asynchronously fetches a coarse location.  The {@link Listener#onLocationObtained(android.location.Location)} is called when a
     * location is determined.  Otherwise, {@link com.peltador.pressenginelib.weather.CoarseLocationFinder.Listener#onError()} is called
     * if no location provider is available.
     *
     * @param context Context used to get access to system location services.
     *
     * @param listener Listener to notify when a coarse location is found or error occurred.
     */
    public static void requestCoarseLocation(Context context, Listener listener) {

        // Get the location manager
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

        // Get the name of the best provider
        String provider = locationManager.getBestProvider(createCriteria(), true);
        // getBestProvider(..., true) considers only enabled providers, so null here means none is
        // enabled or matches the criteria.
        if (provider != null) {
            // Request periodic onLocationChanged events
            CoarseLocationListener coarseLocationListener = new CoarseLocationListener(listener, locationManager);
            // Zero minimum time and distance deliver the first fix as soon as the provider has
            // one. Updates arrive on the calling thread's Looper, so this must run on a thread
            // that has one. There is no timeout: if no fix ever arrives, neither callback is
            // called.
            locationManager.requestLocationUpdates(provider, 0, 0, coarseLocationListener);
        } else {
            listener.onError();
        }
    }

    /**
     * Creates criteria for finding a coarse location.
     *
     * @return criteria for coarse location.
     */
    private static Criteria createCriteria() {
        Criteria criteria = new Criteria();
        // Coarse accuracy with no speed or altitude requirement lets network-based providers
        // qualify, not only GPS.
        criteria.setAccuracy(Criteria.ACCURACY_COARSE);
        criteria.setSpeedRequired(false);
        criteria.setAltitudeRequired(false);

        return criteria;
    }

    /**
     * Reqiured by android to listen on coarse location.
     */
    private static class CoarseLocationListener implements LocationListener {

        Listener listener;
        /**
         * Kept so the first fix can unregister this listener, making each request one-shot.
         */
        LocationManager locationManager;

        public CoarseLocationListener(Listener listener, LocationManager locationManager) {
            this.listener = listener;
            this.locationManager = locationManager;
        }

        public void onLocationChanged(Location newLocation) {
            listener.onLocationObtained(newLocation);
            locationManager.removeUpdates(this);
        }

        public void onStatusChanged(String s, int i, Bundle bundle) {
            // n/a
        }

        public void onProviderEnabled(String s) {
            // n/a
        }

        /**
         * Disabling the provider does not report an error; the request simply keeps waiting.
         */
        public void onProviderDisabled(String s) {
            // n/a
        }
    }

    //------------------- LISTENER ---------------------------------------

    public static interface Listener {

        /**
         * Called when a location is found.
         *
         * @param location Location found.
         */
        void onLocationObtained(Location location);

        /**
         * Called when no location provider is available.
         */
        void onError();



    }
}
