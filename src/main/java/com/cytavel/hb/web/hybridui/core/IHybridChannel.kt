package com.cytavel.hb.web.hybridui.core

/**
 * What a native-view factory learns of its page: the trace id and the page's web info.
 */
interface IHybridChannel {
    fun getTraceId(): String

    fun getWebInfo(): HashMap<String, String>
}
