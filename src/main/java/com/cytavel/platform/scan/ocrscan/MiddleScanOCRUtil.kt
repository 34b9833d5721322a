package com.cytavel.platform.scan.ocrscan

import com.cytavel.configcenterclient.ConfigCenterManager

/**
 * 扫码页的车辆编号识别（OCR）开关，读配置中心 Platform 空间，读不到时关闭
 */
object MiddleScanOCRUtil {

    @JvmStatic
    fun isOcrScanEnabled(): Boolean {
        return try {
            ConfigCenterManager.getInstance().getNamespace("Platform").getValue("scan_ocr_enabled", false) ?: false
        } catch (e: Throwable) {
            false
        }
    }

    @JvmStatic
    fun isOcrEnabled(): Boolean = isOcrScanEnabled()
}
