/*
 * Keeps the user's local city in the LocalCitySP preferences, reads it back, and announces each
 * save with an in-process broadcast. Reads go from getLocalCityInfo into createLocalCity, which
 * uses the stored fields when a non-empty cityCode exists and otherwise builds an entry from the
 * LocationManager singleton. There are two save paths: saveLocalCity takes a LocalCityInfo plus
 * optional extras, and saveLocalCityInfo takes a loosely typed map whose values are first
 * converted to strings and an int. createLocalCity and both save methods are synchronized on the
 * one router-shared instance, so a read never interleaves with a save.
 */
package com.cytavel.userbundle.remote.service.localcity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.amap.api.location.AMapLocation;
import com.cytavel.android.component.logger.core.HiLogger;
import com.cytavel.mapbundle.LocationManager;
import com.cytavel.user.service.services.localcity.ILocalCityInfoService;
import com.cytavel.user.service.services.localcity.model.LocalCityInfo;
import com.sankuai.waimai.router.annotation.RouterService;

import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@RouterService(interfaces = {ILocalCityInfoService.class}, singleton = true)
public class LocalCityInfoServiceImpl implements ILocalCityInfoService {

    private static final String LOCAL_CITY_SP_FILE_NAME = "LocalCitySP";

    private Boolean grayHit = null;

    // Returns the stored city with its stored sourceType (default 0), or a location-based city
    // with sourceType 1; grayHit is set to true in both cases.
    private synchronized LocalCityInfo createLocalCity(@Nullable Context context) {
        LocalCityInfo localCityInfo = new LocalCityInfo();
        localCityInfo.setGrayHit(Boolean.valueOf(true));
        if (context != null) {
            SharedPreferences sp = getSp(context);
            if (sp != null) {
                String cityCode = getString(sp, "cityCode", "");
                // cityCode alone decides whether the stored record is used: if it is empty or
                // absent, every other stored field is ignored, even when it is present.
                if (!TextUtils.isEmpty(cityCode)) {
                    localCityInfo.setCityCode(cityCode);
                    localCityInfo.setAdCode(getString(sp, "adCode", ""));
                    localCityInfo.setCityName(getString(sp, "cityName", ""));
                    localCityInfo.setAdName(getString(sp, "adName", ""));
                    localCityInfo.setLatitude(getString(sp, "latitude", ""));
                    localCityInfo.setLongitude(getString(sp, "longitude", ""));
                    localCityInfo.setSourceType(getInt(sp, "sourceType", Integer.valueOf(0)).intValue());
                    return localCityInfo;
                }
            }
        }
        // Nothing saved yet: fall back to the current location
        LocationManager locationManager = LocationManager.getInstance();
        localCityInfo.setCityCode(locationManager.getStreet());
        localCityInfo.setAdCode(locationManager.getCity());
        localCityInfo.setCityName(locationManager.getDistrict());
        localCityInfo.setAdName(locationManager.getAddress());
        // When there is no last location, latitude and longitude stay unset, while the other
        // fields still come from the location getters.
        AMapLocation aMapLocation = locationManager.getLastLocation();
        if (aMapLocation != null) {
            localCityInfo.setLatitude(String.valueOf(aMapLocation.getLatitude()));
            localCityInfo.setLongitude(String.valueOf(aMapLocation.getLongitude()));
        }
        localCityInfo.setSourceType(1);
        return localCityInfo;
    }

    // Returns defaultValue when the preferences are null or the read throws, for example a
    // ClassCastException when the key holds a non-int value; the exception is only logged.
    private Integer getInt(SharedPreferences sharedPreferences, String key, Integer defaultValue) {
        if (sharedPreferences != null) {
            try {
                return Integer.valueOf(sharedPreferences.getInt(key, defaultValue.intValue()));
            } catch (Exception exception) {
                HiLogger.e(exception.toString());
            }
        }
        return defaultValue;
    }

    // Mode 0 is Context.MODE_PRIVATE. A null context yields null, which callers treat as nothing
    // to read or write.
    private SharedPreferences getSp(@Nullable Context context) {
        return context != null ? context.getSharedPreferences("LocalCitySP", 0) : null;
    }

    private String getString(@Nullable SharedPreferences sharedPreferences, String key, String defaultValue) {
        if (sharedPreferences != null) {
            try {
                return sharedPreferences.getString(key, defaultValue);
            } catch (Exception exception) {
                HiLogger.e(exception.toString());
            }
        }
        return defaultValue;
    }

