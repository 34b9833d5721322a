/*
 * Stand-in for the Flutter container (FlutterBoost; an engine, not rebuilt): keeps the URL
 * handlers the app adds; no Flutter page runs here.
 */
package com.cytavel.flutter.platform.android.flutterboost

/** Decides how a Flutter page's URL is opened. */
interface UrlHandler
