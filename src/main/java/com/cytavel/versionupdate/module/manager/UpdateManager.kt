package com.cytavel.versionupdate.module.manager

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.cytavel.versionupdate.entity.UpdateError
import com.cytavel.versionupdate.entity.UpdateInfo
import com.cytavel.versionupdate.init.InitDataHolder
import com.cytavel.versionupdate.module.checker.IUpdateChecker
import com.cytavel.versionupdate.module.httpservice.HttpUpdateService
import com.cytavel.versionupdate.module.httpservice.IHttpUpdateService
import com.cytavel.versionupdate.module.prompter.BaseUpdatePrompter
import com.cytavel.versionupdate.module.prompter.IPrompterShowCallback
import com.cytavel.versionupdate.view.activity.state.AppLifecycleCallbacks

/**
 * One update run: check (the given checker, else the version-check service), then prompt (the
 * app's prompter, else the bundled screen), once an activity allowed to show it is on top. A run
 * does not prompt while an earlier prompt is still showing.
 */
class UpdateManager(private val context: Context) {
    private var updateChecker: IUpdateChecker? = null

    fun setUpdateChecker(updateChecker: IUpdateChecker?): UpdateManager {
        this.updateChecker = updateChecker
        return this
    }

    fun update() {
        val config = InitDataHolder.appConfig
        val params = config.params ?: mutableMapOf()
        val callback = object : IHttpUpdateService.Callback {
            override fun onSuccess(updateInfo: UpdateInfo) {
                config.onCheckUpdateListener?.onCheckUpdate(updateInfo)
                if (updateInfo.isHasUpdate) {
                    prompt(updateInfo, config.maxCheckCanUpdateActRetryCount)
                } else {
                    config.onUpdateFailureListener?.onFailure(UpdateError(UpdateError.CHECK_NO_NEW_VERSION, null, updateInfo))
                }
            }

            override fun onError(throwable: Throwable?) {
                config.onUpdateFailureListener?.onFailure(UpdateError(UpdateError.CHECK_NET_ERROR, throwable?.message))
            }
        }
        val checker = updateChecker
        if (checker != null) checker.check(params, callback) else HttpUpdateService().asyncPost(params, callback)
    }

    private fun prompt(updateInfo: UpdateInfo, retries: Int) {
        if (showing) return
        val config = InitDataHolder.appConfig
        val top = AppLifecycleCallbacks.topActivity
        if (config.canShowUpdateActs.isNotEmpty() && (top == null || !config.canShowUpdateActs.containsKey(top.javaClass.name))) {
            if (retries > 0) {
                handler.postDelayed({ prompt(updateInfo, retries - 1) }, config.retryCheckCanUpdateActInterval.toLong())
            }
            return
        }
        val prompter = InitDataHolder.customUIConfig.updatePrompter ?: BaseUpdatePrompter()
        prompter.showCallback = object : IPrompterShowCallback {
            override fun onShow() {
                showing = true
            }

            override fun onAbort() {
                showing = false
            }

            override fun onDisappear() {
                showing = false
            }
        }
        prompter.showPromptActivity(top ?: context, updateInfo)
    }

    companion object {
        private val handler = Handler(Looper.getMainLooper())

        @Volatile
        private var showing = false

        /** The bundled update screen is gone, so a later run may prompt again. */
        fun promptClosed() {
            showing = false
        }
    }
}
