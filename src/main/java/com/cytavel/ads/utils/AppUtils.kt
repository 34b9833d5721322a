package com.cytavel.ads.utils

import android.content.Context
import java.util.UUID

object AppUtils {
    /** A fresh id that ties one click's reports together. */
    fun generateUUID(): String = UUID.randomUUID().toString()

    fun getAppPackageName(context: Context): String = context.packageName
}
