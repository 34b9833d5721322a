// Stand-in for the AMap location SDK (not served): a small working location client on Android's
// LocationManager. startLocation() asks the enabled providers for updates (a once option stops
// after the first fix), hands each fix to the listener as an AMapLocation with its address from
// Android's Geocoder when the option wants one; without a permission or provider it reports a
// failure code instead.
package com.amap.api.location;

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

import java.util.List;
import java.util.Locale;

public class AMapLocationClient {
    private final Context context;
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private AMapLocationListener listener;
    private AMapLocation lastLocation;
    private boolean started;

    private final LocationListener systemListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            deliver(location);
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

    public AMapLocationClient(Context context) throws Exception {
        if (context == null) throw new IllegalArgumentException("Context参数不能为null");
        this.context = context.getApplicationContext() == null ? context : context.getApplicationContext();
    }

    public static void updatePrivacyShow(Context context, boolean isContains, boolean isShow) {
    }

    public static void updatePrivacyAgree(Context context, boolean isAgree) {
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option == null ? new AMapLocationClientOption() : option.clone();
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void unRegisterLocationListener(AMapLocationListener l) {
        if (listener == l) listener = null;
    }

    public boolean isStarted() {
        return started;
    }

    public AMapLocation getLastKnownLocation() {
        return lastLocation;
    }

    private LocationManager manager() {
        return (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    private boolean permitted() {
        return context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || context.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    public void startLocation() {
        LocationManager lm = manager();
        if (!permitted()) {
            fail(AMapLocation.ERROR_CODE_FAILURE_LOCATION_PERMISSION, "缺少定位权限");
            return;
        }
        List<String> providers = lm == null ? null : lm.getProviders(true);
        if (providers == null || providers.isEmpty()) {
            fail(AMapLocation.ERROR_CODE_FAILURE_LOCATION, "定位服务未开启");
            return;
        }
        started = true;
        if (option.isLocationCacheEnable() && !option.isOnceLocationLatest()) {
            Location best = null;
            for (String p : providers) {
                Location l = lm.getLastKnownLocation(p);
                if (l != null && (best == null || l.getTime() > best.getTime())) best = l;
            }
            if (best != null) {
                deliver(best);
                if (!started) return;
            }
        }
        for (String p : providers) {
            if (LocationManager.PASSIVE_PROVIDER.equals(p)) continue;
            lm.requestLocationUpdates(p, option.getInterval(), 0f, systemListener, Looper.getMainLooper());
        }
    }

    public void stopLocation() {
        started = false;
        LocationManager lm = manager();
        if (lm != null) lm.removeUpdates(systemListener);
    }

    public void onDestroy() {
        stopLocation();
        listener = null;
    }

    private void fail(int code, String info) {
        AMapLocation l = new AMapLocation("");
        l.setErrorCode(code);
        l.setErrorInfo(info);
        AMapLocationListener target = listener;
        if (target != null) target.onLocationChanged(l);
    }

    private void deliver(Location location) {
        if (!started) return;
        if (option.isOnceLocation()) stopLocation();
        AMapLocation l = new AMapLocation(location);
        if (!option.isMockEnable() && location.isFromMockProvider()) {
            l.setErrorCode(15);
            l.setErrorInfo("定位结果被模拟导致定位失败");
        } else if (option.isNeedAddress()) {
            fillAddress(l);
        }
        lastLocation = l;
        AMapLocationListener target = listener;
        if (target != null) target.onLocationChanged(l);
    }

    private void fillAddress(AMapLocation l) {
        if (!Geocoder.isPresent()) return;
        try {
            List<Address> list = new Geocoder(context, Locale.getDefault()).getFromLocation(l.getLatitude(), l.getLongitude(), 1);
            if (list == null || list.isEmpty()) return;
            Address a = list.get(0);
            l.setCountry(a.getCountryName());
            l.setProvince(a.getAdminArea());
            l.setCity(a.getLocality() != null ? a.getLocality() : a.getSubAdminArea());
            l.setDistrict(a.getSubLocality());
            l.setStreet(a.getThoroughfare());
            l.setNumber(a.getSubThoroughfare());
            l.setPoiName(a.getFeatureName());
            // The city and ad codes come from the Address's extras when its geocoder gives them.
            Bundle codes = a.getExtras() == null ? Bundle.EMPTY : a.getExtras();
            l.setCityCode(codes.getString("cityCode"));
            l.setAdCode(codes.getString("adCode", a.getPostalCode()));
            l.setAddress(a.getMaxAddressLineIndex() >= 0 ? a.getAddressLine(0) : null);
        } catch (Exception e) {
            // no address: the fix is still delivered
        }
    }
}
