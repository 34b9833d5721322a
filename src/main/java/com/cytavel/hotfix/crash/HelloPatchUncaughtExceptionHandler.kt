package com.cytavel.hotfix.crash

import com.tencent.tinker.loader.shareutil.ShareTinkerLog

/**
 * Description 热修复崩溃保护：记录崩溃后交给原来的处理器
 */
class HelloPatchUncaughtExceptionHandler : Thread.UncaughtExceptionHandler {

    private val previousHandler: Thread.UncaughtExceptionHandler? = Thread.getDefaultUncaughtExceptionHandler()

    override fun uncaughtException(thread: Thread, throwable: Throwable) {
        ShareTinkerLog.w("Tinker.PatchCrashHandler", "uncaught exception in %s: %s", thread.name, throwable.toString())
        previousHandler?.uncaughtException(thread, throwable)
    }
}
