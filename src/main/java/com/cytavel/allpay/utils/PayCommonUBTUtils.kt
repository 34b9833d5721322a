package com.cytavel.allpay.utils

import com.cytavel.allpay.paycomponent.model.entity.PayTypeBean

object PayCommonUBTUtils {

    /** 渠道在展示列表中的位置（从 1 起）；不在列表中为 0 */
    fun getChannelPosition(channel: PayTypeBean?, channelList: List<PayTypeBean>?): Int {
        if (channel == null) return 0
        return (channelList?.indexOfFirst { it.channelCode == channel.channelCode } ?: -1) + 1
    }
}
