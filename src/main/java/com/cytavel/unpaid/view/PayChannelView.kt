package com.cytavel.unpaid.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cytavel.allpay.base.net.PayBaseNetClient
import com.cytavel.allpay.paycomponent.adapter.HelloPayTypeAdapter
import com.cytavel.allpay.paycomponent.listener.OnChannelLoadCallback
import com.cytavel.allpay.paycomponent.model.api.ChannelListRequest
import com.cytavel.allpay.paycomponent.model.entity.PayTypeBean
import com.cytavel.allpay.paycomponent.model.entity.PayTypeData
import com.cytavel.allpay.paycomponent.net.PayComponentService
import com.cytavel.networking.http.core.callback.ApiObserver
import com.cytavel.unpaid.model.ChannelViewRequestModel
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * 催收页的渠道列表：向收银台取渠道，列出直接展示的渠道，其余折叠在“更多”后；点选一个渠道即为当前渠道。
 */
class PayChannelView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    /** 当前渠道：选中的渠道与这次收银台的渠道信息 */
    class ChannelPayInfo(val selectChannel: PayTypeBean?, val channelInfo: PayTypeData?)

    var requestModel: ChannelViewRequestModel? = null
        private set
    var currentChannel: ChannelPayInfo? = null
        private set
    var showChannelList: List<PayTypeBean> = emptyList()
        private set
    var foldChannelList: List<PayTypeBean> = emptyList()
        private set
    var moreChannelInfo: String? = null
        private set

    private var payTypeData: PayTypeData? = null
    private var moreShown = false
    private val channels = mutableListOf<PayTypeBean>()
    private val adapter = HelloPayTypeAdapter(channels, "DefaulterCashier", null)
    private val recyclerView = RecyclerView(context)
    private val moreTv = TextView(context)

    private var loadCallback: OnChannelLoadCallback? = null
    private var onChannelExpose: ((Boolean) -> Unit)? = null
    private var onMoreBtnClick: ((PayTypeBean?, Boolean, Boolean) -> Unit)? = null
    private var onMoreListShow: ((PayTypeBean?, Boolean) -> Unit)? = null
    private var onScrollToPosition: ((View, Int) -> Unit)? = null

    init {
        orientation = VERTICAL
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = adapter
        addView(recyclerView)
        addView(moreTv)
        moreTv.text = "更多支付方式"
        moreTv.setOnClickListener {
            val selected = currentChannel?.selectChannel
            setMoreLayerData(!moreShown)
            onMoreBtnClick?.invoke(selected, moreShown, selected?.supportOpenHelloHuabeiMonthly == true)
            if (moreShown) {
                onMoreListShow?.invoke(selected, selected?.supportOpenHelloHuabeiMonthly == true)
                onScrollToPosition?.invoke(this, channels.size - 1)
            }
        }
        adapter.setOnItemClickListener { _, _, position -> select(channels.getOrNull(position)) }
    }

    fun setOnChannelLoadCallback(callback: OnChannelLoadCallback) {
        loadCallback = callback
    }

    fun setOnChannelExpose(listener: (ignoreChannelRefresh: Boolean) -> Unit) {
        onChannelExpose = listener
    }

    fun setOnMoreBtnClick(listener: (PayTypeBean?, Boolean, Boolean) -> Unit) {
        onMoreBtnClick = listener
    }

    fun setOnMoreListShow(listener: (PayTypeBean?, Boolean) -> Unit) {
        onMoreListShow = listener
    }

    fun setOnScrollToPosition(listener: (View, Int) -> Unit) {
        onScrollToPosition = listener
    }

    fun load(requestModel: ChannelViewRequestModel) {
        this.requestModel = requestModel
        val request = ChannelListRequest().apply {
            businessType = requestModel.businessType
            payProjectGuid = requestModel.payProjectGuid
            amount = requestModel.amount
            orderGuidList = requestModel.orderGuidList
        }
        PayBaseNetClient.getService(PayComponentService::class.java).channelList(request)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : ApiObserver<PayTypeData>() {
                override fun onApiSuccess(data: PayTypeData?) {
                    setData(data)
                    loadCallback?.onSuccess(data)
                }

                override fun onApiFailed(code: Int, msg: String?) {
                    setData(null)
                    loadCallback?.onFail(code, msg ?: "")
                }

                override fun notLoginOrTokenInvalid() = onApiFailed(103, "未登录")

                override fun onNetFailed(e: Throwable?) = onApiFailed(-1, "网络异常")
            })
    }

    /** 首个已勾选（没有则首个）渠道为当前渠道 */
    private fun setData(data: PayTypeData?) {
        payTypeData = data
        showChannelList = data?.payChannels.orEmpty()
        foldChannelList = data?.foldPayChannels.orEmpty()
        moreChannelInfo = data?.moreChannelInfo
        adapter.setAmountAndSignState(requestModel?.amount ?: "0", data?.supportMultiSign == true, data?.signState == true)
        moreShown = false
        setMoreLayerData(false)
        val all = showChannelList + foldChannelList
        select(all.firstOrNull { it.isCheck } ?: showChannelList.firstOrNull())
    }

    private fun select(channel: PayTypeBean?) {
        (showChannelList + foldChannelList).forEach { it.isCheck = it === channel }
        currentChannel = ChannelPayInfo(channel, payTypeData)
        refreshAdapter()
        onChannelExpose?.invoke(true)
    }

    fun refreshAdapter() {
        channels.clear()
        channels.addAll(showChannelList)
        if (moreShown) channels.addAll(foldChannelList)
        adapter.notifyDataSetChanged()
    }

    /** 展开或收起折叠渠道；没有折叠渠道时不显示“更多” */
    fun setMoreLayerData(show: Boolean) {
        moreShown = show && foldChannelList.isNotEmpty()
        moreTv.visibility = if (foldChannelList.isEmpty() || moreShown) View.GONE else View.VISIBLE
        refreshAdapter()
    }

    /** 签约成功后，该渠道标为已签约 */
    fun updateChannelHasSign(channelCode: String?) {
        payTypeData?.signState = true
        (showChannelList + foldChannelList).filter { it.channelCode == channelCode }.forEach { it.switchStates = false }
        currentChannel = ChannelPayInfo(currentChannel?.selectChannel, payTypeData)
    }
}
