/*
 * Runs the pre-trip safety screen: it asks SecurityCenterVm to load data for the current user and
 * product type, then fills the tips, column list and settings list from the LiveData result it
 * observes. If the result arrives as null, the error layout is shown, and tapping it reloads the
 * data. A scroll listener moves and shrinks the toolbar title and fades in the toolbar background
 * as the page scrolls. Web pages, emergency contacts and auto-share settings open from item
 * clicks, and some of them trigger a reload when they return RESULT_OK.
 */
package com.cytavel.middle.securitycenter.activity

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.ViewCompat
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.com.zrent.app.R
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.drawable.GlideDrawable
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.chad.library.adapter.base.BaseQuickAdapter
import com.gyf.barlibrary.ImmersionBar
import com.cytavel.apm.matrix.util.NetworkUtil
import com.cytavel.bundlelibrary.business.activity.BaseActivity
import com.cytavel.bundlelibrary.util.WebStarter
import com.cytavel.gateway.EnvironmentManger
import com.cytavel.middle.securitycenter.SecurityCenterStarter
import com.cytavel.middle.securitycenter.adapter.SecurityColumnAdapter
import com.cytavel.middle.securitycenter.adapter.SecuritySettingAdapter
import com.cytavel.middle.securitycenter.net.result.ColumnItem
import com.cytavel.middle.securitycenter.net.result.SecurityCenterColumn
import com.cytavel.middle.securitycenter.net.result.SecurityCenterSettings
import com.cytavel.middle.securitycenter.net.result.SecurityCenterTip
import com.cytavel.middle.securitycenter.net.result.SecurityMainResult
import com.cytavel.middle.securitycenter.net.result.SettingItem
import com.cytavel.middle.securitycenter.net.state.ApiState
import com.cytavel.middle.securitycenter.vm.SecurityCenterVm
import com.cytavel.router.HelloRouter
import com.cytavel.support.kotlin.extensions.hide
import com.cytavel.support.kotlin.extensions.show
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.startActivityForResult

/**
 * 出行前安全中心
 */
class SCBeforeJourneyMainActivity : BaseActivity() {
    /**
     * Request codes passed to startActivityForResult. onActivityResult reloads the data for these
     * codes and for 0, which openUrl uses.
     */
    companion object {
        private const val REQ_EMERGENCY_CONTACTS = 1
        private const val REQ_SCAN_GUIDE = 2
    }

    /**
     * Taken from ViewModelProviders on first use, so it lives in the activity's ViewModelStore.
     */
    private val securityCenterVm by lazy {
        ViewModelProviders.of(this).get(SecurityCenterVm::class.java)
    }
    private val securityColumnAdapter = SecurityColumnAdapter()
    private val securitySettingAdapter = SecuritySettingAdapter()
    /**
     * userType 1 picks the passenger tips and bizType 1001. Any other value picks the driver tips
     * and 1002. onCreate overwrites both of these fields from the intent extras.
     */
    private var userType = 1
    private var productType = 44

    private val scrollView: NestedScrollView by lazy {
        findViewById<NestedScrollView>(R.id.scrollView)
    }
    private val layoutContent: LinearLayout by lazy{
        findViewById<LinearLayout>(R.id.layoutContent)
    }
    private val rvColumn: RecyclerView by lazy{
        findViewById<RecyclerView>(R.id.rvColumn)
    }
    private val rvSettings: RecyclerView by lazy{
        findViewById<RecyclerView>(R.id.rvSettings)
    }
    private val viewStatusBar:View by lazy{
        findViewById<View>(R.id.viewStatusBar)
    }
    private val llTip1: LinearLayout by lazy{
        findViewById<LinearLayout>(R.id.llTip1)
    }
    private val llTip2:LinearLayout by lazy{
        findViewById<LinearLayout>(R.id.llTip2)
    }
    private val ivTip1:ImageView by lazy{
        findViewById<ImageView>(R.id.ivTip1)
    }
    private val ivTip2:ImageView by lazy{
        findViewById<ImageView>(R.id.ivTip2)
    }
    private val tvTip1:TextView by lazy{
        findViewById<TextView>(R.id.tvTip1)
    }
    private val tvTip2:TextView by lazy{
        findViewById<TextView>(R.id.tvTip2)
    }
    private val layoutToolbar:ConstraintLayout by lazy{
        findViewById<ConstraintLayout>(R.id.layoutToolbar)
    }
    private val viewToolbarBg:View by lazy{
        findViewById<View>(R.id.viewToolbarBG)
    }
    private val viewStatusBarTop:View by lazy{
        findViewById<View>(R.id.viewStatusBarTop)
    }
    private val ivBack:ImageView by lazy {
        findViewById<ImageView>(R.id.ivBack)
    }
    private val tvToolTitle:TextView by lazy {
        findViewById<TextView>(R.id.tvToolTitle)
    }
    private val llShareOrder:LinearLayout by lazy {
        findViewById<LinearLayout>(R.id.llShareOrder)
    }
    private val llCallPolice:LinearLayout by lazy {
        findViewById<LinearLayout>(R.id.llCallPolice)
    }
    private val layoutException:ConstraintLayout by lazy {
        findViewById<ConstraintLayout>(R.id.layoutException)
    }

