package com.cytavel.platform.balance.activity

import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.MutableLiveData
import com.cytavel.platform.balance.net.ApiState
import com.cytavel.router.HelloRouter
import com.sankuai.waimai.router.annotation.RouterUri

/**
 * 充值成功页（DSL 驱动）
 *
 * 返回键 → 跳转 /wallet_balance/v2 钱包主页。
 * 点击左上角关闭 → 跳转 /wallet_balance/v2 钱包主页。
 * DSL 内置 pbClosePageAndRedirectBalancePage → 同样跳转钱包主页。
 */
@RouterUri(path = ["/balance_recharge_success/v2"])
class RechargeSuccessActivity : CommonDSLActivity() {

    override fun getTitleText(): String = ""

    override fun getStateLiveData(): MutableLiveData<ApiState.State>? = null

    override fun getDataLiveData(): MutableLiveData<Map<String, Any>>? = null

    override fun onDataLoaded(dataFromServer: Map<String, Any>) {
    }

    /**
     * 返回键：跳转钱包主页，不调用 super。
     */
    override fun onBackPressed() {
        // super is not called, so back never just pops this page. It always routes to the wallet.
        redirectToWallet()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        titleBar.setOnLeftClickListener {
            redirectToWallet()
        }
        loadDsl(null, null)
    }

    override fun onNativeCall(params: Map<String, Any?>) {
        // A missing or non-string method is ignored.
        val method = params["method"] as? String ?: return
        if (method == "pbClosePageAndRedirectBalancePage") {
            redirectToWallet()
        }
    }

    /**
     * 跳转钱包主页，清空返回栈。
     */
    private fun redirectToWallet() {
        // With CLEAR_TOP, an existing wallet page in the stack has everything above it finished;
        // this page finishes itself too, for when no wallet page is below it.
        HelloRouter.build(this, "/wallet_balance/v2")
            .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            .start()
        finish()
    }

    override fun onRetry() { /*充值成功页不重试 */
    }
}
