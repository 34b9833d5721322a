/*
 * Looks up text in the "rent" i18n scope for the current locale. When the scope returns null, it
 * falls back to the given Android string resource. A null context is replaced by the application
 * context from AppContext.
 */
package com.cytavel.rent.utils

import android.content.Context
import androidx.annotation.StringRes
import com.cytavel.library.common.util.AppContext
import com.cytavel.platform.library.i18n.I18nRuntime
import com.cytavel.platform.library.i18n.api.I18nScope

object RentI18nUtils {

    fun getScope(): I18nScope {
        return I18nRuntime.scope("rent")
    }

    fun getI18nString(ctx: Context?, key: String, @StringRes fallbackResId: Int): String {
        val context = ctx ?: AppContext.get()
        return getScope().text(I18nRuntime.getInstance().getLocale(), key)
            ?: context.getString(fallbackResId)
    }
}
