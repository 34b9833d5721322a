/*
 * Deprecated singleton facade over the shared AMap location manager object. Location requests,
 * listener registration and the city, code and address getters all forward to that object, and
 * several getters chain through others. The app's own listener types are wrapped in adapter
 * classes that implement the delegate's callback interfaces and forward each call. Fail-listener
 * adapters are kept in a map so the same instance can be removed later. init must run first,
 * because it records the application context that the privacy check and the A/B-gated Tencent
 * location start both read.
 */
package com.cytavel.mapbundle;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import androidx.core.location.LocationManagerCompat;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.model.LatLng;
import com.cytavel.abtest.core.CytaVelAbTest;
import com.cytavel.atlas.application.AmapLocationPrivacy;
import com.cytavel.deviceinfo.PrivacyMeta;
import com.cytavel.map.location.amap.HLAmapLocationManager;
import com.cytavel.map.location.amap.inter.HLAmapOnLocationFailListener;
import com.cytavel.map.location.amap.inter.HLAmapOnNeedOpenWifiListener;
import com.cytavel.map.location.amap.inter.HLAmapOptionLocationListener;
import com.cytavel.map.location.sensor.HLSensorManager;
import com.cytavel.map.location.sensor.impl.HLDeviceSensorManagerImpl;
import com.cytavel.map.location.tencent.HLTencentLocationManager;
import com.cytavel.publicbundle.logger.Logger;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 统一定位器 已废弃 单例
 */

@Deprecated
public class LocationManager {

    public List<OptionLocationListener> optionListeners; //回调数组
    public List<OnNeedOpenWifiListener> needOpenWifiListeners;

    /**
     * Every location call here forwards to this one shared instance, so listener and location
     * state is process-wide rather than per LocationManager.
     */
    public static final HLAmapLocationManager amapManager = HLAmapLocationManager.INSTANCE;

    public static HLSensorManager sensorManager = new HLDeviceSensorManagerImpl();

    /**
     * Application context captured by init; startTencentIfEnabled returns early while it is still
     * null.
     */
    public static Context appContext;

    public AMapLocationClient locationClient;

    private LocationManager() {
        optionListeners = new CopyOnWriteArrayList<>();
        needOpenWifiListeners = new CopyOnWriteArrayList<>();
    }

    /**
     * Lazy holder: the JVM initializes this class once, on the first getInstance call, so there is
     * one LocationManager per class loader.
     */
    public static class SingletonHolder {
        public static final LocationManager instance = new LocationManager();

        public static LocationManager getInstance() {
            return instance;
        }

        private SingletonHolder() {
        }
    }

    public synchronized static LocationManager getInstance() {
        return LocationManager.SingletonHolder.getInstance();
    }


    /**
     * MapManager.activate calls this with the map's listener after removing its previous one, and
     * deactivate or destroy removes it again.
     */
    public void addLocationChangedListener(LocationSource.OnLocationChangedListener listener) {
        amapManager.setLocationChangedListener(listener);
    }

    public void removeLocationChangedListener(LocationSource.OnLocationChangedListener listener) {
        amapManager.removeLocationChangedListener(listener);
    }

    /**
     * The adapter is stored under the caller's listener so removeLocationFailListener can hand the
     * delegate the same adapter object. Adding one listener twice overwrites the entry, so only
     * the newer adapter can be removed through this class.
     */
    public void addLocationFailListener(OnLocationFailListener l) {
        LocationFailListenerAdapter adapter = new LocationFailListenerAdapter(l);
        failListenerAdapters.put(l, adapter);
        amapManager.setLocationFailListener(adapter);
    }

    public AMapLocation getLastLocation() {
        return amapManager.getLocation();
    }

    public String getCity() {
        return amapManager.getCity();
    }

    /**
     * Returns the delegate's getProvider() value; getCurCity and getCityName both resolve here.
     */
    public String getDistrict() {
        return amapManager.getProvider();
    }

