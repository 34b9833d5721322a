package com.cytavel.platform.balance.helper

import android.app.Activity
import com.cytavel.platform.balance.util.SizeUtil
import com.cytavel.platform.balance.web.BalanceBaseWebStart
import java.lang.ref.WeakReference

/**
 * 绑定提现账户的流程页面：登记打开的页面，绑定完成后一起关闭回到提现页；打开 H5 弹窗。
 */
object BindAccountHelper {

    private val pages = mutableListOf<WeakReference<Activity>>()

    fun register(activity: Activity) {
        pages.removeAll { it.get() == null || it.get() === activity }
        pages.add(WeakReference(activity))
    }

    fun unregister(activity: Activity) {
        pages.removeAll { it.get() == null || it.get() === activity }
    }

    /** 关闭绑定流程中所有仍打开的页面，回到提现页 */
    fun backToWithdrawPage() {
        val opened = pages.mapNotNull { it.get() }
        pages.clear()
        opened.forEach { if (!it.isFinishing) it.finish() }
    }

    /**
     * 以底部弹窗打开 params 中的 url；height 为弹窗高度（dp，缺省铺满），cornerRadius 为圆角（dp）
     */
    fun openH5Dialog(activity: Activity, params: Map<String, *>?) {
        val url = params?.get("url") as? String
        if (params == null || url.isNullOrEmpty()) return
        val title = params["title"] as? String
        val heightDp = (params["height"] as? Number)?.toFloat() ?: (params["height"] as? String)?.toFloatOrNull() ?: 0f
        val radiusDp = (params["cornerRadius"] as? Number)?.toFloat() ?: (params["cornerRadius"] as? String)?.toFloatOrNull() ?: 12f
        val height = if (heightDp > 0f) SizeUtil.dp2px(activity, heightDp) else 0
        BalanceBaseWebStart.launch(activity, url, title, height, SizeUtil.dp2px(activity, radiusDp).toFloat(), null)
    }
}
