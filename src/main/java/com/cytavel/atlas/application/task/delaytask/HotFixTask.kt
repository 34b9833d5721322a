package com.cytavel.atlas.application.task.delaytask

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.widget.Toast
import com.cytavel.hotfix.utils.TinkerManager
import com.tencent.tinker.lib.tinker.TinkerInstaller
import java.io.File

/**
 * 检查本地是否有已下载的补丁，有则交给 Tinker 合成
 */
class HotFixTask(private val context: Context, private val showToast: Boolean, private val env: String?) {

    fun run() {
        if (TinkerManager.applicationLike == null) {
            return
        }
        val patch = File(context.filesDir, "hotfix/$env/patch.apk")
        if (!patch.isFile) {
            return
        }
        TinkerInstaller.onReceiveUpgradePatch(context, patch.absolutePath)
        if (showToast) {
            Handler(Looper.getMainLooper()).post {
                Toast.makeText(context, "hotfix: ${patch.name}", Toast.LENGTH_SHORT).show()
            }
        }
    }
}
