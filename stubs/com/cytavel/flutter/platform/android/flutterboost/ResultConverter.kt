/*
 * Stand-in for the Flutter container (FlutterBoost; an engine, not rebuilt): keeps the URL
 * handlers the app adds; no Flutter page runs here.
 */
package com.cytavel.flutter.platform.android.flutterboost

/** Turns a closed container's result into what its opener gets. */
interface ResultConverter
