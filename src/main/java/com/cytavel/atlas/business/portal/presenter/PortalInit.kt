/*
 * Configures the platform permission library in one call. It turns debug on outside the "pro"
 * environment, reads the delay-alert switch from the "Platform" config and installs a tracker that
 * forwards permission points to UBT.
 */
package com.cytavel.atlas.business.portal.presenter

import com.cytavel.configcenterclient.ConfigCenterManager
import com.cytavel.gateway.EnvironmentManger
import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.BasePointUbtEvent
import com.yanzhenjie.platform.PermissionConfig
import com.yanzhenjie.platform.PermissionTracker
import com.yanzhenjie.platform.PlatformPermissionConfig

fun initPermissionConfig() {
  // The trailing "?: false" turns a null from getBoolean into false, so closeDelayAlert is false
  // whenever the key is unset or null.
  PlatformPermissionConfig.init(
      PermissionConfig().apply {
        //非pro环境开启调试
        debug = "pro" != EnvironmentManger.getInstance().getEnvironment()
        //是否关闭延迟提示
        closeDelayAlert = (ConfigCenterManager.Companion.getInstance()
            .getModuleConfig("Platform").getBoolean("platform_close_delay_alert_msg", false) ?: false)
        //权限埋点上报
        tracker = object : PermissionTracker {
          // Each point is forwarded with its category and full business map unchanged.
          override fun track(pointId: String, categoryId: String,
              businessInfo: HashMap<String, String>) {
            HiUBT.getInstance()
                .trackPoint(BasePointUbtEvent(pointId, categoryId).putAllBusinessInfo(businessInfo))
          }
        }
      }
  )
}
