/*
 * Registers screenshot lifecycle callbacks at most once while this object lives, and only after
 * the privacy agreement.
 */
package com.cytavel.atlas.application.task

import android.app.Application

import androidx.annotation.MainThread

import com.cytavel.atlas.utils.PrivacyUtils
import com.cytavel.userbundle.screenshot.callback.ScreenShotCallbacks

/**
 * description : 注册ScreenShotCallbacks
 */
object ScreenShotCallbacksManager {

    var registered = false

    @MainThread
    fun registerCallbacks(application: Application) {
        // If privacy is not yet agreed, the flag stays false, so a later call can still register.
        if (!registered && PrivacyUtils.isPrivacyAgreed(application)) {
            registered = true
            application.registerActivityLifecycleCallbacks(ScreenShotCallbacks())
        }
    }
}