    // Turns null into "" so the editor never stores a null string; non-empty values pass through
    // unchanged.
    private String safeString(@Nullable String value) {
        return TextUtils.isEmpty(value) ? "" : value;
    }

    // Parses the value's toString, so Integer 5 and "5" both give 5, while null, "", "5.0" or
    // "abc" all give 0.
    private Integer safeToInt(@Nullable Object value) {
        if (value != null) {
            value = value.toString();
            if (!TextUtils.isEmpty((CharSequence) value))
                try {
                    return Integer.valueOf(Integer.parseInt((String) value));
                } catch (Exception exception) {
                    // not a number: fall back to 0
                }
        }
        return Integer.valueOf(0);
    }

    // null becomes ""; any other object uses its toString, so a Double 31.2 becomes "31.2".
    private String safeToString(@Nullable Object value) {
        String text = "";
        if (value != null)
            text = value.toString();
        return safeString(text);
    }

    // Variant without extras, used by saveLocalCityInfo.
    private void sendBroadCast(@Nullable Context context, LocalCityInfo info) {
        sendBroadCast(context, info, null);
    }

    // Never returns null: with no context or no stored cityCode, the location fallback is used.
    @Override
    @NotNull
    public LocalCityInfo getLocalCityInfo(@Nullable Context context) {
        return createLocalCity(context);
    }

    // With a null context nothing is written or sent. apply() updates memory at once and disk
    // asynchronously, so a later getLocalCityInfo already sees the new values.
    public synchronized void saveLocalCity(@Nullable Context context, @NotNull LocalCityInfo info, @Nullable Bundle extras) {
        SharedPreferences sharedPreferences = getSp(context);
        if (sharedPreferences != null) {
            SharedPreferences.Editor editor = sharedPreferences.edit();
            if (editor != null) {
                editor.putString("cityCode", safeString(info.getCityCode()));
                editor.putString("adCode", safeString(info.getAdCode()));
                editor.putString("cityName", safeString(info.getCityName()));
                editor.putString("adName", safeString(info.getAdName()));
                editor.putString("latitude", safeString(info.getLatitude()));
                editor.putString("longitude", safeString(info.getLongitude()));
                editor.putInt("sourceType", info.getSourceType());
                editor.apply();
                // The broadcast is sent after apply, so receivers that read the preferences get
                // the new city.
                sendBroadCast(context, info, extras);
            }
        }
    }

    // Map values may be of any type. Missing keys become "" or sourceType 0, and the broadcast
    // carries a LocalCityInfo built from the converted values with grayHit true.
    public synchronized void saveLocalCityInfo(@Nullable Context context, @NotNull Map<?, ?> map) {
        SharedPreferences sharedPreferences = getSp(context);
        if (sharedPreferences != null) {
            SharedPreferences.Editor editor = sharedPreferences.edit();
            if (editor != null) {
                String cityCode = safeToString(map.get("cityCode"));
                String adCode = safeToString(map.get("adCode"));
                String cityName = safeToString(map.get("cityName"));
                String adName = safeToString(map.get("adName"));
                String latitude = safeToString(map.get("latitude"));
                String longitude = safeToString(map.get("longitude"));
                int sourceType = safeToInt(map.get("sourceType")).intValue();
                editor.putString("cityCode", cityCode);
                editor.putString("adCode", adCode);
                editor.putString("cityName", cityName);
                editor.putString("adName", adName);
                editor.putString("latitude", latitude);
                editor.putString("longitude", longitude);
                editor.putInt("sourceType", sourceType);
                editor.apply();
                sendBroadCast(context, new LocalCityInfo(cityCode, adCode, cityName, adName, latitude, longitude, sourceType, Boolean.valueOf(true)));
            }
        }
    }

    // Process-local broadcast on action com.cytavel.userbundle.local_city with the city under
    // "localCity". Extras are added afterwards, so an extras key "localCity" replaces the city.
    private void sendBroadCast(@Nullable Context context, LocalCityInfo info, @Nullable Bundle extras) {
        // Without a context no LocalBroadcastManager can be obtained, so the broadcast is skipped.
        if (context == null)
            return;
        Intent intent = new Intent("com.cytavel.userbundle.local_city");
        intent.putExtra("localCity", info);
        if (extras != null)
            intent.putExtras(extras);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }
}