    private val layoutColumn:View by lazy{
        findViewById<View>(R.id.layoutColumn)
    }
    private val tvColumnTitle:TextView by lazy {
        findViewById<TextView>(R.id.tvColumnTitle)
    }
    private val llColumnAll:LinearLayout by lazy{
        findViewById<LinearLayout>(R.id.llColumnAll)
    }
    private val layoutSettings:View by lazy{
        findViewById<View>(R.id.layoutSettings)
    }
    private val tvSettingsTitle:TextView by lazy{
        findViewById<TextView>(R.id.tvSettingsTitle)
    }

    // Moves and shrinks the toolbar title and fades in the toolbar background while scrolling
    private val scrollChangeListener = object : NestedScrollView.OnScrollChangeListener {
        // Title centers captured from the first layout seen during a scroll. A value of 0 means
        // they are not captured yet.
        private var startCenterX = 0F
        private var startCenterY = 0F
        private var endCenterX = 0F
        private var endCenterY = 0F
        private var endScale = 1F

        private fun centerX(view: View): Float {
            return (view.left + view.right) / 2F
        }

        private fun centerY(view: View): Float {
            return (view.top + view.bottom) / 2F
        }

        // Values outside the range snap to the nearer bound, so clamp(1.4, 0, 1) gives 1 and
        // clamp(-0.2, 0, 1) gives 0.
        private fun clamp(value: Float, min: Float, max: Float): Float {
            return when (value) {
                in min..max -> value
                else -> if (value < min) min else max
            }
        }

        // Captures positions only while the start center is still non-positive, that is, before
        // the title has been laid out. After that the values stay fixed. The title moves
        // horizontally toward the center of viewStatusBarTop and vertically toward the center of
        // the back button. It ends at 15/28 ≈ 0.536 of its size.
        private fun initPositions() {
            if (startCenterX <= 0F || startCenterY <= 0F) {
                startCenterX = centerX(tvToolTitle)
                startCenterY = centerY(tvToolTitle)
                endCenterX = centerX(viewStatusBarTop)
                endCenterY = centerY(ivBack)
                endScale = 15F / 28F
            }
        }

        // Each offset is the target center minus the current center, so repeated calls place the
        // title at an absolute point rather than adding shifts together. For example, with
        // progress 0.5 the title sits halfway between its start and end centers, scaled to about
        // 0.768.
        private fun applyProgress(process: Float) {
            if (startCenterX <= 0F || startCenterY <= 0F) {
                return
            }
            val offsetX = endCenterX - startCenterX
            val offsetY = endCenterY - startCenterY
            ViewCompat.offsetLeftAndRight(tvToolTitle, (startCenterX + offsetX * process - centerX(tvToolTitle)).toInt())
            ViewCompat.offsetTopAndBottom(tvToolTitle, (startCenterY + offsetY * process - centerY(tvToolTitle)).toInt())

            tvToolTitle.scaleX = 1F + (endScale - 1F) * process
            tvToolTitle.scaleY = 1F + (endScale - 1F) * process
        }

        // Progress is scrollY divided by the vertical distance the title travels. For example,
        // with startCenterY 300 and endCenterY 60 the distance is 240. A scrollY of 120 gives
        // progress 0.5 and background alpha 0. A scrollY of 180 gives 0.75 and alpha 0.5. A
        // scrollY of 240 or more gives 1 and 1.
        override fun onScrollChange(v: NestedScrollView?, scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int) {
            initPositions()
            // Equal centers would mean dividing by zero, so nothing is applied.
            if (startCenterY == endCenterY) {
                return
            }
            val process = clamp(scrollY / (startCenterY - endCenterY), 0F, 1F)
            applyProgress(process)
            // The background stays transparent for the first half of the title's travel, then
            // fades in linearly over the second half.
            val bgProcess = clamp((process - 0.5F) * 2F, 0F, 1F)
            viewToolbarBg.alpha = bgProcess
        }

        // Reapplies the current scroll position, for example after the toolbar lays out again and
        // the title returns to its laid-out place. It does nothing until onScrollChange has
        // captured positions.
        fun dispatchScroll(scrollY: Int) {
            if (startCenterX <= 0F || startCenterY <= 0F) {
                return
            }
            onScrollChange(null, 0, scrollY, 0, 0)
        }
    }

