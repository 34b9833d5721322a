package com.cytavel.routerprotocol.service.hitch.services.model

import java.io.Serializable

/**
 * im 聊天 入参
 */
class HitchImChatEntity : Serializable {
    //1 允许发送 0 不允许发送
    var allowSendMsg: Int = SEND_MSG_ENABLE

    //1 签订协议
    var isPreOrder = false

    //乘客 1 司机 2 接口返回：im_biz_type
    var imBizType: Int = 0

    //会话对方的 useId  接口返回：im_target_user_id
    var targetUserId = ""

    //接口返回：im_target_user_name
    var targetUserName = ""

    //接口返回：im_target_user_avatar_uri
    var targetUserAvatarUrl = ""

    //接口返回：avatar_index
    var targetUserAvatarIndex: Int = 0

    //1 独享车 2合乘车 3拼单
    var journeyType: Int = 0

    //合乘详情
    var imPaxOrderDetail: HitchImPaxOrderDetail? = null

    //1 普通接口调用 2 预约媒体号调用
    var sourceType: Int = 0

    //虚拟手机号
    var imVirtualMobile: HitchImVirtualMobileEntity? = null

    //合乘乘客订单id
    var paxOrderId: String = ""

    //会话角色
    var userRole: Int = 1

    //会话对方的司机订单id
    var driverOrderId: String = ""

    /**
     * allowSendMsg defaults to SEND_MSG_ENABLE, so a new entity permits sending until set to
     * SEND_MSG_DISABLE. Being Serializable, the entity can be put into a Bundle or Intent extra.
     */
    companion object {
        const val SEND_MSG_ENABLE = 1
        const val SEND_MSG_DISABLE = 0
    }
}