    /**
     * Returns the delegate's getCityCode(); getCurCityCode and getCityCode both resolve here.
     */
    public String getStreet() {
        return amapManager.getCityCode();
    }

    /**
     * Returns the delegate's getAdCode(); the delegate's getAddress() is read by getLastAddress
     * and getRegeocodeDistrict instead.
     */
    public String getAddress() {
        return amapManager.getAdCode();
    }

    public LatLng getLatLng() {
        return amapManager.getLatLng();
    }

    /**
     * getCurLatLng and getCurrentLatLng are aliases of getLatLng, just as getCurrentLocation is an
     * alias of getLastLocation.
     */
    public LatLng getCurLatLng() {
        return getLatLng();
    }

    public LatLng getCurrentLatLng() {
        return getLatLng();
    }

    public AMapLocation getCurrentLocation() {
        return getLastLocation();
    }

    // As the first commit's getters answer: getStreet() gives the city code, getCity() the ad code
    // and getDistrict() the city name.
    public String getCurCity() {
        return getDistrict();
    }

    public String getCurCityCode() {
        return getStreet();
    }

    public String getCityName() {
        return getDistrict();
    }

    public String getStreetNumber() {
        // Null until the delegate holds a location; otherwise this is the street number of that
        // last fix.
        return getLastLocation() == null ? null : getLastLocation().getStreetNum();
    }

    public String getLastAddress() {
        return amapManager.getAddress();
    }

    public String getCityCode() {
        return getStreet();
    }

    public String getAdCode() {
        return getCity();
    }

    /**
     * 逆地理编码 城市
     */
    @Deprecated
    public String getRegeocodeCity() {
        return amapManager.getDistrict();
    }

    /**
     * 逆地理编码 区域
     */
    @Deprecated
    public String getRegeocodeDistrict() {
        return amapManager.getAddress();
    }

    @Deprecated
    public String getRegeocodeStreet() {
        return amapManager.getCityName();
    }

    /**
     * 定位一次
     */
    public void requestLocation(Context context, LocationListener l) {
        // A null listener yields a null adapter, so the delegate starts a location without any
        // callback from this class.
        LocationListenerAdapter adapter = null;
        if (l != null) {
            adapter = new LocationListenerAdapter(l);
        }
        amapManager.startLocation(context, adapter);
    }

    public final boolean isLocationEnabled(Context context) {
        // The system service is taken from the application context, and LocationManagerCompat
        // reads the system location switch across API levels; context must be non-null.
        android.location.LocationManager locationManager = (android.location.LocationManager) context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
        return LocationManagerCompat.isLocationEnabled(locationManager);
    }


    ///////////////////////////////////////////////////////////////////////////
    // 数据结构
    ///////////////////////////////////////////////////////////////////////////


    public ConcurrentHashMap<Integer, Long> lastTimeByKey = new ConcurrentHashMap<>();

    public Map<String, Long> timestampByName = new HashMap<>();

    public long lastLocateTime = System.currentTimeMillis();


    public int errorCount = 0;

    /**
     * 第一次定位
     */
    public transient boolean firstLocate = true;


    /**
     * 当前城市
     */
    public SharedPreferences lastCityPrefs;

    public GpsStatusReceiver gpsStatusReceiver = new GpsStatusReceiver();


