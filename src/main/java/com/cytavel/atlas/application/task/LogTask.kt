/*
 * Sets up logging from the release flag: debug builds also write to a file, and release builds
 * turn logging off.
 */
package com.cytavel.atlas.application.task

import com.cytavel.android.component.logger.core.FileLogger
import com.cytavel.android.component.logger.core.HiLogger
import com.cytavel.startup.task.Task

import java.io.File

/**
 * description : 日志初始化
 */
class LogTask(private val isRelease: Boolean) : Task() {

    override fun run() {
        if (!isRelease) { //日志输出
            // The file is HiLogger.txt in the app's external files directory under EasyBike.
            val file = File(mContext.getExternalFilesDir("EasyBike"), "HiLogger.txt")
            val fileLogger = FileLogger(file.absolutePath)
            fileLogger.setEnabled(true)
            HiLogger.addLogger(fileLogger) //加入日志管理中
        }
        //设置是否输出log
        HiLogger.setLogEnabled(!isRelease)
    }

}
