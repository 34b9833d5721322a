/*
 * Reports whether ScanManager is enabled, and requests an on-demand install of the huawei_scanplus
 * split module through Play Core when dynamic components are enabled. Install progress and errors
 * are reported to SplitTrackManager.
 */
package com.cytavel.platform.scan.kernal.utils

import android.content.Context
import com.google.android.play.core.splitinstall.SplitInstallManagerFactory
import com.google.android.play.core.splitinstall.SplitInstallRequest
import com.cytavel.component.dynamic.config.ComponentDynamicConfigCenter
import com.cytavel.component.dynamic.downloader.HelloInstallStateUpdatedListener
import com.cytavel.platform.scan.kernal.manager.ScanManager
import com.iqiyi.android.qigsaw.core.splitload.track.SplitTrackManager

object ScanBaseUtil {

    private fun reportInstallError(ex: Exception) {
        // Only the exception message is tracked, which may be null.
        SplitTrackManager.trackStatus(ex.message)
    }

    fun isScanManagerEnabled(): Boolean {
        return ScanManager.isEnabled
    }
    /**
     * Returns true only when the module is already installed. When it is missing, the install is
     * started asynchronously and false is returned, so callers get true only on a later call after
     * the install finishes. False is also returned when dynamic components are off or any
     * exception is thrown.
     */
    fun installScanPlusModule(context: Context):Boolean{
        if(!ComponentDynamicConfigCenter.getComponentDynamicEnable()) return false
        return try {
            //跟踪安装的开始
            SplitTrackManager.trackBusiness("huawei_scanplus", "start","homepage")

            val splitInstallManager = SplitInstallManagerFactory.create(context)

            //判断当前模块是否已安装
            val isInstalled = splitInstallManager.installedModules.contains("huawei_scanplus")
            if (!isInstalled) {
                //进行模块安装
                splitInstallManager
                    .registerListener(HelloInstallStateUpdatedListener())
                val request = SplitInstallRequest.newBuilder()
                    .addModule("huawei_scanplus")
                    .build()

                splitInstallManager
                    .startInstall(request)
                    .addOnFailureListener {
                        // Only install failures that arrive asynchronously reach here; errors
                        // thrown while building or starting the request go to the catch below.
                        reportInstallError(it)
                    }
            }
            isInstalled
        }catch (ex: Exception){
            SplitTrackManager.trackResultException(ex)
            false
        }
    }

}
