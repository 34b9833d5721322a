package com.cytavel.platform.balance.helper

import android.app.Activity
import android.content.Intent
import com.cytavel.platform.balance.activity.WithdrawResultActivity
import com.cytavel.unpaid.UnpaidOrderActivity

/**
 * 提现编辑页的跳转：待支付订单页、提现结果页
 */
object WithdrawEditHelper {

    fun openUnpaidPage(activity: Activity) {
        activity.startActivity(Intent(activity, UnpaidOrderActivity::class.java))
    }

    /** 结果页数据放在 withdrawResultData 中 */
    fun openWithdrawResultPage(activity: Activity, params: Map<*, *>?) {
        val intent = Intent(activity, WithdrawResultActivity::class.java)
        params?.let { intent.putExtra("withdrawResultData", HashMap(it)) }
        activity.startActivity(intent)
    }

    fun jumpToResultPage(activity: Activity, params: Map<*, *>?) = openWithdrawResultPage(activity, params)
}
