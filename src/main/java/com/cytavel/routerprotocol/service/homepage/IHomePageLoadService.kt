/*
 * Callback contract run after homepage data loads; its context may be null.
 */
package com.cytavel.routerprotocol.service.homepage

import android.content.Context

/**
 * 首页数据加载完毕的回调
 */
interface IHomePageLoadService {

    fun afterHomePageLoad(context: Context?)
}
