/*
 * Shows a bill's details by loading a remote DSL layout (its URL is the "dslUrl" entry) into a
 * MagicBoxLayout. If the intent extra "billDetailInfo" carries a non-empty map, that map is
 * rendered at once. Otherwise fundTradeNo, finishTime and fromPage are read from the launch URI,
 * BillDetailInfoVM fetches the detail, and its API-state and detail LiveData switch between
 * loading, error and content. The layout can call back with "pbOpenBillDetailInfo" to open this
 * same route again with a nested detail map.
 */
package com.cytavel.platform.balance.activity

import android.os.Bundle
import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProviders
import cn.com.zrent.app.R
import com.gyf.barlibrary.ImmersionBar
import com.cytavel.magiccube.v2.click.IOnCubeCallNativeListener
import com.cytavel.magiccube.v2.configs.MagicInfo
import com.cytavel.magiccube.widget.MagicBoxLayout
import com.cytavel.platform.balance.model.PBConstants
import com.cytavel.platform.balance.net.ApiState
import com.cytavel.platform.balance.util.isTokenError
import com.cytavel.platform.balance.util.showErrorImage
import com.cytavel.platform.balance.view.BalanceLoading
import com.cytavel.platform.balance.vm.BillDetailInfoVM
import com.cytavel.router.HelloRouter
import com.cytavel.ui.view.HMUITopBarNew
import com.cytavel.ui.widget.HMUIStateView
import com.sankuai.waimai.router.annotation.RouterUri

/**
 * This path is reused in onCallNative to open a nested detail page.
 */
@RouterUri(path = ["/bill_detail_info/v2"])
class BillDetailInfoActivity : FragmentActivity() {

    private var immersionBar: ImmersionBar? = null
    private var loading: BalanceLoading? = null
    /**
     * These three are set only when no detail map was passed in, so loadDSLView falls back to ""
     * for them in that case.
     */
    private var fromPage: String? = null
    private var fundTradeNo: String? = null
    private var finishTime: String? = null

    private val titleBar by lazy { findViewById<HMUITopBarNew>(R.id.title_bar) }
    private val stateView by lazy { findViewById<HMUIStateView>(R.id.state_view) }
    private val magicView by lazy { findViewById<MagicBoxLayout>(R.id.magic_view) }
    private val detailInfoVM by lazy { ViewModelProviders.of(this).get(BillDetailInfoVM::class.java) }
    /**
     * Holds only the String-keyed entries of the incoming extra, and an empty map when there was
     * none; onCreate checks it to decide whether to observe the view model.
     */
    private var billDetail: HashMap<String, Any?>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(com.cytavel.hellobikeatlas.R.layout.pb_activity_bill_detail_info)
        initData()
        initViews()
        bindClickListeners()
        // 传入的账单数据为空时才监听接口数据，否则直接展示磨方数据
        if (billDetail.isNullOrEmpty()) {
            // The request was already sent in initData, and LiveData hands its latest value to a
            // new active observer, so a result that arrives first is still shown.
            observeViewModel()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        immersionBar?.destroy()
    }

    private fun initData() {
        val billDetailData = intent.getSerializableExtra("billDetailInfo")
        // The as? cast turns a missing or non-HashMap extra into null, which toStringKeyMap
        // converts to an empty map instead of throwing.
        billDetail = toStringKeyMap(billDetailData as? HashMap<*, *>)

        when {
            // 传入的账单数据不为空时，直接展示磨方数据
            billDetail?.isNotEmpty() == true -> {
                loadDSLView(billDetail!!)
            }
            else -> {
                fromPage = intent.data?.getQueryParameter("fromPage")
                fundTradeNo = intent.data?.getQueryParameter("fundTradeNo")
                finishTime = intent.data?.getQueryParameter("finishTime")
                // 请求参数中 fundTradeNo 不存在，则finish页面
                if (fundTradeNo.isNullOrEmpty()) {
                    // Without a trade number there is nothing to request, so the page closes.
                    finish()
                    return
                }
                detailInfoVM.requestBillDetailInfo(finishTime, fundTradeNo)
            }
        }
    }

