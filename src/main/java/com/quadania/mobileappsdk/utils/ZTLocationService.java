/*
 * Wraps the system LocationManager. registerLocation picks GPS when it is enabled and the network
 * provider otherwise, gives the listener a cached last known location, then subscribes for updates
 * delivered on the main looper. The listener therefore gets getLastKnownLocation first, followed
 * by onLocationChanged and onStatusChanged as the system reports them. On a permission or provider
 * exception the method logs the message and returns false instead of throwing.
 */
package com.quadania.mobileappsdk.utils;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import com.quadania.mobileappsdk.log.GiantSDKLog;

/**
 * 定位：先给出最近一次已知位置，再按间隔与距离回调位置变化（需要定位权限）
 */
public class ZTLocationService {
    private final LocationManager locationManager;

    public ZTLocationService(Context context) {
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public boolean registerLocation(long minTime, long minDistance, final OnLocationChangeListener listener) {
        try {
            String provider = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                    ? LocationManager.GPS_PROVIDER : LocationManager.NETWORK_PROVIDER;
            Location last = locationManager.getLastKnownLocation(provider);
            // If the chosen provider has no cached fix, the network provider's fix is tried; the
            // listener can still receive null.
            if (last == null) {
                last = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            }
            listener.getLastKnownLocation(last);
            locationManager.requestLocationUpdates(provider, minTime, minDistance, new LocationListener() {
                @Override
                public void onLocationChanged(Location location) {
                    listener.onLocationChanged(location);
                }

                @Override
                public void onStatusChanged(String provider, int status, Bundle extras) {
                    listener.onStatusChanged(provider, status, extras);
                }
            }, Looper.getMainLooper());
            return true;
        } catch (SecurityException | IllegalArgumentException e) {
            GiantSDKLog.getInstance().e("ZTLocationService", "location unavailable: " + e.getMessage());
            return false;
        }
    }

    public interface OnLocationChangeListener {
        void getLastKnownLocation(Location location);

        void onLocationChanged(Location location);

        void onStatusChanged(String provider, int status, Bundle extras);
    }
}
