/*
 * getCurrentLocation picks the network provider when it is enabled, otherwise GPS, and registers a
 * listener with a 120-second and 10-metre threshold. The first callback stores the coordinates,
 * pushes them to GarmezaManager as JSON if it is running, removes the listener and sets
 * locationSent, after which getLocation returns "lat,lon". The coordinates are static, so every
 * instance shares them and each constructor resets them to -1.0.
 */
package com.garmeza.device;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import com.garmeza.GarmezaManager;
import com.garmeza.utils.Logs;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Requests updates from one provider and reports only the first fix to GarmezaManager, then stops
 * listening.
 */
public class LocationUpdates {
    private static final String TAG = LocationUpdates.class.getName();
    /**
     * Minimum time between updates in milliseconds (120000 = 2 minutes); it is passed together
     * with a 10-metre minimum distance.
     */
    public static final int LOCATION_REQUEST_MS = 120000;
    private boolean locationSent = false;
    private LocationListener locationListener;
    LocationManager lm;
    /**
     * Static, so a new LocationUpdates resets the coordinates that older instances report.
     */
    private static double longitude;

    /**
     * Uses the default locale, so under a German locale a fix prints as "52,520000,13,405000",
     * with commas as decimal separators.
     */
    public String getLocation() {
        if ( locationSent)
            return String.format(Locale.getDefault(), "%f,%f", latitude, longitude);
        else
            return null;
    }
    private static double latitude;

    public LocationUpdates() {
        latitude = -1.0;
        longitude = -1.0;
    }

    /**
     * The JSON is built before the running check; when GarmezaManager is not running the fix is
     * not pushed, but getLocation still reports it.
     */
    private void sendLocation( )  {
        JSONObject o = new JSONObject();
        try {
            o.put("location", String.format(Locale.getDefault(), "%f,%f", latitude, longitude));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if ( !GarmezaManager.isRunning() ) {
            return;
        }
        GarmezaManager.getInstance().setLocation(o);
    }

    /**
     * Exceptions are caught and printed, for example a SecurityException from
     * requestLocationUpdates without location permission, so build() carries on.
     */
    void getCurrentLocation () {
        try {

            lm = (LocationManager) GarmezaManager.getApp().getSystemService(Context.LOCATION_SERVICE);
            if ( lm == null ) {
                Logs.e(TAG,"LocationUpdates: LocationManager NULL , return");
            }
            else {
                // getting network status
                boolean isNetworkEnabled = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

                // getting GPS status
                boolean isGPSEnabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);

                if (isNetworkEnabled || isGPSEnabled) {
                    // The network provider wins whenever it is enabled, even if GPS is enabled
                    // too.
                    String provider = (isNetworkEnabled) ? LocationManager.NETWORK_PROVIDER: LocationManager.GPS_PROVIDER;
                    getLocationFixes(provider);
                }
                else {
                    Logs.e(TAG,"LocationUpdates: Location Service Providers are DISABLED");
                    return;
                }
            }
        }
        catch(Exception e) {
            e.printStackTrace();
        }
    }

    void getLocationFixes(String provider) {

        locationListener = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                longitude = location.getLongitude();
                latitude = location.getLatitude();
                // report the first fix and stop listening
                sendLocation();
                // removeUpdates dereferences lm, so it must run before lm is set to null.
                removeUpdates();
                locationSent = true;
                lm = null;

            }

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {

            }

            @Override
            public void onProviderEnabled(String provider) {

            }

            @Override
            public void onProviderDisabled(String provider) {

            }
        };
        // lm must already be set by getCurrentLocation. The calling thread needs a Looper, because
        // callbacks are delivered on it.
        lm.requestLocationUpdates(provider,LOCATION_REQUEST_MS,10,locationListener);
    }
    private void removeUpdates() {
        lm.removeUpdates(locationListener);
    }



}
