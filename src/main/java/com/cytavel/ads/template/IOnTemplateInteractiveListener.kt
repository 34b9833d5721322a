/*
 * Callbacks a template uses to report interaction results and asynchronous native calls;
 * onTemplateCloseAdClick has an empty default.
 */
package com.cytavel.ads.template

import com.cytavel.ads.adapters.IAdsItemClosedAdapter
import com.cytavel.ads.adapters.IAdsResponseAdapter

interface IOnTemplateInteractiveListener {
    /**
     * 模版初始化的时候的各种交互监听
     */
    fun onInteractiveResult(adapter: IAdsResponseAdapter)

    /**
     * 原生交互监听,异步返回
     * @param params 异步返回体
     */
    fun onCallNative(params:Map<String,Any>)

    /**
     * 关闭广告
     */
    fun onTemplateCloseAdClick(adapter: IAdsItemClosedAdapter) {

    }
}
