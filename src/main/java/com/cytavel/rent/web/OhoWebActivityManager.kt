/*
 * Keeps a thread-safe list of activity and WebView pairs held by weak references. register first
 * drops entries whose activity is collected, finishing or destroyed, then adds at most one entry
 * per activity. unregister removes the given activity's entry along with any collected ones.
 */
package com.cytavel.rent.web

import android.app.Activity
import android.webkit.WebView
import java.lang.ref.WeakReference
import java.util.concurrent.CopyOnWriteArrayList

/**
 * 页面和webview的管理
 */
internal object OhoWebActivityManager {
	
	private val webItems = CopyOnWriteArrayList<OhoWebItem>()
	
	fun cleanUp() {
		webItems.removeAll { it.activity == null || it.webView == null }
	}
	
	fun register(activity: Activity, webView: WebView) {
		cleanUp()
		// An activity that is already registered keeps its first WebView. A later call passing a
		// different WebView is ignored.
		if (webItems.any { it.activity == activity }.not()) {
			webItems.add(OhoWebItem(WeakReference(activity), WeakReference(webView)))
		}
	}
	
	fun unregister(activity: Activity) {
		webItems.removeAll {
			val current = it.activityRef.get()
			current == null || current == activity
		}
	}
}
