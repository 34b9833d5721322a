package com.cytavel.magiccube.v2.reports.session

/**
 * 一次卡片加载的过程记录：样式来自缓存还是下载，解析开始、成功或失败，以及各步的时间
 */
class SessionResult(val url: String? = null) {

    val startTime: Long = System.currentTimeMillis()
    var fromCache: Boolean = false
        private set
    var downloadTime: Long = 0
        private set
    var parseStartTime: Long = 0
        private set
    var parseEndTime: Long = 0
        private set
    var errorCode: Int = 0
        private set
    var errorMessage: String? = null
        private set

    fun onLoadFromCache() {
        fromCache = true
    }

    fun onDownloadSuccess() {
        downloadTime = System.currentTimeMillis()
    }

    fun onParseStart() {
        parseStartTime = System.currentTimeMillis()
    }

    fun onParseSuccess() {
        parseEndTime = System.currentTimeMillis()
    }

    fun onParseFailed(code: Int, message: String) {
        parseEndTime = System.currentTimeMillis()
        errorCode = code
        errorMessage = message
    }
}
