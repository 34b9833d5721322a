package com.cytavel.filemanager.download

/**
 * 下载状态，随广播中的DownloadInfo一起发出
 */
enum class DownloadStatus(val statusCode: Int) {
    StatusPrepare(0),
    StatusLoading(1),
    StatusPause(2),
    StatusComplete(3),
    StatusFail(4)
}