    /**
     * With a network connection, opens the police web page: the address depends on the environment
     * name, with bizType set from userType. Unknown environment names use the same address as
     * "pro". Without a connection, it hands off to SecurityCenterStarter with the user and product
     * type.
     */
    private fun onCallPoliceClick(view: View) {
        if (NetworkUtil.isNetworkConnected(this)) {
            val bizType = if (userType == 1) 1001 else 1002
            val targetUrl = when (EnvironmentManger.getInstance().getEnvName()) {
                "pro" -> "https://m.ride.example/AppRcpSafeCenterMPass/latest/index.html#/callThePolice?bizType=$bizType"
                "uat" -> "https://m.ride.example/AppRcpSafeCenterMPass/uat/latest/index.html#/callThePolice?bizType=$bizType"
                "pre" -> "https://m.ride.example/AppRcpSafeCenterMPass/pre/latest/index.html#/callThePolice?bizType=$bizType"
                "fat" -> "https://m.ride.example/AppRcpSafeCenterMPass/fat/latest/index.html#/callThePolice?bizType=$bizType"
                else -> "https://m.ride.example/AppRcpSafeCenterMPass/latest/index.html#/callThePolice?bizType=$bizType"
            }
            WebStarter.create(this)
                    .setUrl(targetUrl)
                    .start()
        } else {
            SecurityCenterStarter.start(this, userType, productType)
        }
    }

    private fun onRetryClick(view: View) {
        securityCenterVm.loadData(userType, productType)
    }

