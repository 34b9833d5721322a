/*
 * Stand-in for the Flutter container (FlutterBoost; an engine, not rebuilt): keeps the URL
 * handlers the app adds; no Flutter page runs here.
 */
package com.cytavel.flutter.platform.android.flutterboost

object FlutterBoostWrapper {
    private val urlHandlers = mutableListOf<UrlHandler>()

    @JvmStatic
    fun addUrlHandler(handler: UrlHandler) {
        urlHandlers.add(handler)
    }
}
