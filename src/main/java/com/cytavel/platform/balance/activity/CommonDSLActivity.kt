/*
 * A base Android screen that renders a server-described DSL page inside a MagicBoxLayout and
 * switches to a shared state view for empty and error cases. onCreate sets the layout, reads
 * launch parameters from intent extras or the data URI's query, prepares the status bar, loading
 * dialog and title, then observes the subclass's LiveData. State updates drive the loading dialog
 * and the content/error switch, while data updates go to onDataLoaded. A subclass then calls
 * loadDsl, which resolves the URL, merges parameters and forwards DSL-to-native calls to
 * overridable hooks.
 */
package com.cytavel.platform.balance.activity

import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.MutableLiveData
import cn.com.zrent.app.R
import com.gyf.barlibrary.ImmersionBar
import com.cytavel.magiccube.v2.OnLoadStateListener
import com.cytavel.magiccube.v2.click.IOnCubeCallNativeListener
import com.cytavel.magiccube.v2.click.JSNotifier
import com.cytavel.magiccube.v2.configs.MagicInfo
import com.cytavel.magiccube.widget.MagicBoxLayout
import com.cytavel.platform.balance.model.PBConstants
import com.cytavel.platform.balance.net.ApiState
import com.cytavel.platform.balance.util.isActivityGone
import com.cytavel.platform.balance.util.isTokenError
import com.cytavel.platform.balance.util.JsonUtils
import com.cytavel.platform.balance.util.normalizeMap
import com.cytavel.platform.balance.util.PBLogger
import com.cytavel.platform.balance.util.showStateImage
import com.cytavel.platform.balance.view.BalanceLoading
import com.cytavel.ui.view.HMUITopBarNew
import com.cytavel.ui.widget.HMUIStateView

/**
 * 余额DSL页面容器（基类）
 *
 * 把"加载动画/标题栏/内容区域/状态页"等通用逻辑封装起来
 * 子类只需要实现业务行为
 */
abstract class CommonDSLActivity : FragmentActivity() {

    /** 页面标题 */
    abstract fun getTitleText(): String

    /** 状态流：由子类提供 */
    abstract fun getStateLiveData(): MutableLiveData<ApiState.State>?

    /** 数据流：由子类提供 */
    abstract fun getDataLiveData(): MutableLiveData<Map<String, Any>>?

    /** 业务子类收到数据后自行解析并决定如何展示 */
    abstract fun onDataLoaded(dataFromServer: Map<String, Any>)

    /** 业务子类处理点击重试 */
    abstract fun onRetry()

    /**
     * Resolved on first access, so these views must not be read before setContentView in onCreate
     * has run.
     */
    val titleBar: HMUITopBarNew by lazy {
        findViewById(R.id.title_bar)
    }

    val stateView: HMUIStateView by lazy {
        findViewById(R.id.state_view)
    }

    val magicView: MagicBoxLayout by lazy {
        findViewById(R.id.magic_view)
    }

    private var immersionBar: ImmersionBar? = null

    private var loading: BalanceLoading? = null

    private var fromPage: String? = null
    private var dslUrl: String? = null
    /**
     * Publicly readable but written only in onCreate from the launch intent; loadDsl forwards it
     * to the DSL page.
     */
    var otherParams: Map<String, Any?>? = null
        private set
    private var requestParams: Map<String, Any?>? = null

    /**
     * 收敛初始化动作：
     * 1) 初始化沉浸式状态栏
     * 2) 初始化加载弹窗
     * 3) 初始化顶部栏标题
     */
    fun initLoadingAndTitle() {
        initImmersionBar()
        loading = BalanceLoading(this)
        /// 页面标题 子类可以自行设置
        titleBar.setTitleText(getTitleText())
    }

    /**
     * 根据“业务方下发的 dslUrl”渲染内容
     */
    fun loadDsl(appointDslUrl: String?, dataFromServer: Map<String, Any?>?) {
        // URL precedence is the argument, then the intent's dslUrl, then the "dslUrl" key of the
        // server data, with empty strings treated as missing; if all three are empty, the empty
        // state is shown and nothing loads.
        var dslUrl = appointDslUrl
        if (dslUrl.isNullOrEmpty()) {
            dslUrl = this.dslUrl
        }
        if (dslUrl.isNullOrEmpty()) {
            dslUrl = dataFromServer?.get("dslUrl") as? String
        }
        if (dslUrl.isNullOrEmpty()) {
            showEmptyState(this.getString(R.string.pb_common_dsl_empty))
            return
        }

        // Base keys are inserted first so that server data added by putAll overwrites them, e.g. a
        // server "fromPage" replaces the intent value.
        val params = LinkedHashMap<String, Any?>()
        params["balanceSdkVersion"] = PBConstants.getSdkVersion()
        params["fromPage"] = fromPage
        params["otherParams"] = otherParams
        params["requestParams"] = requestParams

        // 服务端返回信息
        if (dataFromServer != null) {
            params.putAll(dataFromServer)
        }

        PBLogger.info(
            "余额DSL容器 " +
                    "页面:${this::class.java.simpleName}  " +
                    "参数：${JsonUtils.toJson(params)} "
        )

        val magicInfo = MagicInfo.Builder().setOnCubeCallNativeListener(object : IOnCubeCallNativeListener.IOnCubeCallNativeListenerWrapper() {
            override fun onCallNative(params: Map<String, Any?>) {
                // DSL callbacks can arrive after the screen is finishing or destroyed, so the hook
                // is skipped in that case.
                if (this@CommonDSLActivity.isActivityGone()) return
                this@CommonDSLActivity.onNativeCall(params)
            }

            override fun onCallNativePro(
                params: Map<String, Any?>,
                notifier: JSNotifier,
            ) {
                if (this@CommonDSLActivity.isActivityGone()) return
                this@CommonDSLActivity.onNativeCallWithNotifier(params, notifier)
            }
        })
            .build()

        magicView.loadByUrl(
            dslUrl,
            params,
            magicInfo,
            object : OnLoadStateListener {
                // Nothing is done on success here; the content/state switch is driven by the state
                // LiveData.
                override fun onLoadSuccess(
                ) {
                    /// 不需要处理成功的
                }

                // A load failure reuses the same empty state as a missing URL, after the same
                // destroyed-activity guard.
                override fun onLoadFailed(code: Int, msg: String?) {
                    /// dsl 加载失败
                    if (this@CommonDSLActivity.isActivityGone()) return
                    showEmptyState(this@CommonDSLActivity.getString(R.string.pb_common_dsl_empty))
                }
            },
            null
        )
    }

