package com.cytavel.allpay.sign.urihandler

import android.content.Intent
import com.cytavel.allpay.base.activity.CommonBaseWebActivity
import com.cytavel.router.HelloUriCallback
import com.cytavel.router.HelloUriHandler
import com.cytavel.router.HelloUriRequest
import com.sankuai.waimai.router.core.UriResult

/**
 * /pfp_manage：免密支付管理页，链接的 url 参数是管理页地址；没有地址时不处理。
 */
class PFPManageUriHandler : HelloUriHandler() {

    override fun shouldHandle(request: HelloUriRequest): Boolean =
        !request.uri.getQueryParameter("url").isNullOrEmpty()

    override fun handleInternal(request: HelloUriRequest, callback: HelloUriCallback) {
        request.context.startActivity(
            Intent(request.context, CommonBaseWebActivity::class.java)
                .putExtra("url", request.uri.getQueryParameter("url"))
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        )
        callback.onComplete(UriResult.CODE_SUCCESS)
    }
}
