/*
 * Shows a withdrawal detail page opened through a router path, driven by query parameters on the
 * launching URI. onCreate sets the layout, then reads guid, applyNo, createDate and fromPage,
 * prepares the status bar and loading dialog, wires the back and retry buttons, and subscribes to
 * two LiveData streams from WithdrawDetailInfoVM. The API-state stream opens or closes the loading
 * dialog and switches between the content view and the error state view. The detail stream hands a
 * dslUrl, plus the response map with two extra keys, to MagicBoxLayout for rendering.
 */
package com.cytavel.platform.balance.activity

import android.os.Bundle
import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProviders
import cn.com.zrent.app.R
import com.gyf.barlibrary.ImmersionBar
import com.cytavel.magiccube.widget.MagicBoxLayout
import com.cytavel.platform.balance.model.PBConstants
import com.cytavel.platform.balance.net.ApiState.State.HIDE_LOADING
import com.cytavel.platform.balance.net.ApiState.State.SHOW_LOADING
import com.cytavel.platform.balance.net.ApiState.State.SUCCESS
import com.cytavel.platform.balance.util.isTokenError
import com.cytavel.platform.balance.util.showErrorImage
import com.cytavel.platform.balance.view.BalanceLoading
import com.cytavel.platform.balance.vm.WithdrawDetailInfoVM
import com.cytavel.ui.view.HMUITopBarNew
import com.cytavel.ui.widget.HMUIStateView
import com.sankuai.waimai.router.annotation.RouterUri

@RouterUri(path = ["/withdraw_detail_info/v2"])
class WithdrawDetailInfoActivity : FragmentActivity() {

    private val detailInfoVM by lazy { ViewModelProviders.of(this).get(WithdrawDetailInfoVM::class.java) }

    private var guid: String? = null
    private var applyNo: String? = null
    private var createDate: String? = null
    private var fromPage: String? = null	// 页面来源

    private val titleBar by lazy { findViewById<HMUITopBarNew>(R.id.title_bar) }
    private val stateView by lazy { findViewById<HMUIStateView>(R.id.state_view) }
    private val magicView by lazy { findViewById<MagicBoxLayout>(R.id.magic_view) }

    private var loading: BalanceLoading? = null
    private var immersionBar: ImmersionBar? = null

    private fun initLoading() {
        // titleBar is resolved lazily with findViewById, so this must run after setContentView or
        // the status bar padding has no view to apply to.
        initImmersionBar()
        loading = BalanceLoading(this)
    }

    private fun initImmersionBar() {
        immersionBar =
            ImmersionBar.with(this)
                .transparentStatusBar()
                .titleBar(titleBar)
                .statusBarDarkFont(true)
                .navigationBarColor(R.color.pb_color_w)
        immersionBar?.init()
    }

    /**
     * Only one of stateView and magicView is visible at a time. A token error clears the button
     * text so no refresh is offered, while other errors show a refresh button whose click re-sends
     * the request.
     */
    private fun showErrorState(code: Int) {
        stateView.visibility = View.VISIBLE
        magicView.visibility = View.GONE
        if (isTokenError(code)) {
            stateView.descText = getString(R.string.pb_token_error)
            stateView.fillBtnText = ""
        } else {
            stateView.descText = getString(R.string.pb_common_net_error_subtitle)
            stateView.fillBtnText = getString(R.string.pb_common_click_refresh)
        }

        showErrorImage(
            stateView,
            this@WithdrawDetailInfoActivity,
            "https://cdn.example/balance_common_error.webp"
        )
    }

    private fun showContent() {
        magicView.visibility = View.VISIBLE
        stateView.visibility = View.GONE
    }

    private fun initData() {
        guid = intent.data?.getQueryParameter("guid")
        applyNo = intent.data?.getQueryParameter("applyNo")
        // Both ids are required; when either is absent finish is requested, yet onCreate still
        // runs the remaining setup calls after this returns.
        if (guid.isNullOrEmpty() || applyNo.isNullOrEmpty()) {
            finish(); return
        }
        createDate = intent.data?.getQueryParameter("createDate")
        fromPage = intent.data?.getQueryParameter("fromPage")
        // createDate is optional and passed on as null when the URI lacks it.
        detailInfoVM.requestWithdrawDetailInfo(guid, applyNo, createDate)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(com.cytavel.hellobikeatlas.R.layout.pb_activity_withdraw_detail_info)
        initData()
        initLoading()
        bindListeners()
        observeData()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the status bar setup tied to this activity.
        immersionBar?.destroy()
    }

    private fun bindListeners() {

        titleBar.setOnLeftClickListener { finish() }

        stateView.setOnFillBtnClickListener(object : HMUIStateView.OnFillBtnClickListener {
            override fun onClick() {
                // Retry re-sends the same three values read in initData, so it never rereads the
                // intent.
                detailInfoVM.requestWithdrawDetailInfo(guid, applyNo, createDate)
            }
        })
    }

    private fun observeData() {

        detailInfoVM.getApiStateLiveData().observe(this) {
            // Any state other than the three listed is treated as a failure; a missing code
            // becomes -1 before the token check.
            when(it) {
                SHOW_LOADING -> loading?.showLoading()
                HIDE_LOADING -> loading?.closeLoading()
                SUCCESS -> showContent()
                else -> showErrorState(it.code ?: -1)
            }
        }

        detailInfoVM.getWithdrawDetailLiveData().observe(this) {
            if (it != null) {
                val dslUrl = it["dslUrl"] as? String

                // With no usable dslUrl nothing is rendered and the visible state is left as the
                // API-state stream set it.
                if (dslUrl.isNullOrEmpty()) return@observe

                // A copy is made so the added keys do not change the map held by the LiveData. For
                // example, a missing fromPage is sent as an empty string.
                val data = it.toMutableMap()
                data["fromPage"] = fromPage ?: ""
                data["balanceSdkVersion"] = PBConstants.sdkVersion

                magicView.loadByUrl(dslUrl, data) { }
            }
        }
    }
}
