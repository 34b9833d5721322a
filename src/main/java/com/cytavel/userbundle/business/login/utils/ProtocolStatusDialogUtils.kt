/*
 * Builds the login-protocol consent dialog and its rich text. Each get…ProtocolText method
 * assembles a SpannableStringBuilder whose clickable segments open the login or carrier agreement
 * pages. createDialogContentView puts that text into an inflated TextView, and
 * createProtocolDialog wraps the view in an EasyBikeDialog with agree and disagree buttons.
 * Localized strings come from UserI18n by key with a string-resource fallback, and colours come
 * from the optional init config of UserModuleConfigInstance. Nothing is kept between calls, so
 * callers build the text, then the view, then the dialog.
 */
package com.cytavel.userbundle.business.login.utils

import android.content.Context
import android.text.SpannableStringBuilder
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import androidx.core.content.ContextCompat

import cn.com.zrent.app.R

import com.cytavel.bundlelibrary.business.dialog.EasyBikeDialog
import com.cytavel.bundlelibrary.util.WebStarter
import com.cytavel.userbundle.business.login.utils.CommonClickSpan
import com.cytavel.bundlelibrary.util.spannablestring.CustomLinkMovementMethod
import com.cytavel.bundlelibrary.util.spannablestring.SpannableStringUtil
import com.cytavel.userbundle.business.login.i18n.LoginProtocolI18n
import com.cytavel.userbundle.business.login.i18n.UserI18n
import com.cytavel.userbundle.utils.UserModuleConfigInstance

import kotlin.jvm.JvmStatic

object ProtocolStatusDialogUtils {
    @JvmStatic
    fun openLoginProtocol(context: Context, locale: String) {
        // The configured loginProtocolLink is null when no init config exists. LoginProtocolI18n
        // gets it together with the locale to produce the URL.
        val url = LoginProtocolI18n.getPrivacyUrl(locale, UserModuleConfigInstance.getInitConfig()?.loginProtocolLink)
        WebStarter.create(context).setUrl(url).start()
    }

    /** The trailing-lambda form: the lambda is the agree action. */
    fun createProtocolDialog(context: Context, locale: String, view: View, agreementClick: () -> Unit): EasyBikeDialog =
        createProtocolDialog(context, locale, view, agreementClick, null)

    /**
     * Both callbacks are optional and run from the button handlers after dismiss. A null callback
     * makes its button only close the dialog.
     */
    fun createProtocolDialog(
        context: Context,
        locale: String,
        view: View,
        agreementClick: (() -> Unit)?,
        disagreeClick: (() -> Unit)? = null
    ): EasyBikeDialog {
        // All four colours stay 0 when getInitConfig() returns null. Otherwise all four are copied
        // from the config together.
        var confirmStyleBgColorDef = 0
        var confirmStyleTextColorDef = 0
        var cancelStyleBgColorDef = 0
        var cancelStyleTextColorDef = 0

        UserModuleConfigInstance.getInitConfig()?.run {
            confirmStyleBgColorDef = this.alertConfirmStyleBgColor
            cancelStyleBgColorDef = this.alertCancelStyleBgColor

            confirmStyleTextColorDef = this.alertConfirmStyleTextColor
            cancelStyleTextColorDef = this.alertCancelStyleTextColor
        }
        // Title and button labels each use their own i18n key, with a string resource as fallback.
        val builder = EasyBikeDialog.Builder(context)
            .setTitle(getLocalizedText(context, locale, "login.protocol_dialog_title", R.string.user_protocol_dialog_title))
            .setCustomView(view)
            .setConfirmButton(getLocalizedText(context, locale, "login.protocol_dialog_agree", R.string.login_quick_login_agreement_first_text)) { dialog, which ->
                dialog.dismiss()
                // The dismiss comes before the callback, so the agree action runs after this
                // dialog was asked to close.
                agreementClick?.invoke()
            }
            .setConfirmBackground(confirmStyleBgColorDef)
            .setConfirmTextColor(confirmStyleTextColorDef)
            .setCancelButton(getLocalizedText(context, locale, "login.protocol_dialog_disagree", R.string.user_disagree)) { dialog, which ->
                dialog.dismiss()
                // The disagree path mirrors the agree path: dismiss first, then the optional
                // callback.
                disagreeClick?.invoke()
            }
            .setCancelBackground(cancelStyleBgColorDef)
            .setCancelTextColor(cancelStyleTextColorDef)
            .setButtonStyle(2)
        return builder.create()
    }

