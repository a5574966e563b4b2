/*
 * The constructor registers this listener for updates and seeds the coordinates from a cached fix.
 * onLocationChanged is the single place the coordinates change, and the getters read them without
 * waiting. The four address getters each run their own one-result Geocoder lookup on the current
 * coordinates, and stopUsingGPS ends the updates.
 */
package com.tordedor.locationtrakingclass;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

/**
 * Follows the device location through LocationManager (GPS first, then the network) and turns it
 * into an address through Geocoder. Without a fix both coordinates are 0.0.
 */
public class MyLocationTracker implements LocationListener {
    private final LocationManager locationManager;
    private double latitude, longitude;

    public MyLocationTracker(Context context) {
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        try {
            // Providers are tried in order, and the loop stops at the first with a cached fix. If
            // GPS is enabled but has none, the network provider is registered too, so both feed
            // the same fields.
            for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
                if (locationManager.isProviderEnabled(provider)) {
                    // Must run on a thread with a Looper, since updates go to the caller's looper.
                    // It asks for updates at least 60000 ms and 10 m apart.
                    locationManager.requestLocationUpdates(provider, 60000, 10, this);
                    Location location = locationManager.getLastKnownLocation(provider);
                    if (location != null) {
                        onLocationChanged(location);
                        break;
                    }
                }
            }
        } catch (SecurityException e) {
            // no location permission: no fix
        }
    }

    /**
     * Boxed from a primitive, so never null.
     */
    public Double getLatitude() {
        return latitude;
    }

    public Double getLongitude() {
        return longitude;
    }

    /**
     * True when either provider is enabled, even if no fix has arrived yet.
     */
    public boolean canGetLocation(Context context) {
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    public void stopUsingGPS() {
        locationManager.removeUpdates(this);
    }

    private Address getAddress(Context context) {
        try {
            List<Address> addresses = new Geocoder(context, Locale.getDefault()).getFromLocation(latitude, longitude, 1);
            // Null for no match, an I/O failure or coordinates out of range. The lookup blocks, so
            // callers keep it off the main thread.
            return addresses == null || addresses.isEmpty() ? null : addresses.get(0);
        } catch (IOException | IllegalArgumentException e) {
            return null;
        }
    }

    public String getCountryName(Context context) {
        Address address = getAddress(context);
        return address == null ? null : address.getCountryName();
    }

    public String getLocality(Context context) {
        Address address = getAddress(context);
        return address == null ? null : address.getLocality();
    }

    public String getPostalCode(Context context) {
        Address address = getAddress(context);
        return address == null ? null : address.getPostalCode();
    }

    public String getAddressLine(Context context) {
        Address address = getAddress(context);
        return address == null ? null : address.getAddressLine(0);
    }

    @Override
    public void onLocationChanged(Location location) {
        // Each report overwrites both values, so the last provider to report wins.
        latitude = location.getLatitude();
        longitude = location.getLongitude();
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
}