    public class GpsStatusReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Any received intent triggers the check, and the client is started through
            // AmapLocationPrivacy only when system location is on and an AMap client has been set.
            if (isLocationEnabled(context) && locationClient != null) {
                Logger.log("LocationManager", "LocationClient startLocation");
                AmapLocationPrivacy.startClient(locationClient);
            }
        }
    }

    public static class LocationFailListenerAdapter implements HLAmapOnLocationFailListener {

        public final OnLocationFailListener listener;

        public LocationFailListenerAdapter(OnLocationFailListener listener) {
            this.listener = listener;
        }

        @Override
        public void onLocationFail(int errorCode, String errInfo) {
            // The field is copied to a local and null-checked, so an adapter built for a null
            // listener drops callbacks instead of throwing.
            OnLocationFailListener l = this.listener;
            if (l != null) {
                l.onLocationFail(errorCode, errInfo);
            }
        }
    }

    public Map<OnLocationFailListener, LocationFailListenerAdapter> failListenerAdapters = new HashMap<>();

    public void removeLocationFailListener(OnLocationFailListener l) {
        // An unknown listener finds no adapter and nothing happens; otherwise the delegate drops
        // the adapter before the map entry is removed.
        LocationFailListenerAdapter adapter = failListenerAdapters.get(l);
        if (adapter != null) {
            amapManager.removeLocationFailListener(adapter);
            failListenerAdapters.remove(l);
        }
    }

    /**
     * Wraps an app LocationListener for one requestLocation call, and forwards each callback only
     * when the wrapped listener is non-null.
     */
    public static class LocationListenerAdapter implements com.cytavel.map.location.amap.inter.LocationListener {

        public final LocationListener listener;

        public LocationListenerAdapter(LocationListener listener) {
            this.listener = listener;
        }


        @Override
        public void onLocationFail(int errorCode, String errInfo) {
            LocationListener l = this.listener;
            if (l != null) {
                l.onLocationFail(errorCode, errInfo);
            }
        }

        @Override
        public void onLocationSuccess(AMapLocation location) {
            LocationListener l = this.listener;
            if (l != null) {
                l.onLocationSuccess(location);
            }
        }
    }

    public static class NeedOpenWifiListenerAdapter implements HLAmapOnNeedOpenWifiListener {

        public final OnNeedOpenWifiListener listener;

        public NeedOpenWifiListenerAdapter(OnNeedOpenWifiListener listener) {
            this.listener = listener;
        }

    }

    public Map<OptionLocationListener, HLAmapOptionLocationListener> optionListenerAdapters = new HashMap<>();

    public Map<OnNeedOpenWifiListener, HLAmapOnNeedOpenWifiListener> wifiListenerAdapters = new HashMap<>();



    public static boolean sdkInitialized = false;

    public void startTencentIfEnabled() {
        // Both gates come first: a null context means init has not run, and nothing starts until
        // PrivacyMeta reports that the privacy terms are agreed.
        if (appContext == null) return;

        if (!PrivacyMeta.isPrivacyAgreed(appContext)) return;

        try {
            // Tencent location starts only when the experiment's isOpen argument parses to 1. A
            // missing argument, a non-numeric value or any other exception in the lookup lands in
            // the catch and leaves it off. For example, "1" starts it, while "0" or null does not.
            boolean isOpen = Integer.parseInt(CytaVelAbTest.getInstance().getExperimentVersion(appContext,"202508121912444912", "202508121912445001", null, null).getVersionArgs().get("isOpen")) == 1;
            if (isOpen) {
                HLTencentLocationManager.INSTANCE.init(appContext);
            }
        } catch (Exception e) {
        }
    }

    public void init(Context context) {
        if (context != null) {
            // Stored before startTencentIfEnabled runs, since that method returns at once while
            // appContext is null; a null context keeps any earlier value.
            appContext = context.getApplicationContext();
        }

        startTencentIfEnabled();

        amapManager.init(context);
    }

    /**
     * One flag drives both the Tencent manager's mock switch and the AMap manager's my-location
     * switch.
     */
    public void setTencentEnabled(boolean enabled){
        HLTencentLocationManager.INSTANCE.setMockEnable(enabled);
        amapManager.setMyLocationEnabled(enabled);
    }

    public void startLocation(Context context) {
        // Opens the last-city preferences file from the application context, then calls the
        // delegate's release with the given context; context must be non-null.
        lastCityPrefs = context.getApplicationContext().getSharedPreferences("sp_last_location_city", Context.MODE_PRIVATE);
        amapManager.release(context);
    }

    public synchronized void register(Context context, String key) {

    }

    public synchronized void unregister(String key) {

    }

    public interface OnLocationFailListener {
        void onLocationFail(int error, String errInfo);
    }
}
