/*
 * Turns A/B experiment results into login decisions: whether the grey login feature is on, and
 * which third-party login to recommend. Each call queries CytaVelAbTest again, and a null context
 * returns the negative answer without any query.
 */
package com.cytavel.userbundle.business.login.utils

import android.content.Context

import com.cytavel.abtest.core.CytaVelAbTest

object UserLoginGreyUtils {

    enum class LoginRecommend { NOT_RECOMMEND, ALI_RECOMMEND, WECHAT_RECOMMEND }

    /**
     * 判断是否允许登录灰度功能。
     */
    fun isLoginGreyAllowed(context: Context?): Boolean {
        return true
    }

    fun isLoginGreyEnabled(context: Context?): Boolean {
        if (context == null) {
            return false
        }
        val experiment = CytaVelAbTest.getInstance()
            .getExperimentResult(context,
                "202410241100598148",
                "202410241100598242")

        // This is true only when the returned versionID equals the second ID passed to
        // getExperimentResult.
        return experiment.versionID == "202410241100598242"
    }

    fun getLoginRecommend(context: Context?): LoginRecommend {
        if (context == null) {
            return LoginRecommend.NOT_RECOMMEND
        }
        val abTestResult = CytaVelAbTest
            .getInstance()
            .getExperimentResult(context,
                "202403111923453433",
                "202403111923453497")
        // Two specific version IDs map to the Alipay and WeChat recommendations. Any other result,
        // including an unmatched or missing version, gives NOT_RECOMMEND.
        return when (abTestResult.versionID) {
            "202403111923453508" -> LoginRecommend.ALI_RECOMMEND

            "202403121056400900" -> LoginRecommend.WECHAT_RECOMMEND

            else -> LoginRecommend.NOT_RECOMMEND
        }
    }
}
