/*
 * Tracks the device's latest location through the fused location provider and hands it out either
 * as a raw Location or as integer micro-degrees. The constructor builds one callback and one
 * high-accuracy request. requestMyLocationSetup checks the device settings against that request,
 * startMyLocationUpdate subscribes the callback, and stopMyLocationUpdate unsubscribes it. The
 * callback and a one-shot last-known lookup both write lastLocation, which the getters read; it
 * stays null until one of them delivers.
 */
package com.lantevik.smartapp.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.Priority;

import androidx.core.content.ContextCompat;

import app.core2.Logger;

import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.FusedLocationProviderClient;

public class LocationTracker {
    /**
     * Scale between degrees and the integer positions returned by getPosX and getPosY; one degree
     * becomes 1,000,000 units.
     */
    public static final int ConvertInteger = 1000000;
    public static final double ConvertDouble = 1000000.0d;
    public static final double DivisionDouble = 1000000.0d;

    public final LocationCallback locationCallback;
    public final LocationRequest locationRequest;
    public final FusedLocationProviderClient fusedClient;
    /**
     * Null until the first fix or a cached location arrives; stopping updates leaves the last
     * value in place.
     */
    public Location lastLocation = null;

    public static final int LOCATION_REQUEST_INTERVAL = 10000; // 10 seconds
    public static final int LOCATION_REQUEST_WAIT_TIME = 3000; // maximum wait time in milliseconds

    public LocationTracker(Context context) {
        this.context = context;

        fusedClient = LocationServices.getFusedLocationProviderClient(context);

        // Each location in a delivered batch overwrites lastLocation in turn, so after the loop it
        // holds the batch's final entry.
        locationCallback = new LocationCallback() {
            @Override
            public void onLocationResult(LocationResult result) {
                if (result == null) {
                    return;
                }
                for (Location location : result.getLocations()) {
                    LocationTracker.assignLocation(LocationTracker.this, location);
                    Logger.error("[LBS2] GPS Location changed, Latitude: " + location.getLatitude() + ", Longitude: " + location.getLongitude());
                }
            }
        };

        // Asks for a fix every 10,000 ms at high accuracy and lets delivery be delayed by up to
        // 3,000 ms; requestMyLocationSetup checks the settings against this same request.
        locationRequest = new LocationRequest.Builder(LOCATION_REQUEST_INTERVAL)
                .setPriority(Priority.PRIORITY_HIGH_ACCURACY) // priority for GPS location
                .setMaxUpdateDelayMillis(LOCATION_REQUEST_WAIT_TIME) // maximum wait time for location
                .build();


        // Used only by the provider-enabled checks, which read the system state directly rather
        // than going through the fused client.
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * Only a ResolvableApiException gets a dialog, and any other failure is dropped without
     * logging. The result returns to the activity under request code 21, so the activity's result
     * handling has to look for that code.
     */
    public static void startResolution(Activity activity, Exception e) {
        if (e instanceof ResolvableApiException) {
            try {
                ResolvableApiException resolvableApiException = (ResolvableApiException) e;
                // Show the resolution dialog by calling startResolutionForResult().
                resolvableApiException.startResolutionForResult(activity, 21);
            } catch (Throwable err){
                Logger.error(err);
            }
        }
    }

    // Keeps only the first known location
    private void updateLocation(Location location) {
        if ( location != null ) {
            // A null from the last-known lookup is ignored, and a fix the callback has already
            // stored is not replaced by the older cached one.
            if ( lastLocation == null )
                lastLocation = location;
        }
    }


    public void requestMyLocationSetup(Activity activity) {
        try {
            LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder()
                    .addLocationRequest(locationRequest);

            // Success needs no action; only a failure, meaning the settings do not satisfy
            // locationRequest, leads to startResolution. The listener is bound to the activity, so
            // it stops firing once that activity stops.
            LocationServices.getSettingsClient(activity)
                    .checkLocationSettings(builder.build())
                    .addOnFailureListener(activity, e -> startResolution(activity, e));
        } catch (Throwable e){
            Logger.error(e);
        }
    }

    public void startMyLocationUpdate() {
        try {
            Logger.error("startLocationUpdate");
            // Either fine or coarse permission is enough. With neither, the method returns without
            // subscribing or logging, and lastLocation stays unchanged.
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                return;
            }
            // Location results are delivered on the main thread.
            fusedClient.requestLocationUpdates(locationRequest, locationCallback, Looper.getMainLooper());
            // The cached location is requested after subscribing and fills lastLocation only if
            // nothing is stored yet.
            fusedClient.getLastLocation().addOnSuccessListener(location -> updateLocation(location));
        } catch (Throwable e){
            Logger.error(e);
        }
    }

    public void stopMyLocationUpdate() {
        try {
            Logger.error("stopLocationUpdate");
            // lastLocation keeps its final value after removal, so the getters still return it.
            fusedClient.removeLocationUpdates(locationCallback);
        } catch (Throwable e){
            Logger.error(e);
        }
    }

    /**
     * Static setter used by the callback; unlike updateLocation, it always overwrites.
     */
    public static void assignLocation(LocationTracker tracker, Location location) {
        tracker.lastLocation = location;
    }

    public Location getMyLocation() {
        return lastLocation;
    }

    public final Context context;



    public final LocationManager locationManager;

    /**
     * Longitude in micro-degrees, truncated toward zero: 127.5 becomes 127500000, and the largest
     * magnitude, 180,000,000, fits in an int. Requires lastLocation to be non-null.
     */
    public int getPosX() {
        return (int) (lastLocation.getLongitude() * ConvertDouble);
    }

    /**
     * Latitude scaled the same way, so 37.5 becomes 37500000; it also requires a stored location.
     */
    public int getPosY() {
        return (int) (lastLocation.getLatitude() * ConvertDouble);
    }

    // Flag for GPS status
    public boolean isGPSEnabled() {
        // Reads the current system setting at call time, whether or not updates are running.
        return locationManager.isProviderEnabled(android.location.LocationManager.GPS_PROVIDER);
    }

    // Flag for network status
    public boolean isNetworkEnabled() {
        return locationManager.isProviderEnabled(android.location.LocationManager.NETWORK_PROVIDER);
    }
}
