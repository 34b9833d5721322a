/*
 * Supplies the texts and links for the login agreement line. These are prefixes and suffixes, the
 * legal items hint, carrier agreement names, the list separator and the privacy URL. Most texts
 * come from the user scope through UserI18n, with a bundled string resource used when the runtime
 * gives null. The separator and privacy URL query the runtime only. When it has no value they fall
 * back to empty text or a default H5 page.
 */
package com.cytavel.userbundle.business.login.i18n

import android.content.Context

import cn.com.zrent.app.R

import com.cytavel.userbundle.environment.UserH5Helper
import com.cytavel.userbundle.utils.UserModuleConfigInstance

import kotlin.jvm.JvmOverloads
import kotlin.jvm.JvmStatic

internal object LoginProtocolI18n {

    @JvmStatic
    fun getReadAndAgreePrefix(context: Context, locale: String): String {
        return UserI18n.getLocalizedText(
            context,
            locale,
            "login.protocol_read_and_agree_prefix",
            R.string.user_agree_and_read
        )
    }

    @JvmStatic
    fun getAgreePrefix(context: Context, locale: String): String {
        return UserI18n.getLocalizedText(
            context,
            locale,
            "login.protocol_agree_prefix",
            R.string.tishi_info_01
        )
    }

    @JvmStatic
    fun getQuickLoginPrefix(context: Context, locale: String): String {
        return UserI18n.getLocalizedText(
            context,
            locale,
            "login.protocol_quick_login_prefix",
            R.string.login_quick_login_agreement_first_text
        )
    }

    @JvmStatic
    fun getQuickLoginSuffix(context: Context, locale: String): String {
        return UserI18n.getLocalizedText(
            context,
            locale,
            "login.protocol_quick_login_suffix",
            R.string.login_quick_login_agreement_end_text
        )
    }

    /**
     * A non-empty loginLegalHint from the module init config wins only for zh-CN. Other locales,
     * or a missing or empty config value, use the i18n lookup.
     */
    @JvmStatic
    fun getLegalHint(context: Context, locale: String): String {
        val normalized = LoginLocale.normalize(locale)
        if (normalized == LoginLocale.SIMPLIFIED_CHINESE) {
            UserModuleConfigInstance.getInitConfig()?.loginLegalHint
                ?.takeIf { it.isNotEmpty() }
                ?.let { return it }
        }
        return UserI18n.getLocalizedText(
            context,
            locale,
            "login.protocol_legal_items",
            R.string.login_legal_items_hint
        )
    }

    @JvmStatic
    @JvmOverloads
    fun getPrivacyUrl(locale: String, customLink: String? = null): String {
        if (!customLink.isNullOrEmpty()) {
            return customLink
        }
        val source = UserI18n.queryText(LoginLocale.normalize(locale), "login.protocol_privacy_url")
            ?.trim()
            ?.takeIf { it.isNotEmpty() }
            ?: return UserH5Helper.getH5Url("layer?showBtn=false")
        return if (source.startsWith("http")) {
            source
        } else {
            UserH5Helper.getH5Url(source)
        }
    }

    @JvmStatic
    fun getListSeparator(locale: String): String {
        // There is no bundled fallback, so a missing entry gives an empty separator.
        return UserI18n.queryText(LoginLocale.normalize(locale), "login.protocol_list_separator").orEmpty()
    }

    @JvmStatic
    fun getCarrierAgreement(context: Context, locale: String, platformType: String): String {
        return when (platformType) {
            "CMCC" -> UserI18n.getLocalizedText(
                context,
                locale,
                "login.protocol_cmcc_agreement",
                R.string.login_quick_login_agreement_cmcc_text
            )
            "CUCC" -> UserI18n.getLocalizedText(
                context,
                locale,
                "login.protocol_cucc_agreement",
                R.string.login_quick_login_agreement_cucc_text
            )
            "CTCC" -> UserI18n.getLocalizedText(
                context,
                locale,
                "login.protocol_ctcc_agreement",
                R.string.login_quick_login_agreement_ctcc_text
            )
            else -> ""
        }
    }
}
