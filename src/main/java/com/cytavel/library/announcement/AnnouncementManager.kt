/*
 * Holds the global configuration; init must run before anything reads configuration, which is
 * lateinit.
 */
package com.cytavel.library.announcement

import android.content.Context

object AnnouncementManager {

    lateinit var configuration: GlobalConfiguration

    fun init(context: Context, configuration: GlobalConfiguration) {
        this.configuration = configuration
    }
}
