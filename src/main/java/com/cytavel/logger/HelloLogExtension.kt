package com.cytavel.logger

import android.app.Application
import com.cytavel.android.component.logger.core.FileLogger
import com.cytavel.android.component.logger.core.HiLogger
import java.io.File

/**
 * Keeps a log file per environment in the app's files folder, except on the production one.
 */
class HelloLogExtension {
    companion object {
        fun init(env: String?, application: Application) {
            if (env == null || env == "pro") {
                return
            }
            val logger = FileLogger(File(File(application.filesDir, "log"), "$env.log").absolutePath)
            logger.setEnabled(true)
            HiLogger.addLogger(logger)
        }
    }
}
