/*
 * Stores two home-page values in the "home_page_sp" store: when the message-setting alert was last
 * recorded, and whether the location dialog was shown. A null context makes reads return -1 or
 * false and makes writes do nothing.
 */
package com.cytavel.rent.utils

import android.content.Context
import com.cytavel.publicbundle.sp.SPHandle

internal fun getLastMsgSettingAlertTime(context: Context?): Long {
	if (context == null) return -1L
	return getHomePageSp(context).getLong("lastMsgSettingAlertTime", -1L)
}

internal fun getHomePageSp(context: Context): SPHandle {
	return SPHandle.getInstance(context, "home_page_sp")
}

internal fun isLocationDialogShown(context: Context?): Boolean {
	if (context == null) return false
	return try {
		getHomePageSp(context).getBoolean("KEY_LOCATION_DIALOG", false)
	} catch (_: Throwable) {
		false
	}
}

internal fun recordLastMsgSettingAlertTime(context: Context?) {
	if (context == null) return
	getHomePageSp(context).putLong("lastMsgSettingAlertTime", System.currentTimeMillis())
}

internal fun setLocationDialogShown(context: Context?, show: Boolean) {
	if (context == null) return
	try {
		getHomePageSp(context).putBoolean("KEY_LOCATION_DIALOG", show)
	} catch (_: Throwable) {
	}
}
