/*
 * Small location helpers: one reports whether fine location permission is granted through
 * AndPermission, the other forwards the app's recorded privacy consent to TencentLocationManager.
 */
package com.cytavel.map.location.tencent.utils

import android.content.Context
import com.cytavel.deviceinfo.PrivacyMeta
import com.tencent.map.geolocation.TencentLocationManager
import com.yanzhenjie.permission.AndPermission

object HLTencentLocationUtils {
    /**
     * 检测位置权限是否开启
     */
    fun hasLocationPermission(context: Context?): Boolean {
        //没有context时默认返回true
        if (context == null) {
            return true
        }
        //有位置权限，返回true
        return AndPermission.hasPermissions(context, "android.permission.ACCESS_FINE_LOCATION")
    }

    /**
     * 更新隐私授权
     */
    fun agreePrivacy(context: Context) {
        // Forwards false as well as true, so a withdrawn consent also reaches the SDK.
        TencentLocationManager.setUserAgreePrivacy(PrivacyMeta.hasUserAgreedPrivacy(context))
    }
}
