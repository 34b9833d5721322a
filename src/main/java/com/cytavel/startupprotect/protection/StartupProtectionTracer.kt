package com.cytavel.startupprotect.protection

import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.BasePointUbtEvent

/** Reports what the startup protection saw. */
object StartupProtectionTracer {
    @JvmStatic
    fun trackCommonError(message: String?) {
        HiUBT.getInstance().trackPoint(
            BasePointUbtEvent("apmError_startup_protection", "platform").putBusinessInfo("message", message)
        )
    }

    fun trackFixPage(page: Int, action: Int) {
        HiUBT.getInstance().trackPoint(
            BasePointUbtEvent("startup_protection_fix_page", "platform")
                .putBusinessInfo("page", page).putBusinessInfo("action", action)
        )
    }
}
