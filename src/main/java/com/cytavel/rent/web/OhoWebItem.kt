/*
 * Pairs an activity with its WebView through weak references. activity reads as null once the
 * activity is collected, finishing or destroyed, and webView reads as null whenever activity does.
 */
package com.cytavel.rent.web

import android.app.Activity
import android.webkit.WebView
import java.lang.ref.WeakReference

internal data class OhoWebItem(
	val activityRef: WeakReference<Activity>,
	private val webViewRef: WeakReference<WebView>,
) {
	val activity: Activity?
		get() {
			val activity = activityRef.get()
			return if (activity == null || activity.isFinishing || activity.isDestroyed) {
				null
			} else {
				activity
			}
		}
	
	val webView: WebView?
		get() {
			return if (activity != null) webViewRef.get() else null
		}
}
