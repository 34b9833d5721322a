package com.cytavel.platform.balance.urihandler

import com.cytavel.router.HelloRouter
import com.cytavel.router.HelloUriCallback
import com.cytavel.router.HelloUriHandler
import com.cytavel.router.HelloUriRequest
import com.sankuai.waimai.router.core.UriResult

/**
 * 旧的余额明细链接（/balance/detail）转到余额明细页，链接上的参数原样带上
 */
class BalancePageUriHandler : HelloUriHandler() {

    override fun shouldHandle(request: HelloUriRequest): Boolean = true

    override fun handleInternal(request: HelloUriRequest, callback: HelloUriCallback) {
        val query = request.uri.encodedQuery
        HelloRouter.build(request.context, if (query.isNullOrEmpty()) "/balance_detail_list/v2" else "/balance_detail_list/v2?$query").start()
        callback.onComplete(UriResult.CODE_SUCCESS)
    }
}
