/*
 * Shows the detail of a single balance record opened through a router URI. onCreate reads the
 * query parameters and asks the view model to load the detail, then sets up the title, the retry
 * button and the observers. The view model answers on two streams. State events drive the loading
 * dialog and switch between the error view and the DSL-rendered content. DSL parameters give the
 * URL and data that magicView renders. Retry reloads using the same fields read at start.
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
import com.cytavel.platform.balance.net.ApiState
import com.cytavel.platform.balance.util.isTokenError
import com.cytavel.platform.balance.util.loadErrorImage
import com.cytavel.platform.balance.view.BalanceLoading
import com.cytavel.platform.balance.vm.BalanceDetailInfoVM
import com.cytavel.ui.view.HMUITopBarNew
import com.cytavel.ui.widget.HMUIStateView
import com.sankuai.waimai.router.annotation.RouterUri

@RouterUri(path = ["/balance_detail_info/v2"])
class BalanceDetailInfoActivity : FragmentActivity() {

    private val titleBar: HMUITopBarNew by lazy { findViewById(R.id.title_bar) }
    private val stateView: HMUIStateView by lazy { findViewById(R.id.state_view) }
    private val magicView: MagicBoxLayout by lazy { findViewById(R.id.magic_view) }
    private var loading: BalanceLoading? = null

    /**
     * Scoped to this activity through the ViewModel provider, so the same instance is kept across
     * configuration changes.
     */
    private val detailInfoVM: BalanceDetailInfoVM by lazy {
        ViewModelProviders.of(this).get(BalanceDetailInfoVM::class.java)
    }

    private var immersionBar: ImmersionBar? = null

    private var fromPage: String? = null

    private var title: String? = null
    private var guid: String? = null
    private var applyNo: String? = null

    private var direction: Int? = null
    private var createDate: String? = null
    private var bizLineCode: String? = null

    private fun initData() {
        guid = intent.data?.getQueryParameter("guid")
        applyNo = intent.data?.getQueryParameter("applyNo")
        direction =
            intent.data?.getQueryParameter("direction")?.toIntOrNull()
        // guid, applyNo and a numeric direction are required; a direction such as "abc" parses to
        // null, so the screen closes without requesting anything.
        if (guid.isNullOrEmpty() || applyNo.isNullOrEmpty() || direction == null) {
            finish()
            return
        }
        fromPage = intent.data?.getQueryParameter("fromPage")
        createDate = intent.data?.getQueryParameter("createDate")
        bizLineCode = intent.data?.getQueryParameter("bizLineCode")
        title = intent.data?.getQueryParameter("title")
        // The optional values may still be null here and are passed through unchanged.
        detailInfoVM.loadDetail(bizLineCode, guid, applyNo, createDate, direction)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(com.cytavel.hellobikeatlas.R.layout.pb_activity_balance_detail_info)
        // initData must run before initViews, which reads title for the title bar.
        initData()
        initViews()
        initListeners()
        observeViewModel()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the status bar setup made in initStatusBar.
        immersionBar?.destroy()
    }

    private fun initViews() {
        initStatusBar()
        loading = BalanceLoading(this)
        // 优先使用外部传入的title
        titleBar.setTitleText(
            if (title.isNullOrEmpty()) getString(R.string.pb_balance_detail_info_title) else title
        )
    }

    /** 设置状态栏 */
    private fun initStatusBar() {
        immersionBar = ImmersionBar.with(this)
            .transparentStatusBar()
            .titleBar(titleBar)
            .statusBarDarkFont(true)
            .navigationBarColor(R.color.pb_color_w)
            .apply {
                init()
            }
    }

    private fun showErrorState(errorCode: Int) {
        stateView.visibility = View.VISIBLE
        magicView.visibility = View.GONE
        // A token error sets the button text to empty, while other errors get a refresh label
        // whose click calls loadDetail through the listener in initListeners.
        if (errorCode.isTokenError()) {
            stateView.setDescText(getString(R.string.pb_token_error))
            stateView.setFillBtnText("")
        } else {
            stateView.setDescText(getString(R.string.pb_common_net_error_subtitle))
            stateView.setFillBtnText(getString(R.string.pb_common_click_refresh))
        }

        stateView.loadErrorImage(
            this,
            "https://resource.example/balance_common_error.webp"
        )
    }

    /**
     * Content and state view are mutually exclusive; each state function shows one and hides the
     * other.
     */
    private fun showContentState() {
        magicView.visibility = View.VISIBLE
        stateView.visibility = View.GONE
    }

    private fun initListeners() {
        titleBar.setOnLeftClickListener { finish() }
        stateView.setOnFillBtnClickListener(object : HMUIStateView.OnFillBtnClickListener {
            override fun onClick() {
                // Repeats the initial request with the fields stored by initData.
                detailInfoVM.loadDetail(bizLineCode, guid, applyNo, createDate, direction)
            }
        })
    }

    private fun observeViewModel() {
        // Loading states only toggle the dialog, and SUCCESS shows the content. Any other state is
        // treated as an error, using -1 when it carries no code.
        detailInfoVM.stateEvents().observe(this) { state ->
            when (state) {
                ApiState.State.SHOW_LOADING -> loading?.showLoading()
                ApiState.State.HIDE_LOADING -> loading?.closeLoading()
                ApiState.State.SUCCESS -> showContentState()
                else -> showErrorState(state.code ?: -1)
            }
        }
        // A null map, or one without a non-empty dslUrl string, is ignored and leaves the current
        // content untouched.
        detailInfoVM.dslParams().observe(this) { map ->
            if (map == null) {
                return@observe
            }
            val dslUrl = map["dslUrl"] as? String
            if (dslUrl.isNullOrEmpty()) {
                return@observe
            }
            // Copies the view model's map, then adds fromPage and the SDK version, overriding any
            // keys of the same name; with no fromPage in the intent, {dslUrl=u} becomes {dslUrl=u,
            // fromPage="", balanceSdkVersion=...}.
            val tempMap = mutableMapOf<String, Any?>().apply {
                putAll(map)
                put("fromPage", fromPage ?: "")
                put("balanceSdkVersion", PBConstants.sdkVersion)
            }
            magicView.loadByUrl(dslUrl, tempMap, null, null, null)
        }
    }
}
