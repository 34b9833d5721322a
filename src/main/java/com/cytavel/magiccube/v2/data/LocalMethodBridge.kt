/*
 * Answers the LOCAL template paths that Data.resolveTemplate forwards. invokeLocal first matches a
 * fixed set of device, app, location, user and environment values. If the name is unknown or its
 * value is null, it tries the call-style methods getResString, getResImage and compareVersion,
 * whose argument is the text between the parentheses. Any Throwable from that second step gives an
 * empty SafeMap. sizeOf serves the "size()" key of ordinary paths.
 */
package com.cytavel.magiccube.v2.data

import android.os.Build
import com.cytavel.deviceinfo.DeviceMeta
import com.cytavel.gateway.EnvironmentManger
import com.cytavel.magiccube.StyleManager
import com.cytavel.magiccube.utils.AppBasicInfoUtils
import com.cytavel.magiccube.utils.UIUtils
import com.cytavel.magiccube.v2.configs.Constants
import com.cytavel.magiccube.v2.configs.MagicCube
import com.cytavel.magiccube.v2.ext.logInfoDefaultTag
import com.cytavel.networking.http.core.FetchProxy
import java.util.Locale

/**
 * 本地方法
 */
internal object LocalMethodBridge {

    /**
     * Takes the text between the first "(" and the last ")" and trims it, so "getResString( title
     * )" gives "title".
     */
    private fun extractArgument(value: String): String =
        value.substring(value.indexOf("(") + 1, value.lastIndexOf(")")).trim()

    /**
     * Unknown types, including null, count as zero.
     */
    fun sizeOf(data: Any?): Int =
        when (data) {
            is List<*> -> data.size
            is Map<*, *> -> data.size
            is org.json.JSONObject -> data.length()
            is org.json.JSONArray -> data.length()
            is com.alibaba.fastjson.JSONObject -> data.size
            is com.alibaba.fastjson.JSONArray -> data.size
            is String -> data.length
            else -> 0
        }

    /**
     * Without resource data, the two resource methods give an empty SafeMap; names that do not end
     * in ")" or match none of the three prefixes also give an empty one.
     */
    private fun resolveResourceMethod(methodName: String, resourceData: IWKResourceData?): SafeMap {
        if (methodName.endsWith(")")) {
            when {
                methodName.startsWith("getResString(") ->
                    return if (resourceData == null) Constants.emptySafeMap() else SafeMap(resourceData.getString(extractArgument(methodName)))
                methodName.startsWith("getResImage(") ->
                    return if (resourceData == null) Constants.emptySafeMap() else SafeMap(resourceData.getImage(extractArgument(methodName)))
                methodName.startsWith("compareVersion(") -> return SafeMap(AppBasicInfoUtils.compareVersion(extractArgument(methodName)))
            }
        }
        return Constants.emptySafeMap()
    }

    fun invokeLocal(methodName: String, resourceData: IWKResourceData?): SafeMap {
        val result = when (methodName) {
            "deviceModel" -> Build.MODEL
            "topSafeAreaHeight" -> StyleManager.getAppContext()?.let { UIUtils.pxToDp(it, UIUtils.getStatusBarHeight(it)) } ?: 0
            "adCode" -> MagicCube.getConfig().getLocationManager()?.getAdCode()
            "cityCode" -> MagicCube.getConfig().getLocationManager()?.getCityCode()
            "env" -> EnvironmentManger.getInstance().envTag.lowercase(Locale.getDefault())
            "osv" -> StyleManager.getAppContext()?.let { DeviceMeta.getInstance(it).getOsVersion() }
            "timestamp" -> System.currentTimeMillis()
            "userToken" -> MagicCube.getConfig().getUserManager()?.getUserToken()
            "version" -> StyleManager.getAppContext()?.let { DeviceMeta.getInstance(it).getAppVersion() }
            "systemCode" -> FetchProxy.getConfig().getSystemCode()
            "platform" -> "Android"
            else -> null
        }
        // The user token is masked in the log; every other result is logged as is.
        logInfoDefaultTag("LocalMethodBridge >> Local.$methodName == ${if (methodName == "userToken") "***" else result}")
        // A null result covers both unknown names and known values that are absent, such as when
        // there is no location manager; both fall through to the call-style methods.
        return if (result != null) SafeMap(result) else try {
            resolveResourceMethod(methodName, resourceData)
        } catch (e: Throwable) { Constants.emptySafeMap() }
    }
}
