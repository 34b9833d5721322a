/*
 * Builds the request body for the client.init.getConfigData action. Platform, device identifier,
 * app version, model, OS release, channel, user guid, IMEI and location are each read once, when
 * an instance is constructed, from the app context and shared singletons.
 */
package com.cytavel.advertbundle.splash.model.api

import android.os.Build

import com.cytavel.bundlelibrary.util.AppUtils
import com.cytavel.bundlelibrary.util.SysUtils
import com.cytavel.dbbundle.accessor.DBAccessor
import com.cytavel.mapbundle.LocationManager
import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel
import com.cytavel.networking.http.core.Fetch
import com.cytavel.publicbundle.utils.SystemUtils

@ActionValue("client.init.getConfigData")
class SplashAdvertRequest : BaseApiModel() {
    val platform = 1 //1 android，2 ios
    val identifier = SysUtils.getSysID(Fetch.appContext) //设备标识符

    val appVersion = AppUtils.getVersionName(Fetch.appContext) //应用版本

    val phoneMode = Build.MODEL //设备型号

    val osVersion = Build.VERSION.RELEASE //操作系统版本

    val sourceId = AppUtils.getChannel(Fetch.appContext) //渠道标识

    val userId = DBAccessor.getInstance().userAccessor.userGuid //用户guid

    val imei = SystemUtils.getImei(Fetch.appContext)

    /**
     * This field takes the location manager's street value, while adCode below takes its city
     * value.
     */
    val cityCode = LocationManager.getInstance().street //城市标志

    val adCode = LocationManager.getInstance().city //地级编码

}
