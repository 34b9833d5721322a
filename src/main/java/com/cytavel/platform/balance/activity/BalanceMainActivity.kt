package com.cytavel.platform.balance.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import cn.com.zrent.app.R
import com.cytavel.library.lego.api.model.ModuleEntity
import com.cytavel.library.lego.core.LegoRecyclerView
import com.cytavel.library.lego.engine.ExtensionCallBack
import com.cytavel.library.lego.engine.Lego
import com.cytavel.library.lego.protocol.LegoDataSource
import com.cytavel.library.lego.service.page.PlatformLego
import com.cytavel.platform.balance.helper.putParams
import com.cytavel.platform.balance.model.PBConstants
import com.cytavel.platform.balance.util.getStringFromIntent
import com.cytavel.platform.balance.util.isFinishingOrDestroyed
import com.cytavel.platform.balance.util.isTokenError
import com.cytavel.platform.balance.util.loadStateImage
import com.cytavel.platform.balance.util.toSafeMap
import com.cytavel.platform.balance.view.BalanceLoading
import com.cytavel.platform.balance.view.BalanceRefreshHeader
import com.cytavel.ui.view.HMUITopBarNew
import com.cytavel.ui.widget.HMUIStateView
import com.scwang.smartrefresh.layout.SmartRefreshLayout

/**
 * 个人余额主页（/wallet_balance/v2）：模块由 Lego 按 LEGO_ALPHAPAY_BALANCE 渲染，每个模块的数据带上页面参数；
 * 提现动作打开个人提现页。
 */
class BalanceMainActivity : AppCompatActivity() {

    private val titleBar by lazy { findViewById<HMUITopBarNew>(R.id.titleBar) }
    private val refreshView by lazy { findViewById<SmartRefreshLayout>(R.id.refreshView) }
    private val legoRecyclerView by lazy { findViewById<LegoRecyclerView>(R.id.lego_rv) }
    private val stateView by lazy { findViewById<HMUIStateView>(R.id.state_view) }
    private var lego: Lego? = null
    private var loading: BalanceLoading? = null
    private var fromPage: String? = null
    private var firstResume = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(com.cytavel.hellobikeatlas.R.layout.pb_activity_tenant_balance_main)
        fromPage = intent.getStringFromIntent("fromPage")
        titleBar.setTitleText(getString(R.string.pb_balance_main_title))
        titleBar.setOnLeftClickListener { finish() }
        loading = BalanceLoading(this)
        refreshView.setEnableLoadMore(false)
        refreshView.setRefreshHeader(BalanceRefreshHeader(this))
        refreshView.setOnRefreshListener { refresh(false) }
        stateView.setOnFillBtnClickListener(object : HMUIStateView.OnFillBtnClickListener {
            override fun onClick() {
                refresh()
            }
        })
        initLego()
        loading?.showLoading()
    }

    override fun onResume() {
        super.onResume()
        // 从提现等页面回来时刷新余额
        if (firstResume) firstResume = false else refresh(false)
    }

    private fun pageParams(): Map<String, Any?> = hashMapOf(
        "fromPage" to fromPage,
        "balanceSdkVersion" to PBConstants.sdkVersion
    )

    private fun initLego() {
        lego = PlatformLego.Builder(legoRecyclerView)
            .setPageKey("LEGO_ALPHAPAY_BALANCE")
            .setEnablePageCache(false)
            .setShowFooter(false)
            .setRequestExtraParam(pageParams())
            .setCallBack(object : ExtensionCallBack() {
                override fun onFetchDataSuccess() {
                    if (isFinishingOrDestroyed()) return
                    showContent()
                }

                override fun onFetchDataFailed(code: Int, msg: String?) {
                    if (isFinishingOrDestroyed()) return
                    showError(code)
                }

                override fun onModulesReady(modules: MutableList<ModuleEntity>?, legoDataSource: LegoDataSource) {
                    modules?.forEach {
                        it.moduleData = LinkedHashMap<String, Any?>().apply {
                            putAll((it.moduleData as? Map<*, *>).toSafeMap())
                            putAll(pageParams())
                        }
                    }
                }
            })
            .build()
            .load()
        lego?.setActionListener { event ->
            if (!isFinishingOrDestroyed() && event.action == "pbOpenBalanceWithdrawalPage") {
                val params = event.data?.get("params") as? Map<*, *>
                startActivity(Intent(this, WithdrawMainActivity::class.java).putParams(params))
            }
        }
    }

    private fun refresh(showLoading: Boolean = true) {
        if (showLoading) loading?.showLoading()
        lego?.refresh(true)
    }

    private fun showContent() {
        refreshView.finishRefresh()
        loading?.closeLoading()
        refreshView.visibility = View.VISIBLE
        stateView.visibility = View.GONE
    }

    private fun showError(code: Int) {
        refreshView.finishRefresh()
        loading?.closeLoading()
        refreshView.visibility = View.GONE
        stateView.visibility = View.VISIBLE
        stateView.setTitleText(getString(R.string.pb_common_net_error_title))
        if (isTokenError(code)) {
            stateView.setDescText(getString(R.string.pb_token_error))
            stateView.setFillBtnText("")
        } else {
            stateView.setDescText(getString(R.string.pb_common_net_error_subtitle))
            stateView.setFillBtnText(getString(R.string.pb_common_click_refresh))
        }
        stateView.loadStateImage(this, "https://cdn.example/balance_common_error.webp")
    }
}
