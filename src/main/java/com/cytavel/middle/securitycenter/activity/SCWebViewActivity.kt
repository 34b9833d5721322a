/*
 * Hosts security-center web content with a back button and a call-police entry, and always hides
 * the share entry. init first copies order details from the intent into fields, then sizes the
 * status bar placeholder, then binds the click handlers that read those fields. When the network
 * is connected, the call-police entry builds a web URL whose path depends on the current
 * environment name and opens it through WebStarter. Offline, it opens the native security center
 * with the same order details instead.
 */
package com.cytavel.middle.securitycenter.activity

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout

import cn.com.zrent.app.R
import com.gyf.barlibrary.ImmersionBar
import com.cytavel.apm.matrix.util.NetworkUtil
import com.cytavel.bundlelibrary.util.WebStarter
import com.cytavel.bundlelibrary.web.WebActivity
import com.cytavel.gateway.EnvironmentManger
import com.cytavel.middle.securitycenter.SecurityCenterStarter
import com.cytavel.middle.securitycenter.entity.JourneyInfo
import com.cytavel.support.kotlin.extensions.hide

class SCWebViewActivity : WebActivity() {

    private val webStatusBarPlaceholder by lazy {
        findViewById<View>(R.id.web_status_bar_placeholder)
    }
    private val ivBack by lazy { findViewById<ImageView>(R.id.ivBack) }
    private val llShareOrder by lazy { findViewById<LinearLayout>(R.id.llShareOrder) }
    private val llCallPolice by lazy { findViewById<LinearLayout>(R.id.llCallPolice) }

    // 传递的参数
    private var userType: Int = 1
    private var productType: Int = 4
    private var orderGuid: String? = null
    private var customerName: String? = null
    /**
     * getIntExtra never returns null, so after init this holds the passed status, or -1 if the
     * extra is missing.
     */
    private var orderStatus: Int? = null
    private var journeyInfo: JourneyInfo? = null

    override fun getContentView(): Int {
        return com.cytavel.hellobikeatlas.R.layout.activity_sc_webhttp
    }

    /**
     * Intent values are copied here before the click handlers are bound, so the handlers see the
     * values passed in.
     */
    override fun init() {
        super.init()
        userType = intent.getIntExtra("userType", 1)
        productType = intent.getIntExtra("productType", 44)
        orderGuid = intent.getStringExtra("orderGuid")
        customerName = intent.getStringExtra("name")
        orderStatus = intent.getIntExtra("orderStatus", -1)
        // This stays null when no "journeyInfo" extra was passed.
        journeyInfo = intent.getParcelableExtra("journeyInfo")

        applyStatusBarHeight()
        // 设置按钮点击事件
        bindClickListeners()
    }
    private fun bindClickListeners() {
        // The back button only finishes this activity; it does not go back through the web page's
        // history.
        ivBack.setOnClickListener { finish() }

        llCallPolice.setOnClickListener {
            if (NetworkUtil.isNetworkConnected(this)) {
                // userType 1 maps to 10001 and any other value to 10002; the result is sent as the
                // bizType query parameter.
                val isPhotoUser = if (userType == 1) 10001 else 10002
                // The environment name only picks the path prefix. "pro" and any unrecognised name
                // give the same URL, and every branch carries the same three query parameters.
                val url = when (EnvironmentManger.getInstance().getEnv()) {
                    "fat" -> "https://m.mobility.example/AppRcpSafeCenterMPass/fat/latest/index.html#/callThePolice?bizType=$isPhotoUser&orderId=$orderGuid&orderStatus=$orderStatus"
                    "pre" -> "https://m.mobility.example/AppRcpSafeCenterMPass/pre/latest/index.html#/callThePolice?bizType=$isPhotoUser&orderId=$orderGuid&orderStatus=$orderStatus"
                    "pro" -> "https://m.mobility.example/AppRcpSafeCenterMPass/latest/index.html#/callThePolice?bizType=$isPhotoUser&orderId=$orderGuid&orderStatus=$orderStatus"
                    "uat" -> "https://m.mobility.example/AppRcpSafeCenterMPass/uat/latest/index.html#/callThePolice?bizType=$isPhotoUser&orderId=$orderGuid&orderStatus=$orderStatus"
                    else -> "https://m.mobility.example/AppRcpSafeCenterMPass/latest/index.html#/callThePolice?bizType=$isPhotoUser&orderId=$orderGuid&orderStatus=$orderStatus"
                }
                WebStarter.create(this).setUrl(url).start()
            } else {
                // The offline fallback passes all the stored intent values to the native security
                // center.
                SecurityCenterStarter.startSecurityCenter(
                    this,
                    userType,
                    productType,
                    orderGuid,
                    customerName,
                    orderStatus,
                    journeyInfo
                )
            }
        }
    }
    private fun applyStatusBarHeight() {
        val statusBarHeight = ImmersionBar.getStatusBarHeight(this)
        // Only a positive height is applied; a height of 0 or less leaves the placeholder at its
        // layout height.
        if (statusBarHeight > 0) {
            val layoutParams = webStatusBarPlaceholder.layoutParams
            layoutParams.height = statusBarHeight
            webStatusBarPlaceholder.layoutParams = layoutParams
        }
        // The share entry is hidden on every init, whatever the intent contains.
        llShareOrder.hide()
    }
}
