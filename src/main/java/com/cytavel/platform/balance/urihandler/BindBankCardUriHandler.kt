package com.cytavel.platform.balance.urihandler

import com.cytavel.router.HelloRouter
import com.cytavel.router.HelloUriCallback
import com.cytavel.router.HelloUriHandler
import com.cytavel.router.HelloUriRequest
import com.sankuai.waimai.router.core.UriResult

/**
 * 绑定银行卡链接（/pb_bind_bank_card）转到添加银行卡页，链接上的参数原样带上
 */
class BindBankCardUriHandler : HelloUriHandler() {

    override fun shouldHandle(request: HelloUriRequest): Boolean = true

    override fun handleInternal(request: HelloUriRequest, callback: HelloUriCallback) {
        val query = request.uri.encodedQuery
        HelloRouter.build(request.context, if (query.isNullOrEmpty()) "/withdraw_add_bankaccount/v2" else "/withdraw_add_bankaccount/v2?$query").start()
        callback.onComplete(UriResult.CODE_SUCCESS)
    }
}
