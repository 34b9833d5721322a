package com.cytavel.ads.reporter

import android.content.Context
import android.content.Intent
import android.net.Uri
import com.cytavel.ads.dataservice.model.HBAdCreativeBean

/**
 * Opens a creative whose link goes to another app: its deep link first, else the app's page in a
 * market (from the creative's jump config).
 */
class HBAdsJumpHelper {

    class JumpResult(val code: Int, val message: String) {
        fun hasSuccess(): Boolean = code == CODE_SUCCESS
    }

    fun gotoJump(context: Context, creativeBean: HBAdCreativeBean): JumpResult {
        val link = creativeBean.link
        val jumpConfig = creativeBean.ext?.jumpConfig
        if (!link.isNullOrBlank()) {
            try {
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(link)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                if (intent.resolveActivity(context.packageManager) != null) {
                    context.startActivity(intent)
                    return JumpResult(CODE_SUCCESS, "deeplink")
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        val appPkg = jumpConfig?.appPkg
        if (jumpConfig == null || appPkg.isNullOrBlank()) {
            return JumpResult(CODE_NO_TARGET, "no app to open: $link")
        }
        return try {
            OpenMarketHelper.open(context, appPkg, jumpConfig)
            JumpResult(CODE_SUCCESS, "market")
        } catch (e: Exception) {
            JumpResult(CODE_MARKET_FAILED, e.message ?: "market failed")
        }
    }

    companion object {
        const val CODE_SUCCESS = 0
        const val CODE_NO_TARGET = -1
        const val CODE_MARKET_FAILED = -2
    }
}
