// Stand-in for the AMap search SDK (not served): geocoding handed to Android's Geocoder (address
// to points and point to address). With no geocoder on the device it fails with
// CODE_AMAP_SERVICE_UNAVAILABLE; the asynchronous forms answer on a background thread.
package com.amap.api.services.geocoder;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class GeocodeSearch {
    public static final String AMAP = "autonavi";
    public static final String GPS = "gps";

    private final Context context;
    private OnGeocodeSearchListener listener;

    public interface OnGeocodeSearchListener {
        void onRegeocodeSearched(RegeocodeResult result, int rCode);

        void onGeocodeSearched(GeocodeResult result, int rCode);
    }

    public GeocodeSearch(Context context) {
        this.context = context;
    }

    public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
        this.listener = listener;
    }

    private Geocoder geocoder() throws AMapException {
        if (!Geocoder.isPresent()) {
            throw new AMapException(AMapException.AMAP_SERVICE_UNAVAILABLE, AMapException.CODE_AMAP_SERVICE_UNAVAILABLE);
        }
        return new Geocoder(context, Locale.getDefault());
    }

    public List<GeocodeAddress> getFromLocationName(GeocodeQuery query) throws AMapException {
        if (query == null || query.getLocationName() == null || query.getLocationName().isEmpty()) {
            throw new AMapException(AMapException.AMAP_CLIENT_INVALID_PARAMETER, AMapException.CODE_AMAP_CLIENT_INVALID_PARAMETER);
        }
        String name = query.getCity() == null || query.getCity().isEmpty() ? query.getLocationName()
                : query.getCity() + " " + query.getLocationName();
        List<Address> found;
        try {
            found = geocoder().getFromLocationName(name, 10);
        } catch (java.io.IOException e) {
            throw new AMapException(e.getMessage(), AMapException.CODE_AMAP_CLIENT_UNKNOWN_ERROR);
        }
        List<GeocodeAddress> list = new ArrayList<>();
        if (found != null) {
            for (Address a : found) {
                GeocodeAddress g = new GeocodeAddress();
                g.setFormatAddress(a.getMaxAddressLineIndex() >= 0 ? a.getAddressLine(0) : a.getFeatureName());
                g.setCountry(a.getCountryName());
                g.setProvince(a.getAdminArea());
                g.setCity(a.getLocality());
                g.setDistrict(a.getSubLocality());
                g.setTownship(a.getThoroughfare());
                g.setAdcode(a.getPostalCode());
                g.setPostcode(a.getPostalCode());
                if (a.hasLatitude() && a.hasLongitude()) g.setLatLonPoint(new LatLonPoint(a.getLatitude(), a.getLongitude()));
                list.add(g);
            }
        }
        return list;
    }

    public RegeocodeAddress getFromLocation(RegeocodeQuery query) throws AMapException {
        if (query == null || query.getPoint() == null) {
            throw new AMapException(AMapException.AMAP_CLIENT_INVALID_PARAMETER, AMapException.CODE_AMAP_CLIENT_INVALID_PARAMETER);
        }
        List<Address> found;
        try {
            found = geocoder().getFromLocation(query.getPoint().getLatitude(), query.getPoint().getLongitude(), 1);
        } catch (java.io.IOException e) {
            throw new AMapException(e.getMessage(), AMapException.CODE_AMAP_CLIENT_UNKNOWN_ERROR);
        }
        RegeocodeAddress r = new RegeocodeAddress();
        if (found != null && !found.isEmpty()) {
            Address a = found.get(0);
            r.setFormatAddress(a.getMaxAddressLineIndex() >= 0 ? a.getAddressLine(0) : a.getFeatureName());
            r.setCountry(a.getCountryName());
            r.setProvince(a.getAdminArea());
            r.setCity(a.getLocality());
            r.setDistrict(a.getSubLocality());
            r.setTownship(a.getThoroughfare());
            r.setAdCode(a.getPostalCode());
        }
        return r;
    }

    public void getFromLocationNameAsyn(final GeocodeQuery query) {
        new Thread(() -> {
            GeocodeResult result = null;
            int code = AMapException.CODE_AMAP_SUCCESS;
            try {
                result = new GeocodeResult(query, getFromLocationName(query));
            } catch (AMapException e) {
                code = e.getErrorCode();
            }
            final GeocodeResult r = result;
            final int c = code;
            new Handler(Looper.getMainLooper()).post(() -> {
                if (listener != null) listener.onGeocodeSearched(r, c);
            });
        }).start();
    }

    public void getFromLocationAsyn(final RegeocodeQuery query) {
        new Thread(() -> {
            RegeocodeResult result = null;
            int code = AMapException.CODE_AMAP_SUCCESS;
            try {
                result = new RegeocodeResult(query, getFromLocation(query));
            } catch (AMapException e) {
                code = e.getErrorCode();
            }
            final RegeocodeResult r = result;
            final int c = code;
            new Handler(Looper.getMainLooper()).post(() -> {
                if (listener != null) listener.onRegeocodeSearched(r, c);
            });
        }).start();
    }
}
