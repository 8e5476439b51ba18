/*
 * Provides one-shot location fixes from the network provider through a process-wide singleton.
 * requestLocation sets the sample count and polling interval and clears any cached fix;
 * fetchLocation then answers from the cache, answers from a last-known fix under 30 minutes old,
 * or starts live updates. In the live case a listener on the main looper stores the first fix in
 * lastLocation, while a background thread polls that field and posts the result to the callback
 * through handler. getAddress separately reverse-geocodes coordinates.
 */
package com.qihoo360.replugin.sdk.device;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.List;
import java.util.Locale;

/**
 * Locaton utility : request and get location
 */
public class LocationUtil {

    private static final String TAG = LocationUtil.class.getSimpleName();

    public interface LocationCallback {

        void onLocation(Location location, LocationUtil util);

    }

    /**
     * volatile so the double-checked creation in getInstance publishes a fully constructed
     * instance to other threads.
     */
    private static volatile LocationUtil instance;

    private LocationManager locationManager;
    /**
     * Created on the thread that first calls getInstance and bound to that thread's Looper, so
     * that thread needs a Looper and receives the posted callbacks.
     */
    private Handler handler;

    private int sampleCount = 5;                   // sample count
    private int intervalMillis = 1000;             // millisecond of request interval
    /**
     * Written by the listener on the main thread and read by the polling thread, hence volatile;
     * null means there is no usable fix yet.
     */
    private volatile Location lastLocation;

    public static LocationUtil getInstance(Context context) {
        if (instance == null) {
            synchronized (LocationUtil.class) {
                if (instance == null) {
                    instance = new LocationUtil(context);
                }
            }
        }
        return instance;
    }

    private LocationUtil(Context context) {
        locationManager = (LocationManager) context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
        handler = new Handler();

    }

    public Location getLastLocation() {
        return lastLocation;
    }

    public void requestLocation(LocationCallback b) {
        this.requestLocation(10000, b);       // default timeout is 10 seconds
    }

    public void requestLocation(int timeoutMillis, LocationCallback b) {
        this.requestLocation(timeoutMillis, 10, b);
    }

    public void requestLocation(int timeoutMillis, int sampleCount, LocationCallback b) {
        // A non-positive sample count falls back to 10, and the interval spreads the timeout over
        // the samples: 10000 ms with 10 samples polls every 1000 ms. A non-positive timeout is
        // treated as 10000 ms.
        this.sampleCount = sampleCount<=0? 10: sampleCount;
        this.intervalMillis = timeoutMillis<=0? 10000/this.sampleCount : timeoutMillis/this.sampleCount;
        // Clearing the cache forces fetchLocation past its early return, so a fresh lookup is
        // made.
        this.lastLocation = null;
        fetchLocation(b);
    }

    public void fetchLocation(LocationCallback b) {

        // A cached fix is delivered at once on the caller's thread; callers who want a new fix go
        // through requestLocation.
        if (lastLocation != null) {
            b.onLocation(lastLocation, this);
            return;
        }

        try {
            if (locationManager == null) {
                // no location
                b.onLocation(null, this);
                return;
            }

            boolean networkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
            Log.d(TAG, "isProviderEnabled=" + networkEnabled);
            Location location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            if (location == null) {
                // request
                requestLocationUpdates(b);
            } else {
                long locTime = location.getTime();
                long pastTime = System.currentTimeMillis() - locTime;
                Log.d(TAG, "locTime = " + locTime + "pastTime = " + pastTime);
                // A fix is reused only if its timestamp is positive, lies in the past and is under
                // 1,800,000 ms old; a fix 31 minutes old, or one stamped in the future, starts
                // live updates instead.
                if (locTime <= 0 || pastTime <= 0 || pastTime >= 1000 * 60 * 30) {      // 30 minutes
                    requestLocationUpdates(b);
                } else {
                    lastLocation = location;
                    b.onLocation(location, this);
                }

            }

        } catch (Exception ex) {

            // Any failure, such as missing location permission, reports null synchronously instead
            // of throwing.
            b.onLocation(null, this);
        }
    }

    private void requestLocationUpdates(final LocationCallback b) {
        lastLocation = null;
        final LocationListener locationListener = new LocationListener() {
            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {
                Log.d(TAG, "onStatusChanged");
            }

            @Override
            public void onProviderEnabled(String provider) {
                Log.d(TAG, "onProviderEnabled");
            }

            @Override
            public void onProviderDisabled(String provider) {
                Log.d(TAG, "onProviderDisabled");
            }

            @Override
            public void onLocationChanged(Location location) {
                Log.d(TAG, "location="+location);
                if (location == null) {
                    return;
                }
                Log.d(TAG, "onLocationChanged=" + location.toString());
                lastLocation = location;
                // The listener removes itself after the first non-null fix, so only that fix is
                // kept.
                locationManager.removeUpdates(this);
            }
        };

        // A minimum time and distance of zero ask for fixes as often as the provider gives them;
        // delivery on the main looper means the listener runs on the main thread.
        locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0,
                locationListener, Looper.getMainLooper());

        // Copied into locals so a later requestLocation call that changes the fields does not
        // alter this poll.
        final int samples = sampleCount;
        final int interval = intervalMillis;
        new Thread() {

            @Override
            public void run() {
                // Polls at most samples times, so the wait is about samples times interval. A fix
                // found early is posted and the thread ends without reaching the removal below,
                // which the listener has already done itself.
                for (int count = 0; count < samples; count++) {
                    Log.d(TAG, "count=" + count);
                    final Location found = lastLocation;
                    if (found != null) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                b.onLocation(found, LocationUtil.this);
                            }
                        });

                        return;
                    }

                    try {
                        Thread.sleep(interval);
                    } catch (InterruptedException e) {
                        // An interrupt only cuts the current sleep short; polling continues.
                        e.printStackTrace();
                    }

                }

                // On timeout updates are removed and a fix that arrived in the last interval, or
                // null, is posted to the callback.
                locationManager.removeUpdates(locationListener);
                final Location late = lastLocation;

                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        b.onLocation(late, LocationUtil.this);
                    }
                });

            }
        }.start();

    }

    public Address getAddress(Context context, double latitude, double longitude) {

        Geocoder geocoder = new Geocoder(context, Locale.getDefault());

        Address address = null;
        try {
            // Asks for at most one result; an empty list makes get(0) throw, which, like any
            // geocoder failure, leaves null as the result.
            List<Address> addresses = geocoder.getFromLocation(latitude, longitude, 1);
            address = addresses.get(0);
        } catch (Throwable e) {

        }
        return address;
    }

}
