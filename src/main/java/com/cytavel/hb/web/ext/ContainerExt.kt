/*
 * Reads per-view data stored as tags on an IOhoWebViewSupport.
 */
package com.cytavel.hb.web.ext

import cn.com.zrent.app.R
import com.cytavel.hb.web.HbWebContainerManager
import com.cytavel.hb.web.performance.OhoWebPerformance
import com.cytavel.hb.web.protocol.IOhoWebViewSupport

/**
 * @Description 判断 [IOhoWebViewSupport] 是否是预加载容器
 */
val IOhoWebViewSupport.isPreLoad: Boolean
    get() {
        // Only a stored Boolean true counts; a missing tag or any other value gives false.
        return getTag(R.id.ohoWebViewTagPreLoad) == true
    }

/**
 * @Description 获取或创建一个 [OhoWebPerformance] 实例
 */
fun IOhoWebViewSupport.getOrCreatePerformance(): OhoWebPerformance? {
    // Outside debug mode no instance is made; otherwise the first call stores one in the tag and
    // later calls return that same object.
    return if (!HbWebContainerManager.instance.isDebug()) null else {
        (getTag(R.id.ohoWebViewTagPerformance) as? OhoWebPerformance) ?: run {
            OhoWebPerformance().also {
                setTag(R.id.ohoWebViewTagPerformance, it)
            }
        }
    }
}
