package com.cytavel.routerprotocol.service.homepage.homedialog

import android.util.Log
import com.cytavel.routerprotocol.service.homepage.homedialog.model.HomeDialogEntity

/** The home dialog chain's log: each dialog's start, show, end and the page's visibility. */
object HomeDialogTracker {
    private const val TAG = "homedialog"

    fun trackFlowStart() { Log.d(TAG, "flow start") }

    fun trackStart(entity: HomeDialogEntity) = log("start", entity, null)

    fun trackShow(entity: HomeDialogEntity) = log("show", entity, null)

    fun trackDisappear(entity: HomeDialogEntity, reason: String?) = log("disappear", entity, reason)

    fun trackCancel(entity: HomeDialogEntity, reason: String?) = log("cancel", entity, reason)

    fun trackInterrupt(entity: HomeDialogEntity, reason: String?) = log("interrupt", entity, reason)

    fun trackError(type: String?, error: Throwable) { Log.d(TAG, "error $type: $error") }

    fun trackVisible(visible: Boolean) { Log.d(TAG, "visible $visible") }

    private fun log(event: String, entity: HomeDialogEntity, reason: String?) {
        Log.d(TAG, "$event ${entity.popupWindowType} ${reason ?: ""}")
    }
}
