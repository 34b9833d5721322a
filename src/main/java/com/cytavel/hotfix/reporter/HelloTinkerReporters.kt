package com.cytavel.hotfix.reporter

import com.tencent.tinker.lib.listener.PatchListener
import com.tencent.tinker.lib.reporter.LoadReporter
import com.tencent.tinker.lib.reporter.PatchReporter
import com.tencent.tinker.loader.shareutil.ShareTinkerLog

import java.io.File

/**
 * Description Tinker 加载、合成结果的上报与补丁检查
 */
open class HelloTinkerReporters {

    open fun loadReporter(): LoadReporter = LoadReporter { patchDirectory, loadCode, cost ->
        ShareTinkerLog.w(TAG, "load patch %s: code %d, %d ms", patchDirectory.toString(), loadCode, cost)
    }

    open fun patchReporter(): PatchReporter = PatchReporter { patchFile, success, cost ->
        ShareTinkerLog.w(TAG, "patch %s: success %b, %d ms", patchFile.toString(), success, cost)
    }

    /**
     * A patch is taken only when its file exists and can be read; 0 accepts it.
     */
    open fun patchListener(): PatchListener = PatchListener { path ->
        val file = File(path)
        if (file.isFile && file.canRead()) 0 else -2
    }

    companion object {
        private const val TAG = "Tinker.HelloReporters"
    }
}
