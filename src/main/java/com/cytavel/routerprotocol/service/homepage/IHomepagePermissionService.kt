package com.cytavel.routerprotocol.service.homepage

import android.content.Context

/**
 * 首页权限结果回调服务
 */
interface IHomepagePermissionService {

    /**
     * 位置权限被允许
     */
    fun onLocationPermissionAllowed(context: Context)

    /**
     * 位置权限被禁止
     */
    fun onLocationPermissionDenied(context: Context)

    /**
     * 电话权限被禁止
     */
    fun onPhoneStatePermissionDenied(context: Context)
}
