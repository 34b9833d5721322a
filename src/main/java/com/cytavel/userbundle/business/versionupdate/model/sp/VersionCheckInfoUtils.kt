package com.cytavel.userbundle.business.versionupdate.model.sp

import android.content.Context
import com.cytavel.userbundle.business.versionupdate.model.entity.VersionCheckResult

/**
 * The newest version that was offered and its details, so that the same offer pops up once.
 */
object VersionCheckInfoUtils {
    private const val SP_NAME = "sp_version_check_info"
    private const val KEY_VERSION = "version"
    private const val KEY_DESC = "desc"

    private fun sp(context: Context) = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE)

    /** A forced update (updateType 2) pops up every time. */
    @JvmStatic
    fun hasPop(context: Context, result: VersionCheckResult): Boolean {
        if (result.updateType == 2) return false
        val sp = sp(context)
        return result.version != null && result.version == sp.getString(KEY_VERSION, null)
            && result.desc == sp.getString(KEY_DESC, null)
    }

    @JvmStatic
    fun savePop(context: Context, result: VersionCheckResult) {
        sp(context).edit().putString(KEY_VERSION, result.version).putString(KEY_DESC, result.desc).apply()
    }

    @JvmStatic
    fun clear(context: Context) {
        sp(context).edit().clear().apply()
    }
}
