package com.cytavel.allpay.sign

/** 签约并授权页的 Presenter：签约结果、签约地址与聚合支付数据 */
interface SignAndGrantPresenter {

    fun onSignResult(signStr: String)

    fun onSignUri(signUri: String)

    fun onAggregateData(aggregateData: String)

    interface View {
        fun finish()
    }
}
