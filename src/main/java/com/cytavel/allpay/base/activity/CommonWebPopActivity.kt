/*
 * Shows the base web screen as a popup: a transparent root filling the window, holding a container
 * with rounded corners whose height comes from the Intent. Orientation is fixed before the base
 * onCreate runs. Layout is filled in through the configureLayout hook, and the popup plays its own
 * enter and exit animations. Tapping the close icon or the root view finishes it.
 */
package com.cytavel.allpay.base.activity

import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import cn.com.zrent.app.R
import com.cytavel.allpay.utils.OrientationUtils
import com.cytavel.allpay.utils.createRoundedRectDrawable

/**
 * 内嵌半弹窗式的Web容器
 * 可动态控制标题和关闭按钮显示
 */
class CommonWebPopActivity : CommonBaseWebActivity() {

    private val rootView by lazy { findViewById<View>(R.id.rootView) }
    private val containerLayer by lazy { findViewById<View>(R.id.container_layer) }
    private val backIv by lazy { findViewById<View>(R.id.backIv) }
    private val closeIv by lazy { findViewById<View>(R.id.closeIv) }
    /**
     * Default radius, replaced from the Intent in configureLayout, where negative values fall back
     * to 12. Example: -4 becomes 12 and 0 stays 0.
     */
    private var cornerRadius = 12

    override fun finish() {
        super.finish()
        // Applies to each finish call, including the base class closing early on an empty URL.
        overridePendingTransition(0, com.cytavel.hellobikeatlas.R.anim.pay_base_dialog_exit)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Orientation is fixed before super.onCreate, ahead of any content setup.
        OrientationUtils.fixOrientation(this)
        super.onCreate(savedInstanceState)
    }

    override fun configureLayout() {
        // 解析参数
        cornerRadius = intent.getIntExtra("cornerRadius", 12).takeIf { it >= 0 } ?: 12
        // 页面布局
        // 重置PaddingImg样式
        window.decorView.setPadding(0, 0, 0, 0)
        // 界面宽高
        val lp: WindowManager.LayoutParams = window.attributes
        lp.width = WindowManager.LayoutParams.MATCH_PARENT
        lp.height = WindowManager.LayoutParams.MATCH_PARENT
        window.attributes = lp
        // 设置ContentView背景透明度为0
        rootView.setBackgroundResource(android.R.color.transparent)
        // 进场动画
        overridePendingTransition(com.cytavel.hellobikeatlas.R.anim.pay_base_dialog_enter, 0)
        // 内容布局区域
        val containerHeight = intent?.getIntExtra("containerHeight", 0) ?: 0
        // A missing or non-positive height lets the container fill the screen, and positive values
        // are used directly as pixels.
        if (containerHeight <= 0) {
            containerLayer.layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
        } else {
            containerLayer.layoutParams.height = containerHeight
        }
        // cornerRadius is passed for the first two corner arguments and 0 for the other two.
        containerLayer.background = createRoundedRectDrawable(this,
                Color.parseColor("#f7f9fa"),
                cornerRadius,
                cornerRadius,
                0,
                0)
        backIv.visibility = View.GONE
        closeIv.visibility = View.VISIBLE
        closeIv.setOnClickListener {
            finish()
        }
        // Tapping the root view closes the popup, just as the close icon does.
        rootView.setOnClickListener {
            finish()
        }
    }

}
