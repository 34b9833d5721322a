/*
 * String tags naming the flow that opened a page. They cover phone binding after WeChat or Alipay
 * authorization, rebinding after unbind, and offline or online rebinding. They also cover account
 * cancellation, secondary number unbinding and account recovery.
 */
package com.cytavel.userbundle.config

object UserPageSourceConst {
    /**
     * 绑定手机号页[微信授权]
     */
    const val WECHAT_BIND_PHONE = "wechatBindPhone"

    /**
     * 绑定手机号页[支付宝授权]
     */
    const val ALIPAY_BIND_PHONE = "alipayBindPhone"

    /**
     * 解绑后重新绑定手机号[确认解绑后]
     */
    const val UNBIND_BIND_PHONE = "unbindBindPhone"

    /**
     * 离线模式重新绑定[通知离线重新绑定/提交空订单查询，发现手机号没有绑定]
     */
    const val OFFLINE_REBIND = "offlineRebind"

    /**
     * 注销
     */
    const val CANCEL_REBIND = "cancelRebind"

    /**
     * 在线模式重新绑定[支付操作时提示]
     */
    const val ONLINE_REBIND = "onlineRebind"

    /**
     * 副号解绑
     */
    const val SECONDARY_NUMBER_UNBIND = "secondaryNumberUnbind"

    /**
     * 找回账号
     */
    const val FIND_ACCOUNT = "findAccount"
}
