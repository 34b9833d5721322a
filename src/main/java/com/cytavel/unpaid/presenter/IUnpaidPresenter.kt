package com.cytavel.unpaid.presenter

import com.cytavel.allpay.base.model.entity.MarketingInfo
import com.cytavel.allpay.paycomponent.model.entity.PayTypeBean
import com.cytavel.allpay.paycomponent.model.entity.PayTypeData
import com.cytavel.bundlelibrary.business.presenter.inter.BasePresenter
import com.cytavel.unpaid.model.ChannelViewRequestModel
import com.cytavel.unpaid.model.entity.UnPaidInfo
import com.cytavel.unpaid.view.PayChannelView

interface IUnpaidPresenter : BasePresenter {

    val businessType: String

    fun init()

    fun refreshProductCheck(checkList: HashSet<String>, callback: ((Boolean) -> Unit)?)

    fun onChannelLoaded(payTypeData: PayTypeData?)

    fun setSignLoading(loading: Boolean, isFail: Boolean)

    fun onSignSuccess()

    fun onNewIntentRefresh()

    fun payChannel(
        channelPayInfo: PayChannelView.ChannelPayInfo?,
        isMultiSign: Boolean,
        marketingInfo: MarketingInfo?,
        querySuccess: (isOpenTask: Boolean, channel: PayTypeBean?, message: String) -> Unit,
        querySucUseAccount: (isOpenTask: Boolean, channel: PayTypeBean, message: String) -> Unit,
        querySucHuaBei: () -> Unit,
        submit: (PayTypeBean) -> Unit
    )

    interface View {
        fun showLoading()

        fun dismissLoading()

        fun showMessage(message: String)

        fun showUnpaidInfo(unPaidInfo: UnPaidInfo)

        fun loadChannel(requestModel: ChannelViewRequestModel, loadSuccess: (() -> Unit)?)

        fun updatePayLoadingMessage(message: String)

        fun hidePayLoading()

        fun signAndWithhold(marketingInfo: MarketingInfo?)

        fun resetProductCheck()

        fun finishDelayed()
    }
}