    /**
     * dsl动作：原生传递消息给业务，接收参数为dsl配置的value、key值
     */
    open fun onNativeCall(params: Map<String, Any?>) {
    }

    /**
     * dsl动作：原生传递消息给业务，接收参数为dsl配置的value、key值
     */
    open fun onNativeCallWithNotifier(
        params: Map<String, Any?>,
        notifier: JSNotifier,
    ) {

    }

    /**
     * The ImmersionBar instance is kept so onDestroy can release it.
     */
    fun initImmersionBar() {
        this.immersionBar = ImmersionBar.with(this)
            .transparentStatusBar()
            .titleBar(titleBar)
            .statusBarDarkFont(true)
            .navigationBarColor(R.color.pb_color_w)
        immersionBar?.init()
    }

    /**
     * Shows the state view over the content and clears the button and description texts an earlier
     * error state may have set.
     */
    private fun showEmptyState(emptyText: String) {
        stateView.visibility = View.VISIBLE

        magicView.visibility = View.GONE
        stateView.setTitleText(emptyText)
        stateView.setFillBtnText("")
        stateView.setDescText("")

        showStateImage(
            stateView,
            this,
            "https://static.example/balance_common_empty.png"
        )
    }

    private fun showErrorState(errorCode: Int) {
        stateView.visibility = View.VISIBLE
        magicView.visibility = View.GONE
        stateView.setTitleText(this.getString(R.string.pb_common_net_error_title))

        // Token errors get no refresh button text; other errors get refresh text whose button
        // click reaches onRetry through setupListeners.
        if (isTokenError(errorCode)) {
            stateView.setDescText(this.getString(R.string.pb_token_error))
            stateView.setFillBtnText("")
        } else {
            stateView.setDescText(this.getString(R.string.pb_common_net_error_subtitle))
            stateView.setFillBtnText(this.getString(R.string.pb_common_click_refresh))
        }

        showStateImage(
            stateView,
            this,
            "https://static.example/balance_common_error.webp"
        )
    }

    private fun showContentState() {
        magicView.visibility = View.VISIBLE
        stateView.visibility = View.GONE
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be set before any of the lazy views above is touched.
        setContentView(com.cytavel.hellobikeatlas.R.layout.pb_activity_common_dsl)

        // Launch parameters are read before initialization and observation, so they are ready when
        // a subclass later calls loadDsl.
        this.otherParams = parseMapExtra("otherParams")
        this.requestParams = parseMapExtra("requestParams")
        this.dslUrl = getIntentString("dslUrl")
        this.fromPage = getIntentString("fromPage")

        /// 初始化
        initLoadingAndTitle()

        /// 设置监听
        setupListeners()

        /// 监听数据变化，及时刷新
        observeLiveData()
    }


    override fun onDestroy() {
        super.onDestroy()
        immersionBar?.destroy()
    }

    /**
     * A non-empty extra wins; otherwise the value comes from the data URI's query, and null
     * results if neither exists.
     */
    fun getIntentString(key: String): String? {
        val value = intent.getStringExtra(key)
        if (!value.isNullOrEmpty()) {
            return value
        }
        return intent.data?.getQueryParameter(key)
    }

    /**
     * The value is looked up like getIntentString, but a query value is also passed through
     * Uri.decode before the text is parsed as JSON and normalized into a map.
     */
    fun parseMapExtra(key: String): Map<String, Any?> {
        var value = intent.getStringExtra(key)
        if (value.isNullOrEmpty()) {
            value = intent.data?.getQueryParameter(key)
            value?.let {
                if (it.isNotEmpty()) {
                    value = Uri.decode(it)
                }
            }
        }
        return normalizeMap(JsonUtils.parse(value, MutableMap::class.java))
    }

    private fun setupListeners() {
        titleBar.setOnLeftClickListener {
            finish()
        }

        stateView.setOnFillBtnClickListener(object : HMUIStateView.OnFillBtnClickListener {
            override fun onClick() {
                onRetry()
            }
        })
    }

    private fun observeLiveData() {
        // Both observers are bound to this activity's lifecycle; SHOW_LOADING and HIDE_LOADING
        // only toggle the dialog, SUCCESS shows the content, and every other state shows the error
        // view with its code or -1 when the code is null.
        getStateLiveData()?.observe(this) { state ->
            when (state) {
                ApiState.State.SHOW_LOADING -> {
                    loading?.showLoading()
                }

                ApiState.State.HIDE_LOADING -> {
                    loading?.closeLoading()
                }

                ApiState.State.SUCCESS -> {
                    showContentState()
                }

                else -> {
                    showErrorState(state.code ?: -1)
                }
            }
        }

        // Null emissions are ignored, so onDataLoaded only ever receives a map.
        getDataLiveData()?.observe(this) { dataFromServer ->
            if (dataFromServer == null) {
                return@observe
            }
            onDataLoaded(dataFromServer)
        }
    }

    companion object
}
