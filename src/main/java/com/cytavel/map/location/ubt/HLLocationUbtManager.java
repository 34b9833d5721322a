/*
 * Feeds AMap location fixes into a shared store and reports a location picked from that store as a
 * tracking event. One instance, created by the holder class, keeps the count of accepted fixes.
 * locationPromoteUbt builds a LocationPromoteUbtEntity, hands it to
 * HLLocationDataManager.INSTANCE.putLocation, then asks getGoodLocation for the entity to report.
 * It sends a "map.location.promote" event through HiUBT only when that result is non-null.
 */
package com.cytavel.map.location.ubt;

import com.amap.api.location.AMapLocation;
import com.cytavel.hiubt.HiUBT;
import com.cytavel.hiubt.event.BasePointUbtEvent;
import com.cytavel.publicbundle.utils.JsonUtils;

import java.util.HashMap;

public class HLLocationUbtManager {
    /**
     * Count of non-null fixes taken so far. Nothing here resets it, so once it reaches 100 every
     * later call returns early.
     */
    private int locationUbtCount = 0;

    public static HLLocationUbtManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public int getUbtCount() {
        return locationUbtCount;
    }

    public void locationPromoteUbt(AMapLocation mapLocation) {
        if (mapLocation == null) return;
        // The cap is checked before the increment and after the null check, so null input never
        // uses up a slot. For example, the 100th accepted call sees 99, raises it to 100, and the
        // 101st returns here.
        if (locationUbtCount >= 100) return;
        locationUbtCount++;

        LocationPromoteUbtEntity entity = new LocationPromoteUbtEntity();
        entity.setLatitude(mapLocation.getLatitude());
        entity.setLongitude(mapLocation.getLongitude());
        entity.setLocationType(mapLocation.getLocationType());
        entity.setAccuracy(mapLocation.getAccuracy());
        entity.setSpeed(mapLocation.getSpeed());
        entity.setErrorCode(mapLocation.getErrorCode());
        entity.setGpsAccuracyStatus(mapLocation.getGpsAccuracyStatus());
        entity.setCurrentTime(System.currentTimeMillis());

        // The fix is stored before the read. The entity that gets reported comes from
        // getGoodLocation, not straight from this fix.
        HLLocationDataManager.INSTANCE.putLocation(entity);
        LocationPromoteUbtEntity locationPromote = HLLocationDataManager.INSTANCE.getGoodLocation();
        // A null result sends no event, but this fix has still counted toward the cap.
        if (locationPromote == null) return;
        BasePointUbtEvent event = new BasePointUbtEvent("map.location.promote", "platform");
        HashMap<String, String> map = new HashMap<>();
        // The whole entity is sent as JSON under the single key "location_info".
        map.put("location_info", JsonUtils.toJson(locationPromote));
        event.putAllBusinessInfo(map);
        HiUBT.getInstance().track(event);
    }

    /**
     * The JVM creates INSTANCE only when this class is first initialised, which is on the first
     * getInstance call.
     */
    public static class SingletonHolder {
        private static final HLLocationUbtManager INSTANCE = new HLLocationUbtManager();

        private SingletonHolder() {
        }
    }

    private HLLocationUbtManager() {
    }
}
