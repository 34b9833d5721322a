/*
 * Reads scan switches from two sources: a config center flag that is cached after the first read,
 * and two local toggles that work only in debug builds.
 */
package com.cytavel.platform.scan.kernal.utils

import android.content.Context
import android.content.SharedPreferences
import com.cytavel.android.component.logger.core.HiLogger
import com.cytavel.configcenterclient.ConfigCenterManager

/**
 * 扫码相关AB配置
 */
object ScanAB {
    // 扩展服务是否启用（null表示未初始化）
    private var extendScanResultEnabled: Boolean? = null

    /**
     * 判断是否启用扩展服务
     * 使用懒加载机制，首次调用时从配置中心获取，后续直接返回缓存结果
     */
    fun isExtendScanResultServiceEnabled(): Boolean {
        // 如果extendScanResultEnabled为null，则从配置中心获取配置值
        return extendScanResultEnabled ?: (ConfigCenterManager.Companion.getInstance()
            .getNamespace("Platform")
            .getValue("scan_enableExtendScanResultService", true) ?: true).also {
            // 缓存最新的配置值到extendScanResultEnabled变量中
            extendScanResultEnabled = it
        }
    }

    /**
     * 本地调试开关：scan_no_result_service
     */
    fun isNoResultServiceEnabled(context: Context?): Boolean {
        // In non-debug builds this always returns false, whatever is stored in preferences.
        if (!HiLogger.isDebug()) {
            return false
        }
        // Any exception while reading preferences gives false.
        return try {
            // A null context gives null preferences here, which makes the result false.
            val toggleSP = context?.getSharedPreferences("NEW_HOME_TOGGLE", Context.MODE_PRIVATE)
            if (toggleSP != null) {
                val localSwitch = toggleSP.getBoolean("scan_no_result_service", false)
                if (localSwitch) {
                    return true
                }
            }
            return false
        } catch (e: Exception) {
            return false
        }
    }

    /**
     * 本地调试开关：是否跳过注册handler
     */
    fun isHandlerRegistrationSkipped(context: Context?): Boolean {
        // Same gate as above: outside debug builds registration is never reported as skipped.
        if (!HiLogger.isDebug()) {
            return false
        }
        return try {
            val toggleSP = context?.getSharedPreferences("NEW_HOME_TOGGLE", Context.MODE_PRIVATE)
            if(toggleSP != null){
                // Returns the stored toggle, or false if it was never set.
                return toggleSP.getBoolean("scan_not_register_handler", false)
            }
            return false
        }catch (e: Exception){
            return false
        }
    }
}
