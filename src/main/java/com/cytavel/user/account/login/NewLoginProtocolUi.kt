/*
 * Builds the Alipay agreement line: a gray prefix followed by a tappable legal hint that opens the
 * login protocol. All texts are taken for the zh-CN locale.
 */
package com.cytavel.user.account.login

import android.content.Context
import android.view.View
import android.widget.TextView

import androidx.core.content.ContextCompat

import cn.com.zrent.app.R

import com.cytavel.bundlelibrary.util.spannablestring.CustomLinkMovementMethod
import com.cytavel.bundlelibrary.util.spannablestring.SpannableStringUtil
import com.cytavel.userbundle.business.login.i18n.LoginProtocolI18n
import com.cytavel.userbundle.business.login.utils.CommonClickSpan
import com.cytavel.userbundle.business.login.utils.ProtocolStatusDialogUtils

/**
 * 新版弹窗协议文案渲染工具。
 */
object NewLoginProtocolUi {
    fun bindAlipayAgreement(context: Context, textView: TextView) {
        // The locale is fixed here rather than read from the context, so the prefix, the hint and
        // the opened protocol all use zh-CN.
        val currentIso2 = "zh-CN"
        val content = SpannableStringUtil.getBuilder(LoginProtocolI18n.getAgreePrefix(context, currentIso2))
            .setForegroundColor(ContextCompat.getColor(context, R.color.user_color_879099))
            .append(LoginProtocolI18n.getLegalHint(context, currentIso2))
            .setClickSpan(
                object : CommonClickSpan(context, R.color.tab_color_text_select) {
                    override fun onClick(widget: View) {
                        ProtocolStatusDialogUtils.openLoginProtocol(context, currentIso2)
                    }
                }
            )
            .create()
        // Installs the custom link movement method for the click span, and the transparent
        // highlight keeps the pressed link from getting a tinted background.
        textView.movementMethod = CustomLinkMovementMethod.getInstance()
        textView.text = content
        textView.highlightColor = ContextCompat.getColor(context, android.R.color.transparent)
    }
}
