package com.cytavel.middle.poi_bundle.utils

import android.app.Application

/**
 * Holds the application for the POI module's experiment look-ups; `FlutterModule` sets it when the
 * module is initialised.
 */
object TestAbUtil {
    var application: Application? = null
        private set

    fun init(application: Application) {
        this.application = application
    }
}
