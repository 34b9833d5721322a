package com.cytavel.mapbundle;

import com.amap.api.location.AMapLocation;

/**
 * 定位结果回调
 */
public interface LocationListener {
    void onLocationSuccess(AMapLocation location);

    void onLocationFail(int errorCode, String errorInfo);
}
