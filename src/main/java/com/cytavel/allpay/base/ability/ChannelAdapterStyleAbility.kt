package com.cytavel.allpay.base.ability

import android.content.Context
import android.view.View
import com.cytavel.allpay.paycomponent.model.entity.PayTypeBean

/** 渠道行的样式：选中行高亮，分割线只出现在行与行之间 */
interface ChannelAdapterStyleAbility {

    fun applyItemStyle(context: Context, view: View, channel: PayTypeBean) {
        view.isSelected = channel.isCheck
    }

    /**
     * 最后一行与组合余额渠道（它画在列表下方）之前的一行不画分割线。
     */
    fun applyChannelStyle(
        context: Context,
        dividerView: View,
        currentChannel: PayTypeBean,
        composeBalanceChannel: PayTypeBean?,
        payChannels: List<PayTypeBean>?
    ) {
        val list = payChannels.orEmpty()
        val isLast = list.isEmpty() || list.last() === currentChannel
        dividerView.visibility = if (isLast) View.GONE else View.VISIBLE
    }
}
