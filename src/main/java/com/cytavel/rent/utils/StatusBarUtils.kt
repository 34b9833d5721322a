/*
 * Switches an activity's status bar between transparent and white, both with dark icons, through
 * ImmersionBar. Each switch also toggles the first child of the "ll_home_page" view: it is hidden
 * for transparent and shown for white. In both modes the layout is not fitted to system windows.
 */
package com.cytavel.rent.utils

import android.annotation.SuppressLint
import android.app.Activity
import android.view.View
import android.view.ViewGroup
import com.gyf.barlibrary.ImmersionBar

object StatusBarUtils {
	
	fun setTransparentStatusBar(activity: Activity) {
		setHomeLayoutVisibility(activity, false)
		// 创建ImmersionBar对象，透明状态栏，深色状态栏字体
		ImmersionBar.with(activity).transparentStatusBar().fitsSystemWindows(false)
			.statusBarDarkFont(true).init()
	}
	
	fun setWhiteStatusBar(activity: Activity) {
		setHomeLayoutVisibility(activity, true)
		// 创建ImmersionBar对象，背景白色，深色状态栏字体
		ImmersionBar.with(activity).statusBarColorInt(0xffffffff.toInt())
			.fitsSystemWindows(false)
			.statusBarDarkFont(true)
			.init()
	}
	
	/**
	 * 设置homeLayout显隐
	 */
	@SuppressLint("DiscouragedApi")
	fun setHomeLayoutVisibility(activity: Activity, isVisible: Boolean) {
		try {
			var wrap: ViewGroup? = null
			// Resolves the id by name at runtime. An activity whose layout lacks it finds no view,
			// so the method returns with nothing changed.
			val llId = activity.resources.getIdentifier("ll_home_page", "id", activity.packageName)
			wrap = activity.findViewById<ViewGroup>(llId)
			if (wrap == null) return
			
			val rootView = wrap.getChildAt(0)
			if (rootView == null) return
			rootView.visibility = if (isVisible) View.VISIBLE else View.GONE
		} catch (_: Exception) {
		}
	}
}
