/*
 * Gives loading, timeout and failure texts for the captcha screen in one of four languages. Each
 * getter reads its own key from TEXT_MAPPINGS and falls back first to DEFAULT_LANGUAGE, then to a
 * fixed Chinese literal.
 */
package com.cytavel.swipecaptchaimpl.constant.languages

import com.cytavel.swipecaptchaimpl.constant.SwipeCaptchaConst.Companion.DEFAULT_LANGUAGE

/**
 * Multi-language text manager.
 * Supports Chinese (zho), English (eng), Japanese (jpn), French (fra).
 */
object CaptchaTextManager {

    /**
     * The outer keys must match the literals used in the getters below; a typo there silently
     * produces the fallback text.
     */
    private val TEXT_MAPPINGS = mapOf<String, Map<String, String>>(
        // Loading text mapping
        "loading" to mapOf(
            "zho" to "加载中",
            "eng" to "Loading",
            "jpn" to "読み込み中",
            "fra" to "Chargement"
        ),
        // Timeout text mapping
        "timeout" to mapOf(
            "zho" to "超时请重试",
            "eng" to "Verification code expired, please try again",
            "jpn" to "認証コードが期限切れです。再試行してください",
            "fra" to "Code expiré, veuillez réessayer"
        ),
        // Failed text mapping
        "failed" to mapOf(
            "zho" to "验证失败",
            "eng" to "Verification Failed",
            "jpn" to "認証失敗",
            "fra" to "Échec de la vérification"
        )
    )

    fun getLoadingText(language: String? = DEFAULT_LANGUAGE): String {
        // A null or unknown language, such as "deu", yields the "zho" entry; the literal is
        // reached only if "loading" itself is missing.
        return TEXT_MAPPINGS["loading"]?.get(language) ?: TEXT_MAPPINGS["loading"]?.get(DEFAULT_LANGUAGE) ?: "加载中"
    }


    fun getTimeoutText(language: String? = DEFAULT_LANGUAGE): String {
        return TEXT_MAPPINGS["timeout"]?.get(language) ?: TEXT_MAPPINGS["timeout"]?.get(DEFAULT_LANGUAGE) ?: "超时请重试"
    }


    /**
     * The "failed" texts are the same as the SWIPE_CAPTCHA_VALIDATION_FAILED messages in
     * SwipeCaptchaConst but are stored separately, so editing one does not change the other.
     */
    fun getFailedText(language: String? = DEFAULT_LANGUAGE): String {
        return TEXT_MAPPINGS["failed"]?.get(language) ?: TEXT_MAPPINGS["failed"]?.get(DEFAULT_LANGUAGE) ?: "验证失败"
    }

}
