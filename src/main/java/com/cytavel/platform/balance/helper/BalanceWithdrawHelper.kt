package com.cytavel.platform.balance.helper

import android.app.Activity
import android.content.Intent
import com.cytavel.platform.balance.activity.BusinessWithdrawMainActivity
import com.cytavel.platform.balance.activity.TenantWithdrawMainActivity

/**
 * 从余额页进入提现编辑页，DSL 参数（balanceWithdrawInfo、authInfo、fromPage 等）作为页面参数传入
 */
object BalanceWithdrawHelper {

    /** 对公结余提现 */
    fun withdraw(activity: Activity, params: Map<*, *>?) {
        activity.startActivity(Intent(activity, BusinessWithdrawMainActivity::class.java).putParams(params))
    }

    /** 租户余额提现 */
    fun openWithdrawPage(activity: Activity, params: Map<*, *>?) {
        activity.startActivity(Intent(activity, TenantWithdrawMainActivity::class.java).putParams(params))
    }
}