    /**
     * Only ColumnItem entries react. Their url goes through openUrl, so an OK result from the page
     * reloads the data.
     */
    private fun onColumnItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        val item = adapter.getItem(position)
        if (item is ColumnItem) {
            openUrl(item.url)
        }
    }

    private fun onColumnAllClick(view: View) {
        openColumnMore(securityColumnAdapter.itemCount + 1)
    }

    /**
     * Type 1 needs login. An emergency-contacts status of 1 opens the screen plainly. Any other
     * status opens it for result, so returning RESULT_OK reloads the data. Types other than 1, 2
     * and 4 are ignored.
     */
    private fun onSettingItemClick(adapter: BaseQuickAdapter<*, *>?, view: View, position: Int) {
        val item = adapter?.getItem(position)
        if (item is SettingItem) {
            when (item.type) {
                1 -> {
                    if (ensureLoggedIn()) {
                        if (item.status == 1) {
                            startActivity<EmergencyContactActivity>()
                        } else {
                            startActivityForResult<EmergencyContactActivity>(REQ_EMERGENCY_CONTACTS)
                        }
                    }
                }
                2 -> {
                    AutoShareSettingActivity.start(this, 2, productType)
                }
                4 -> {
                    openUrl(item.url)
                }
            }
        }
    }

    /**
     * A non-null result binds tips, column and settings and shows the content. For null, it
     * rebinds from the ViewModel's current mainResult value and shows the error layout. Each bind
     * method hides its section when it receives null.
     */
    private fun onMainResultChanged(result: SecurityMainResult?) {
        if (result != null) {
            if (userType == 1) {
                bindTips(result.passengerTips)
            } else {
                bindTips(result.driverTips)
            }
            bindColumn(result.securityColumn)
            bindSettings(result.ecsortSet)
        } else {
            val oldData = securityCenterVm.mainResult.value
            if (userType == 1) {
                bindTips(oldData?.passengerTips)
            } else {
                bindTips(oldData?.driverTips)
            }
            bindColumn(oldData?.securityColumn)
            bindSettings(oldData?.ecsortSet)
        }
        showContent(result != null)
    }

    /**
     * Loading and error handling for the request is delegated to ApiState.handleState.
     */
    private fun onStateChanged(state: ApiState.State) {
        ApiState.handleState(this, state, null)
    }

    private fun onBackClick(view: View) {
        onBackPressed()
    }

    /**
     * The icon is made visible before loading and hidden if Glide reports a failure. Returning
     * false in both callbacks lets Glide carry on with its own handling of the target.
     */
    private fun bindTip(tip: SecurityCenterTip, iconView: ImageView, textView: TextView) {
        textView.text = tip.content
        iconView.show()
        Glide.with(this).load(tip.icon)
                .listener(object : RequestListener<Any, GlideDrawable> {
                    override fun onException(e: Exception?, model: Any?, target: Target<GlideDrawable>?, isFirstResource: Boolean): Boolean {
                        iconView.hide()
                        return false
                    }

                    override fun onResourceReady(resource: GlideDrawable?, model: Any?, target: Target<GlideDrawable>?, isFromMemoryCache: Boolean, isFirstResource: Boolean): Boolean {
                        return false
                    }
                })
                .into(iconView)
    }

    /**
     * Only the first two tips are shown. A single tip gets two lines of text, and with two or more
     * tips each gets one line. A null or empty list hides both rows.
     */
    private fun bindTips(tips: List<SecurityCenterTip>?) {
        if (!tips.isNullOrEmpty()) {
            val colSize = tips.size
            if (colSize == 1) {
                tvTip1.maxLines = 2
            } else {
                tvTip1.maxLines = 1
            }
            llTip1.show()
            bindTip(tips[0], ivTip1, tvTip1)
            if (tips.size > 1) {
                llTip2.show()
                bindTip(tips[1], ivTip2, tvTip2)
            } else {
                llTip2.hide()
            }
        } else {
            llTip1.hide()
            llTip2.hide()
        }
    }

    private fun onMoreClick(view: View) {
        openColumnMore(securityColumnAdapter.itemCount)
    }

    /**
     * A null column or empty item list hides the whole section.
     */
    private fun bindColumn(column: SecurityCenterColumn?) {
        if (column == null || column.columnItems.isNullOrEmpty()) {
            layoutColumn.hide()
            return
        }
        layoutColumn.show()
        tvColumnTitle.text = column.title
        securityColumnAdapter.setNewData(column.columnItems)
        // Existing footers are removed before binding so that repeated results don't stack several
        // "more" footers.
        securityColumnAdapter.removeAllFooterView()
        if (column.moreFlag) {
            val moreView = LayoutInflater.from(this).inflate(com.cytavel.hellobikeatlas.R.layout.item_sc_security_center_column_more, rvColumn, false)
            // Index -1 appends the footer. The horizontal orientation matches the horizontal
            // layout manager of rvColumn.
            securityColumnAdapter.addFooterView(moreView, -1, LinearLayout.HORIZONTAL)
            moreView.setOnClickListener { this@SCBeforeJourneyMainActivity.onMoreClick(it) }
        }
    }

    /**
     * Hides the settings section when there is no data. Otherwise it replaces the adapter's list
     * with setList.
     */
    private fun bindSettings(security: SecurityCenterSettings?) {
        if (security == null || security.setList.isNullOrEmpty()) {
            layoutSettings.hide()
            return
        }
        layoutSettings.show()
        tvSettingsTitle.text = security.title
        securitySettingAdapter.setNewData(security.setList)
    }

    private fun bindClickListeners() {
        layoutException.setOnClickListener { onRetryClick(it) }
        securityColumnAdapter.setOnItemClickListener { adapter, view, position ->
            onColumnItemClick(adapter, view, position)
        }
        llColumnAll.setOnClickListener { onColumnAllClick(it) }
        securitySettingAdapter.setOnItemClickListener { adapter, view, position ->
            onSettingItemClick(adapter, view, position)
        }
        llCallPolice.setOnClickListener { onCallPoliceClick(it) }
    }

    /**
     * Both observers are tied to this activity's lifecycle. They are registered in onCreate before
     * initViews starts the first load.
     */
    private fun observeViewModel() {
        securityCenterVm.mainResult.observe(this) {
            onMainResultChanged(it)
        }
        securityCenterVm.apiState.observe(this) {
            onStateChanged(it)
        }
    }

    private var immersionBar: ImmersionBar?= null
    private fun initViews() {
        immersionBar = ImmersionBar.with(this)
                .statusBarView(R.id.viewStatusBar)
                .apply { init() }
        // The top spacer takes the real status bar height only when it is positive. Otherwise the
        // layout's own height is kept.
        val statusBarHeight = ImmersionBar.getStatusBarHeight(this)
        if (statusBarHeight > 0) {
            viewStatusBarTop.layoutParams = viewStatusBarTop.layoutParams.apply {
                height = statusBarHeight
            }
        }

        ivBack.setOnClickListener { onBackClick(it) }

        scrollView.setOnScrollChangeListener(scrollChangeListener)
        // Any relayout of the toolbar reapplies the title offset and background alpha for the
        // current scroll position.
        layoutToolbar.addOnLayoutChangeListener{ _, _, _, _, _, _, _, _, _ ->
            scrollChangeListener.dispatchScroll(scrollView.scrollY)
        }

        rvColumn.layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        rvColumn.adapter = securityColumnAdapter
        rvSettings.layoutManager = LinearLayoutManager(this)
        rvSettings.adapter = securitySettingAdapter

        // Starts the first load. The results come back through the observers set up in
        // observeViewModel.
        securityCenterVm.loadData(userType, productType)

        llShareOrder.hide()
        bindClickListeners()
    }


    /**
     * The two layouts are exclusive: the error layout, which retries on tap, or the content
     * layout.
     */
    private fun showContent(dataAfterLoaded: Boolean) {
        if (dataAfterLoaded) {
            layoutException.hide()
            layoutContent.show()
        } else {
            layoutException.show()
            layoutContent.hide()
        }
    }

    /**
     * Any result other than RESULT_OK is ignored. Web pages opened through openUrl use request
     * code 0, so an OK return from them refreshes the screen as well.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode != RESULT_OK) {
            return
        }
        when (requestCode) {
            0, REQ_EMERGENCY_CONTACTS, REQ_SCAN_GUIDE -> {
                securityCenterVm.loadData(userType, productType)
            }
        }
    }

    /**
     * Opens the column's moreUrl from the latest loaded result. A null or empty value becomes
     * null, so nothing opens.
     */
    private fun openColumnMore(addCount: Int) {
        val data = securityCenterVm.mainResult.value
        openUrl(data?.securityColumn?.moreUrl.takeIf { !it.isNullOrEmpty() })
    }

    /**
     * A null url does nothing. By default the page opens for result with code 0. When checkLogin
     * is true, an unlogged user is sent to login and the page is not opened.
     */
    private fun openUrl(url: String?, needForResult: Boolean = true, checkLogin: Boolean = false) {
        if (checkLogin && !ensureLoggedIn()) {
            return
        }
        url?.let {
            Log.i("baoxianxxxx", "url:$it")
            val intent = WebStarter.create(this)
                    .setUrl(it)
                    .buildIntent()
            if (needForResult) {
                startActivityForResult(intent, 0)
            } else {
                startActivity(intent)
            }

        }
    }

    override fun getContentView(): Int {
        return com.cytavel.hellobikeatlas.R.layout.activity_sc_before_trip_security_center_main
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Both values fall back to defaults when the intent has no extras: 1 for userType and 4
        // for productType.
        userType = intent.getIntExtra("userType", 1)
        productType = intent.getIntExtra("productType", 4)
        // The observers are registered before initViews, which starts the load.
        observeViewModel()
        initViews()
        // The header image is cached on disk as its transformed result and shown without a fade
        // animation.
        Glide.with(this).load("https://resource.app.example/sc_common_bg_security_center_title.webp")
                .diskCacheStrategy(DiskCacheStrategy.RESULT)
                .dontAnimate()
                .into(findViewById<ImageView>(R.id.sc_common_bg_security_center_title))
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the ImmersionBar set up in initViews. It may be null if initViews never ran.
        immersionBar?.destroy()
    }

    /**
     * Returns true when logged in. Otherwise it routes to the login page and returns false, so the
     * caller stops. The original action is not retried by this code.
     */
    private fun ensureLoggedIn(): Boolean {
        if (isLogin()) {
            return true
        }
        HelloRouter.build(this, "/user/login")
                .start()
        return false
    }

}
