/*
 * Holds the outcome of a login customization lookup: the images and login mode from the matched
 * entry, the keys walked, and an error code with its message. errorCode defaults to SUCCESS, so
 * building one with content only marks success, while the shared EMPTY instance carries
 * EMPTY_PARAMS, which isEmpty tests.
 */
package com.cytavel.userbundle.business.login.customization

import androidx.annotation.Keep
import java.io.Serializable

@Keep
/**
 * 登录定制化最终解析结果。
 * 包含解析到的主图、弹窗主图、登录模式、解析过程的 keyPath 以及错误码/错误信息。
 */
class LoginCustomizationResult(
    val primaryImage: String? = null,
    val popPrimaryImage: String? = null,
    val loginMode: Int? = null,
    val resolvedKeyPath: List<String> = emptyList(),
    val errorCode: Int = ErrorCode.SUCCESS,
    val errorInfo: String? = null
) : Serializable {
    /**
     * Codes are plain ints; reportResult sends them as busCode, and isSuccess and isEmpty compare
     * against SUCCESS and EMPTY_PARAMS.
     */
    object ErrorCode {
        const val SUCCESS = 0
        const val EMPTY_PARAMS = 1
        const val CONFIG_EMPTY = 2
        const val NO_MATCH = 3
        const val MAX_DEPTH_EXCEEDED = 4
        const val PARSE_EXCEPTION = 5
        const val CONFIG_NO_VALID_CONTENT = 6
    }

    object LoginMode

    companion object {
        const val EXTRA_KEY = "userLiteLoginCustomizationResult"
        /**
         * One shared instance is returned by every getEmpty call, so callers receive the same
         * object each time.
         */
        private val EMPTY: LoginCustomizationResult = LoginCustomizationResult(errorCode = ErrorCode.EMPTY_PARAMS)

        fun getEmpty(): LoginCustomizationResult = EMPTY
    }

    val isSuccess: Boolean get() = errorCode == ErrorCode.SUCCESS
    val isEmpty: Boolean get() = errorCode == ErrorCode.EMPTY_PARAMS
}
