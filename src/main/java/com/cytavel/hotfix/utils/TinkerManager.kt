/*
 * Holds process-wide Tinker setup: a crash handler set once, a Tinker install done once with the
 * given reporters, a crash-flag read and a switch for patch retry. applicationLike must be
 * assigned before install or setUpgradeRetryEnabled. install reads it for a version trace and
 * hands it to TinkerInstaller, while setUpgradeRetryEnabled dereferences it with !! and throws if
 * it is null.
 */
package com.cytavel.hotfix.utils

import android.app.Application

import com.cytavel.hotfix.crash.HelloPatchUncaughtExceptionHandler
import com.cytavel.hotfix.reporter.HelloTinkerReporters
import com.cytavel.hotfix.service.HelloTinkerResultService
import com.cytavel.hotfix.track.DiTingTrackEvent
import com.cytavel.publicbundle.sp.SPHandle
import com.tencent.tinker.entry.ApplicationLike
import com.tencent.tinker.lib.patch.UpgradePatch
import com.tencent.tinker.lib.tinker.TinkerInstaller
import com.tencent.tinker.lib.util.UpgradePatchRetry
import com.tencent.tinker.loader.shareutil.ShareTinkerLog

import kotlin.jvm.JvmStatic

/**
 * Description 管理 Tinker 的初始化和加载等
 */
object TinkerManager {

    private var installed = false
    private var uncaughtExceptionHandler: HelloPatchUncaughtExceptionHandler? = null
    var applicationLike: ApplicationLike? = null

    fun installCrashHandler() {
        // Repeated calls keep the first handler rather than replacing the default handler again.
        if (uncaughtExceptionHandler == null) {
            uncaughtExceptionHandler = HelloPatchUncaughtExceptionHandler().apply {
                Thread.setDefaultUncaughtExceptionHandler(this)
            }
        }
    }

    fun install(helloTinkerReporters: HelloTinkerReporters) {
        // The flag is set only after TinkerInstaller.install returns, so an install that throws
        // leaves it false and a later call runs again.
        if (installed) {
            ShareTinkerLog.w("Tinker.TinkerManager", "install tinker, but has installed, ignore")
            return
        }
        applicationLike?.application?.run {
            DiTingTrackEvent.trace(HelloBaseApkVerUtils.getBaseApkVersion(this))
        }

        TinkerInstaller.install(applicationLike,
                helloTinkerReporters.loadReporter(),
                helloTinkerReporters.patchReporter(),
                helloTinkerReporters.patchListener(), HelloTinkerResultService::class.java, UpgradePatch()
        )
        installed = true
    }

    @JvmStatic
    fun isHotfixCrashed(application: Application): Boolean {
        return try {
            SPHandle.getInstance(application).getBoolean("hotfix_crash", false)
        } catch (e: Exception) {
            // A failed preference read returns true, the same as a recorded crash.
            true
        }
    }

    fun setUpgradeRetryEnabled(enable: Boolean) {
        UpgradePatchRetry.getInstance(applicationLike!!.application).setRetryEnable(enable)
    }
}
