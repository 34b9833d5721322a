package com.cytavel.versionupdate.entity

import android.content.Context
import cn.com.zrent.app.R

/**
 * A failed check or download: its code, the detail, and the update it concerns if one was found.
 */
class UpdateError @JvmOverloads constructor(
    val code: Int,
    val detailMsg: String? = null,
    val updateInfo: UpdateInfo? = null
) : Exception(messageOf(code) + if (detailMsg.isNullOrEmpty()) "" else ": $detailMsg") {

    companion object {
        const val CHECK_NET_ERROR = 2000
        const val CHECK_PARSE_ERROR = 2001
        const val CHECK_NO_NEW_VERSION = 2002
        const val DOWNLOAD_FAILED = 3000

        private var context: Context? = null

        @JvmStatic
        fun init(context: Context) {
            this.context = context.applicationContext
        }

        private fun messageOf(code: Int): String {
            val res = when (code) {
                CHECK_NET_ERROR -> R.string.app_update_error_check_net
                CHECK_PARSE_ERROR -> R.string.app_update_error_check_parse
                CHECK_NO_NEW_VERSION -> R.string.app_update_error_no_new_version
                else -> R.string.app_update_error_download_failed
            }
            return context?.getString(res) ?: code.toString()
        }
    }
}
