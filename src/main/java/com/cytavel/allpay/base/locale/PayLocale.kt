package com.cytavel.allpay.base.locale

import android.content.Context
import android.content.res.Configuration
import com.cytavel.allpay.base.helper.LocaleEnableFlag
import java.util.Locale

/**
 * 支付页面的语言：多语开关打开时跟随系统语言，关闭时固定简体中文。
 */
class PayLocale(val locale: Locale) {

    companion object {
        private val SIMPLIFIED_CHINESE = PayLocale(Locale.SIMPLIFIED_CHINESE)

        /** 当前应使用的语言 */
        @JvmStatic
        fun currentLocale(): PayLocale =
            if (LocaleEnableFlag()) PayLocale(Locale.getDefault()) else SIMPLIFIED_CHINESE

        @JvmStatic
        fun global(): PayLocale = currentLocale()

        @JvmStatic
        fun getDefault(): PayLocale = currentLocale()

        @JvmStatic
        fun defaultLocale(): PayLocale = currentLocale()
    }
}

/** 按 payLocale 取字符串 */
fun getLocaleString(context: Context, payLocale: PayLocale, resId: Int): String =
    context.localizedString(payLocale, resId)

fun Context.localizedString(payLocale: PayLocale, resId: Int): String {
    if (resources.configuration.locales[0] == payLocale.locale) return getString(resId)
    val config = Configuration(resources.configuration).apply { setLocale(payLocale.locale) }
    return createConfigurationContext(config).getString(resId)
}
