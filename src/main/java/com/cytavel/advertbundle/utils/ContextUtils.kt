package com.cytavel.advertbundle.utils

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper

object ContextUtils {
    /**
     * A context an advert can still be shown on: present, and not a finishing or destroyed activity.
     */
    @JvmStatic
    fun isValid(context: Context?): Boolean {
        var ctx = context ?: return false
        while (ctx is ContextWrapper && ctx !is Activity) {
            ctx = ctx.baseContext ?: return true
        }
        return ctx !is Activity || !(ctx.isFinishing || ctx.isDestroyed)
    }

    @JvmStatic
    fun isContextValid(context: Context?): Boolean = isValid(context)
}
