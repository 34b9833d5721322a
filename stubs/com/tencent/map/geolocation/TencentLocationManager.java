// Stand-in for the Tencent location SDK (not served): a small working location manager on
// Android's LocationManager. A single request gives one fix (the freshest cached one when the
// request allows the cache, else the next one); updates give a fix per provider update. With a
// request level above 0 the address comes from Android's Geocoder. Without permission or provider
// the listener gets error 1 or 2.
package com.tencent.map.geolocation;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class TencentLocationManager {
    public static final int ERROR_OK = 0;
    public static final int ERROR_NETWORK = 1;
    public static final int ERROR_BAD_JSON = 2;

    private static TencentLocationManager instance;
    private static boolean privacyAgreed;

    private final Context context;
    private boolean mockEnable;
    private final Map<TencentLocationListener, LocationListener> active = new HashMap<>();

    private TencentLocationManager(Context context) {
        this.context = context.getApplicationContext() == null ? context : context.getApplicationContext();
    }

    public static synchronized TencentLocationManager getInstance(Context context) {
        if (instance == null) instance = new TencentLocationManager(context);
        return instance;
    }

    public static void setUserAgreePrivacy(boolean agreed) {
        privacyAgreed = agreed;
    }

    public void setMockEnable(boolean enable) {
        mockEnable = enable;
    }

    private LocationManager manager() {
        return (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    private boolean permitted() {
        return context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || context.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    public int requestSingleFreshLocation(TencentLocationRequest request, TencentLocationListener listener, Looper looper) {
        return request(request, listener, looper, true);
    }

    public int requestLocationUpdates(TencentLocationRequest request, TencentLocationListener listener, Looper looper) {
        return request(request, listener, looper, false);
    }

    public int requestLocationUpdates(TencentLocationRequest request, TencentLocationListener listener) {
        return request(request, listener, Looper.getMainLooper(), false);
    }

    private int request(final TencentLocationRequest request, final TencentLocationListener listener, Looper looper, final boolean single) {
        if (listener == null) return 1;
        LocationManager lm = manager();
        if (!privacyAgreed || !permitted() || lm == null) {
            listener.onLocationChanged(null, ERROR_NETWORK, "no location permission");
            return 2;
        }
        List<String> providers = lm.getProviders(true);
        if (!request.isAllowGPS()) providers.remove(LocationManager.GPS_PROVIDER);
        providers.remove(LocationManager.PASSIVE_PROVIDER);
        if (providers.isEmpty()) {
            listener.onLocationChanged(null, ERROR_BAD_JSON, "no location provider");
            return 2;
        }
        if (single && request.isAllowCache()) {
            Location best = null;
            for (String p : providers) {
                Location l = lm.getLastKnownLocation(p);
                if (l != null && (best == null || l.getTime() > best.getTime())) best = l;
            }
            if (best != null) {
                deliver(listener, best, request);
                return 0;
            }
        }
        removeUpdates(listener);
        LocationListener system = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                if (single) removeUpdates(listener);
                deliver(listener, location, request);
            }

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {
            }

            @Override
            public void onProviderEnabled(String provider) {
                listener.onStatusUpdate(provider, 1, "enabled");
            }

            @Override
            public void onProviderDisabled(String provider) {
                listener.onStatusUpdate(provider, 0, "disabled");
            }
        };
        synchronized (active) {
            active.put(listener, system);
        }
        for (String p : providers) {
            lm.requestLocationUpdates(p, request.getInterval(), 0f, system, looper == null ? Looper.getMainLooper() : looper);
        }
        return 0;
    }

    private void deliver(TencentLocationListener listener, Location location, TencentLocationRequest request) {
        if (!mockEnable && location.isFromMockProvider()) {
            listener.onLocationChanged(null, ERROR_BAD_JSON, "mock location");
            return;
        }
        Address address = null;
        if (request.getRequestLevel() != 0 && Geocoder.isPresent()) {
            try {
                List<Address> list = new Geocoder(context, Locale.getDefault()).getFromLocation(location.getLatitude(), location.getLongitude(), 1);
                if (list != null && !list.isEmpty()) address = list.get(0);
            } catch (Exception e) {
                // the fix is delivered without address
            }
        }
        listener.onLocationChanged(new Fix(location, address), ERROR_OK, "OK");
    }

    public void removeUpdates(TencentLocationListener listener) {
        LocationListener system;
        synchronized (active) {
            system = active.remove(listener);
        }
        LocationManager lm = manager();
        if (system != null && lm != null) lm.removeUpdates(system);
    }

    public void removeLocationListener(TencentLocationListener listener) {
        removeUpdates(listener);
    }

    static final class Fix implements TencentLocation {
        private final Location l;
        private final Address a;

        Fix(Location l, Address a) {
            this.l = l;
            this.a = a;
        }

        public double getLatitude() { return l.getLatitude(); }
        public double getLongitude() { return l.getLongitude(); }
        public double getAltitude() { return l.getAltitude(); }
        public float getAccuracy() { return l.getAccuracy(); }
        public float getSpeed() { return l.getSpeed(); }
        public float getBearing() { return l.getBearing(); }
        public double getDirection() { return l.hasBearing() ? l.getBearing() : Double.NaN; }
        public String getProvider() { return l.getProvider(); }
        public long getTime() { return l.getTime(); }
        public long getElapsedRealtime() { return l.getElapsedRealtimeNanos() / 1000000L; }
        public String getAddress() { return a == null || a.getMaxAddressLineIndex() < 0 ? null : a.getAddressLine(0); }
        public String getNation() { return a == null ? null : a.getCountryName(); }
        public String getProvince() { return a == null ? null : a.getAdminArea(); }
        public String getCity() { return a == null ? null : a.getLocality(); }
        public String getCityCode() { return null; }
        public String getDistrict() { return a == null ? null : a.getSubLocality(); }
        public String getStreet() { return a == null ? null : a.getThoroughfare(); }
        public String getStreetNo() { return a == null ? null : a.getSubThoroughfare(); }
        public String getadCode() { return a == null ? null : a.getPostalCode(); }
    }
}
