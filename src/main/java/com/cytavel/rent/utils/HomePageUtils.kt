/*
 * Builds the address of the rent H5 page and supplies the values that go into it. buildPageUrl
 * joins a fixed host path, an environment segment, the hash route and a query with the system code
 * from app metadata, the current locale and clientSource. buildPageUrlWithStatusBar adds the
 * status bar height in dp to that query when the height is positive. isLoggedIn reports whether a
 * non-empty user token is stored.
 */
package com.cytavel.rent.utils

import android.content.Context
import android.text.TextUtils
import com.blankj.utilcode.util.MetaDataUtils
import com.cytavel.dbbundle.accessor.DBAccessor
import com.cytavel.gateway.EnvironmentManger
import com.cytavel.platform.library.i18n.I18nRuntime

internal object HomePageUtils {
	
	fun getEnvPathSuffix(): String {
		// The "pro" environment adds no path segment. Any other name, such as "uat", inserts
		// "/uat" before "/latest".
		return if (EnvironmentManger.getInstance().getEnv() == "pro") "" else "/${EnvironmentManger.getInstance().getEnv()}"
	}
	
	/**
	 * @param page 页面路径
	 */
	fun buildPageUrlWithStatusBar(ctx: Context, page: String): String {
		val url = buildPageUrl(page)
		val builder = StringBuilder(url)
		val statusBarHeightDp = getStatusBarHeightDp(ctx)
		if (statusBarHeightDp > 0) {
			// Uses "&" because buildPageUrl always ends with a query that has already opened with
			// "?".
			builder.append("&statusBarHeight=").append(statusBarHeightDp)
		}
		return builder.toString()
	}
	
	fun buildPageUrl(page: String): String {
		return "https://m.cytavel.com/AppRentCarJVH5" + getEnvPathSuffix() + "/latest/index.html#/" + page + "?systemCode=" + getSystemCode() + "&locale=" + I18nRuntime.getInstance().getLocale() + "&clientSource=200"
	}
	
	fun getStatusBarHeightDp(ctx: Context): Int {
		return try {
			val resourceId = ctx.resources.getIdentifier("status_bar_height", "dimen", "android")
			if (resourceId > 0) {
				val statusBarHeightPx = ctx.resources.getDimensionPixelSize(resourceId)
				val density = ctx.resources.displayMetrics.density
				// Converts px to dp and drops the fraction. For example, 72 px at density 2.75
				// gives 26. Zero density returns 0, so no parameter is appended.
				if (density <= 0f) 0 else (statusBarHeightPx / density).toInt()
			} else {
				0
			}
		} catch (_: Throwable) {
			0
		}
	}
	
	fun getSystemCode(): String {
		return MetaDataUtils.getMetaDataInApp("SYSTEM_CODE_KEY")
	}
	
	fun isLoggedIn(): Boolean {
		return !TextUtils.isEmpty(DBAccessor.b().d().getUserToken())
	}
}
