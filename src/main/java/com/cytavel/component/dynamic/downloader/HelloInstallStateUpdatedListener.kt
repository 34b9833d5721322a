package com.cytavel.component.dynamic.downloader

import com.google.android.play.core.splitinstall.SplitInstallSessionState
import com.google.android.play.core.splitinstall.SplitInstallStateUpdatedListener
import com.iqiyi.android.qigsaw.core.splitload.track.SplitTrackManager

/**
 * 按需安装模块的进度：每次状态变化都记录模块名与状态
 */
class HelloInstallStateUpdatedListener : SplitInstallStateUpdatedListener {

    override fun onStateUpdate(state: SplitInstallSessionState) {
        SplitTrackManager.trackStatus("${state.moduleNames()} ${state.status()}")
    }
}
