package com.cytavel.hotfix.track

import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.BasePointUbtEvent

/**
 * Description 热修复埋点
 */
object DiTingTrackEvent {

    fun trace(baseApkVersion: String?) {
        val event = BasePointUbtEvent("hotfix_tinker_install", "platform")
        event.putBusinessInfo("baseApkVersion", baseApkVersion ?: "")
        HiUBT.getInstance().track(event)
    }

    fun trackPatchResult(success: Boolean, patchVersion: String?) {
        val event = BasePointUbtEvent("hotfix_tinker_patch_result", "platform")
        event.putBusinessInfo("success", if (success) "1" else "0")
        event.putBusinessInfo("patchVersion", patchVersion ?: "")
        HiUBT.getInstance().track(event)
    }
}
