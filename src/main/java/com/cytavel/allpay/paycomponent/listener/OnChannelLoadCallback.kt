package com.cytavel.allpay.paycomponent.listener

import com.cytavel.allpay.paycomponent.model.entity.PayTypeData

/** 收银台渠道加载结果 */
interface OnChannelLoadCallback {
    fun onSuccess(payTypeData: PayTypeData?)

    fun onFail(code: Int, msg: String)
}