    fun createDialogContentView(context: Context, stringBuilder: SpannableStringBuilder): View {
        // The view is inflated without a parent, so the root's layout parameters are not applied.
        // It is meant to be passed to setCustomView.
        val contentView = LayoutInflater.from(context).inflate(com.cytavel.hellobikeatlas.R.layout.user_view_dialog_text_view, null)
        // If the layout has no dialog_content_tv, the view comes back without text instead of
        // failing.
        contentView.findViewById<TextView>(R.id.dialog_content_tv)?.let { tv ->
            tv.movementMethod = CustomLinkMovementMethod.getInstance()
            tv.setText(stringBuilder)
            // A transparent highlight keeps a tapped link segment from getting a coloured press
            // background.
            tv.highlightColor = ContextCompat.getColor(tv.context, android.R.color.transparent)
        }
        return contentView
    }

    /**
     * This intro is the first segment of all five rich-text builders below.
     */
    private fun getDialogIntroText(context: Context, locale: String): String {
        return getLocalizedText(context, locale, "login.protocol_dialog_intro", R.string.user_protocol_dialog_content_part_one)
    }

    /**
     * Every localized string in this object goes through here, passing the i18n key and the
     * fallback resource id to UserI18n.
     */
    private fun getLocalizedText(context: Context, locale: String, key: String, fallbackRes: Int): String {
        return UserI18n.getLocalizedText(context, locale, key, fallbackRes)
    }

    /**
     * The text is three segments in order: the grey intro, the legal hint as a click span that
     * opens the login protocol, and a grey suffix. Each colour or click call follows the append it
     * belongs to.
     */
    fun getAliLoginProtocolText(context: Context, locale: String): SpannableStringBuilder {
        return SpannableStringUtil.getBuilder(getDialogIntroText(context, locale)).setForegroundColor(ContextCompat.getColor(context, R.color.user_color_5A6066))
            .append(LoginProtocolI18n.getLegalHint(context, locale))
            .setClickSpan(object : CommonClickSpan(context, R.color.tab_color_text_select){
                override fun onClick(widget: View) {
                    openLoginProtocol(context, locale)
                }
            }).append(getLocalizedText(context, locale, "login.protocol_dialog_alipay_suffix", R.string.user_protocol_dialog_content_part_alipay_three)).setForegroundColor(ContextCompat.getColor(context, R.color.user_color_5A6066)).create()
    }

    /**
     * This has the same three-segment structure as getAliLoginProtocolText. Only the suffix key
     * and its fallback resource differ.
     */
    fun getExternalLoginProtocolText(context: Context, locale: String): SpannableStringBuilder {
        return SpannableStringUtil.getBuilder(getDialogIntroText(context, locale)).setForegroundColor(ContextCompat.getColor(context, R.color.user_color_5A6066))
            .append(LoginProtocolI18n.getLegalHint(context, locale))
            .setClickSpan(object : CommonClickSpan(context, R.color.tab_color_text_select){
                override fun onClick(widget: View) {
                    openLoginProtocol(context, locale)
                }
            }).append(getLocalizedText(context, locale, "login.protocol_dialog_external_suffix", R.string.user_protocol_dialog_content_part_external_three)).setForegroundColor(ContextCompat.getColor(context, R.color.user_color_5A6066)).create()
    }

