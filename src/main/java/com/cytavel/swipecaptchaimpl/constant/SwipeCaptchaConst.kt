/*
 * Turns numeric swipe captcha result codes into user-facing messages in Chinese, English, Japanese
 * or French. The codes are public constants, and ERROR_MESSAGES maps some of them to a table of
 * texts keyed by three-letter language code. getErrorMessage is the only way to read that table.
 * It tries the requested language, then DEFAULT_LANGUAGE, then a fixed Chinese text, so it always
 * returns a non-null string.
 */
package com.cytavel.swipecaptchaimpl.constant

class SwipeCaptchaConst {

    companion object {
        // SwipeCaptcha constants
        const val SWIPE_CAPTCHA_PASSED = 1052
        const val SWIPE_CAPTCHA_PASSED_DOWNTIME = 1051
        const val SWIPE_CAPTCHA_PASSED_BACKEND = 105
        const val SWIPE_CAPTCHA_NETWORK_SERVICE_ERROR = 106

        /**
         * Codes 101 to 104 and 1031 to 1034 each have a message entry; when adding a code, add its
         * four-language map to ERROR_MESSAGES too, or it gets the generic fallback.
         */
        const val SWIPE_CAPTCHA_EXCEPTION_CLOSED = 104
        const val SWIPE_CAPTCHA_VALIDATION_FAILED = 103
        const val SWIPE_CAPTCHA_PARAMETER_FAILED = 102
        const val SWIPE_CAPTCHA_VERIFICATION_TIMEOUT = 101
        const val SWIPE_CAPTCHA_SERVICE_ERROR = 1031
        const val SWIPE_CAPTCHA_PARAMETER_VALIDATION_FAILED = 1032
        const val SWIPE_CAPTCHA_SERVICE_EXCEPTION = 1033
        const val SWIPE_CAPTCHA_THIRD_PARTY_EXCEPTION = 1034
        /**
         * Codes 2000, 2001, 2003 and -9999 have no ERROR_MESSAGES entry, so getErrorMessage gives
         * them the literal fallback text.
         */
        const val SWIPE_CAPTCHA_NETWORK_ERROR_CODE = 2000
        const val SWIPE_CAPTCHA_SWIPE_ERROR_CODE = 2003
        const val SWIPE_CAPTCHA_USER_CANCEL_CODE = 2001
        const val SWIPE_CAPTCHA_GET_ERROR_CODE = -9999

        // Message mapping table for internationalization
        private val ERROR_MESSAGES = mapOf<Int, Map<String, String>>(
            SWIPE_CAPTCHA_VERIFICATION_TIMEOUT to mapOf(
                "zho" to "验证超时，请重试",
                "eng" to "Verification timed out. Please try again.",
                "jpn" to "検証がタイムアウトしました、再試行してください",
                "fra" to "Vérification expirée. Veuillez réessayer."
            ),
            SWIPE_CAPTCHA_PARAMETER_FAILED to mapOf(
                "zho" to "参数获取失败，请稍后再试",
                "eng" to "Failed to fetch parameters. Please try again later.",
                "jpn" to "パラメータの取得に失敗しました",
                "fra" to "Échec de la récupération des paramètres"
            ),
            SWIPE_CAPTCHA_VALIDATION_FAILED to mapOf(
                "zho" to "验证失败",
                "eng" to "Verification Failed",
                "jpn" to "認証失敗",
                "fra" to "Échec de la vérification"
            ),
            SWIPE_CAPTCHA_EXCEPTION_CLOSED to mapOf(
                "zho" to "验证异常关闭，请重试",
                "eng" to "Verification closed unexpectedly. Please retry.",
                "jpn" to "検証が異常終了しました。再度お試しください。",
                "fra" to "Vérification fermée anormalement. Veuillez réessayer."
            ),
            SWIPE_CAPTCHA_PASSED_BACKEND to mapOf(
                "zho" to "验证通过 (105)",
                "eng" to "Verification passed (105).",
                "jpn" to "検証成功 (105)。",
                "fra" to "Vérification réussie (105)."
            ),
            SWIPE_CAPTCHA_PASSED_DOWNTIME to mapOf(
                "zho" to "验证通过 (1051)",
                "eng" to "Verification passed (1051).",
                "jpn" to "検証成功 (1051)。",
                "fra" to "Vérification réussie (1051)."
            ),
            SWIPE_CAPTCHA_PASSED to mapOf(
                "zho" to "验证通过",
                "eng" to "Verification passed.",
                "jpn" to "検証成功。",
                "fra" to "Vérification réussie."
            ),
            SWIPE_CAPTCHA_NETWORK_SERVICE_ERROR to mapOf(
                "zho" to "网络服务异常，请稍后再试",
                "eng" to "Network service error. Please try again later.",
                "jpn" to "ネットワークサービスに異常が発生しました。後ほど再度お試しください。",
                "fra" to "Erreur du service réseau. Veuillez réessayer plus tard."
            ),
            SWIPE_CAPTCHA_SERVICE_ERROR to mapOf(
                "zho" to "验证服务错误，请稍后再试",
                "eng" to "Verification service error. Please try again later.",
                "jpn" to "検証サービスにエラーが発生しました。後ほど再度お試しください。",
                "fra" to "Erreur du service de vérification. Veuillez réessayer plus tard."
            ),
            SWIPE_CAPTCHA_PARAMETER_VALIDATION_FAILED to mapOf(
                "zho" to "参数校验失败，请重试",
                "eng" to "Parameter validation failed. Please retry.",
                "jpn" to "パラメータの検証に失敗しました。再度お試しください。",
                "fra" to "Échec de validation des paramètres. Veuillez réessayer."
            ),
            SWIPE_CAPTCHA_SERVICE_EXCEPTION to mapOf(
                "zho" to "校验服务异常，请稍后再试",
                "eng" to "Validation service error. Please try again later.",
                "jpn" to "検証サービスに異常が発生しました。後ほど再度お試しください。",
                "fra" to "Erreur du service de validation. Veuillez réessayer plus tard."
            ),
            SWIPE_CAPTCHA_THIRD_PARTY_EXCEPTION to mapOf(
                "zho" to "三方服务异常，请稍后再试",
                "eng" to "Third-party service error. Please try again later.",
                "jpn" to "外部サービスに異常が発生しました。後ほど再度お試しください。",
                "fra" to "Erreur du service tiers. Veuillez réessayer plus tard."
            )
        )

        /**
         * Each step misses by returning null, and the elvis chain moves to the next step. A null
         * language also misses, because no key is null. Example: ("deu", 101) has no "deu" entry,
         * so the "zho" timeout text is returned. ("eng", 2000) has no entry for the code, so the
         * final literal is returned; it matches the "zho" text of SWIPE_CAPTCHA_SERVICE_EXCEPTION.
         * language comes first and has a default, so callers that omit it must pass errorCode by
         * name.
         */
        fun getErrorMessage(language: String? = DEFAULT_LANGUAGE, errorCode: Int): String {
            return ERROR_MESSAGES[errorCode]?.get(language)
                ?: ERROR_MESSAGES[errorCode]?.get(DEFAULT_LANGUAGE)
                ?: "校验服务异常，请稍后再试"
        }

        /**
         * As a const val it is fixed when compiled, so it is already set when ERROR_MESSAGES and
         * getErrorMessage above use it.
         */
        const val DEFAULT_LANGUAGE: String = "zho"
    }
}
