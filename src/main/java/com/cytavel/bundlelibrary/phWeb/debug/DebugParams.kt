package com.cytavel.bundlelibrary.phWeb.debug

import java.io.Serializable

/** What the web container's debug screen shows about a page. */
class DebugParams : Serializable {
    var url: String = ""
    var title: String = ""
    var containerReuseOpen: Boolean = false
    var loadingUrl: String = ""
    var loadingRes: Int = 0
    var needDefaultErrorPage: Boolean = true
    var preRequestConfig: String = ""
    var resourceOptimizeOpen: Boolean = false
    var showProgressView: Boolean = true
    var showTopBar: Boolean = true
    var offlineStatus: Int = 0
    var loadStartTimes: Long = 0L
    var inWebViewTimes: Long = 0L
    var loadSuccessTimes: Long = 0L
}