    // 加载磨方UI
    private fun loadDSLView(data: Map<String, Any?>) {
        val dslUrl = data.get("dslUrl") as? String
        // Data without a dslUrl renders nothing, so the page stays empty.
        if (dslUrl.isNullOrEmpty()) return
        val map = mutableMapOf<String, Any?>()
        map.putAll(data)
        // Keys already in the data take priority: a map with fromPage "list" keeps "list", and one
        // without it gets the URI value or "".
        if (!data.containsKey("fromPage")) {
            map["fromPage"] = fromPage ?: ""
        }
        if (!data.containsKey("requestParams")) {
            val params = mutableMapOf<String, Any>()
            params["fundTradeNo"] = fundTradeNo ?: ""
            params["finishTime"] = finishTime?: ""
            map["requestParams"] = params
        }
        // Unlike the keys above, the SDK version always overwrites any incoming value.
        map["balanceSdkVersion"] = PBConstants.sdkVersion


        val info = MagicInfo.Builder()
            .setBusiness("bill")
            .setPageName("billDetailInfo")
            .setCallNativeListener(object : IOnCubeCallNativeListener {
                override fun onCallNative(params: Map<String, Any>) {
                    val method = params["method"] as? String
                    // Non-String keys are dropped so the extra can be sent as a HashMap<String,
                    // Any?>.
                    val paramsMap = toStringKeyMap(params["params"] as? Map<*, *>)
                    // Only this method is handled; every other call from the layout is ignored.
                    if (method == "pbOpenBillDetailInfo") {
                        HelloRouter.build(this@BillDetailInfoActivity, "/bill_detail_info/v2")
                            .putExtra("billDetailInfo", paramsMap).start()
                    }
                }
            })
            .build()

        magicView.loadByUrl(dslUrl, map, info) { }
    }

    private fun initViews() {
        initImmersionBar()
        loading = BalanceLoading(this)
    }

    private fun initImmersionBar() {
        immersionBar = ImmersionBar.with(this)
            .transparentStatusBar()
            .titleBar(titleBar)
            .statusBarDarkFont(true)
            .navigationBarColor(R.color.pb_color_w)
        immersionBar?.init()
    }

    private fun bindClickListeners() {
        titleBar.setOnLeftClickListener {
            finish()
        }

        stateView.setOnFillBtnClickListener(object : HMUIStateView.OnFillBtnClickListener {
            override fun onClick() {
                // The retry sends the same finishTime and fundTradeNo from the launch URI again.
                detailInfoVM.requestBillDetailInfo(finishTime, fundTradeNo)
            }
        })
    }

    private fun observeViewModel() {
        detailInfoVM.getApiStateLiveData().observe(this) { state ->
            when (state) {
                ApiState.State.SHOW_LOADING -> loading?.showLoading()
                ApiState.State.HIDE_LOADING -> loading?.closeLoading()
                ApiState.State.SUCCESS -> showContent()
                else -> showError(state.code ?: -1)
            }
        }

        detailInfoVM.getBillDetailLiveData().observe(this) { billDetail ->
            if (billDetail == null) return@observe
            loadDSLView(billDetail)
        }
    }

    private fun showContent() {
        magicView.visibility = View.VISIBLE
        stateView.visibility = View.GONE
    }

    private fun showError(code: Int) {
        stateView.visibility = View.VISIBLE
        magicView.visibility = View.GONE
        // For token errors the button text is set to empty, so there is no refresh prompt; other
        // errors offer a refresh, which triggers the retry above.
        if (code.isTokenError()) {
            stateView.descText = getString(R.string.pb_token_error)
            stateView.setFillBtnText("")
        } else {
            stateView.descText = getString(R.string.pb_common_net_error_subtitle)
            stateView.setFillBtnText(getString(R.string.pb_common_click_refresh))
        }
        stateView.showErrorImage(
            this,
            "https://resource.example/balance_common_error.webp"
        )
    }

    // 只保留键为 String 的条目
    private fun toStringKeyMap(data: Map<*, *>?): HashMap<String, Any?> {
        // Example: {"a" to 1, 2 to "b"} gives {"a" to 1}, and null input gives an empty map.
        val map = HashMap<String, Any?>()
        if (data != null) {
            for (entry in data.entries) {
                val key = entry.key
                if (key is String) {
                    map[key] = entry.value
                }
            }
        }
        return map
    }
}