    /**
     * The text has five segments: intro, carrier agreement (which opens openCarrierProtocol),
     * separator, legal hint (which opens openLoginProtocol), and suffix. A null platformType
     * becomes "" both for the carrier label and for the click target.
     */
    fun getQuickLoginProtocolText(context: Context, locale: String, platformType: String?): SpannableStringBuilder {
        return SpannableStringUtil.getBuilder(getDialogIntroText(context, locale)).setForegroundColor(ContextCompat.getColor(context, R.color.user_color_5A6066))
            .append(LoginProtocolI18n.getCarrierAgreement(context, locale, platformType ?: ""))
            .setClickSpan(object : CommonClickSpan(context, R.color.tab_color_text_select){
                override fun onClick(widget: View) {
                    openCarrierProtocol(context, platformType ?: "")
                }
            }).append(LoginProtocolI18n.getListSeparator(locale)).setForegroundColor(ContextCompat.getColor(context, R.color.user_color_5A6066))
            .append(LoginProtocolI18n.getLegalHint(context, locale))
            .setClickSpan(object : CommonClickSpan(context, R.color.tab_color_text_select){
                override fun onClick(widget: View) {
                    openLoginProtocol(context, locale)
                }
            }).append(getLocalizedText(context, locale, "login.protocol_dialog_auto_login_suffix", R.string.user_protocol_dialog_content_part_three)).setForegroundColor(ContextCompat.getColor(context, R.color.user_color_5A6066)).create()
    }

    /**
     * This returns only the carrier agreement label as a plain String, with no span or click
     * action.
     */
    fun getPlatformProtocolText(context: Context, locale: String, platformType: String): String {
        return LoginProtocolI18n.getCarrierAgreement(context, locale, platformType)
    }

    /**
     * A nonzero alertProtocolLinkColor from the init config replaces the default link colour given
     * to the span. Zero or no config keeps R.color.tab_color_text_select.
     */
    fun getVerificationCodeProtocolText(context: Context, locale: String): SpannableStringBuilder {
        var tagColor = R.color.tab_color_text_select
        UserModuleConfigInstance.getInitConfig()?.run {
            if (this.alertProtocolLinkColor != 0) {
                tagColor = this.alertProtocolLinkColor
            }
        }
        return SpannableStringUtil.getBuilder(getDialogIntroText(context, locale)).setForegroundColor(ContextCompat.getColor(context, R.color.user_color_5A6066))
        .append(LoginProtocolI18n.getLegalHint(context, locale))
        .setClickSpan(object : CommonClickSpan(context, tagColor){
            override fun onClick(widget: View) {
               openLoginProtocol(context, locale)
            }
        }).append(getLocalizedText(context, locale, "login.protocol_dialog_verification_code_suffix", R.string.user_protocol_dialog_content_part_ver_code_three)).setForegroundColor(ContextCompat.getColor(context, R.color.user_color_5A6066)).create()
    }

    /**
     * This has the same three-segment structure as getAliLoginProtocolText, with the WeChat suffix
     * key.
     */
    fun getWeChatLoginProtocolText(context: Context, locale: String): SpannableStringBuilder {
        return SpannableStringUtil.getBuilder(getDialogIntroText(context, locale)).setForegroundColor(ContextCompat.getColor(context, R.color.user_color_5A6066))
            .append(LoginProtocolI18n.getLegalHint(context, locale))
            .setClickSpan(object : CommonClickSpan(context, R.color.tab_color_text_select){
                override fun onClick(widget: View) {
                    openLoginProtocol(context, locale)
                }
            }).append(getLocalizedText(context, locale, "login.protocol_dialog_wechat_suffix", R.string.user_protocol_dialog_content_part_wechat_three)).setForegroundColor(ContextCompat.getColor(context, R.color.user_color_5A6066)).create()
    }

    /**
     * Three fixed platform codes each map to a carrier agreement page. Any other value, including
     * the "" passed for a null platformType, takes the else branch.
     */
    fun openCarrierProtocol(context: Context, platformType: String) {
        val url: String = when (platformType) {
            "CMCC" -> "https://wap.cmpassport.com/resources/html/contract.html"
            "CUCC" -> "https://msv6.wosms.cn/html/oauth/protocol2.html"
            "CTCC" -> "https://e.189.cn/sdk/agreement/detail.do?hidetop=true"
            else -> ""
        }
        // Unlike openLoginProtocol, which calls start(), this launches through openInHttpActivity.
        WebStarter.create(context).setUrl(url).openInHttpActivity()
    }
}
