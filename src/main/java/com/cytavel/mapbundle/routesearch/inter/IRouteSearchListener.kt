package com.cytavel.mapbundle.routesearch.inter

import com.cytavel.mapbundle.routesearch.entity.SearchResult

/**
 * 路线检索回调：成功时带结果与绘制路线的操作
 */
interface IRouteSearchListener {
    fun onSuccess(result: SearchResult, operate: IRouteOperate<*>?)

    fun onFail()
}
