package com.cytavel.platform.scan.loewe.widget

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout

import cn.com.zrent.app.R
import com.bumptech.glide.Glide
import com.cytavel.platform.scan.loewe.callback.LoeweOpenLockCallback
import com.cytavel.platform.scan.loewe.model.PlatformLoeweModel

/**
 * 扫码页上的乐为（loewe）开锁弹层：分享图，分享开锁与直接开锁两个按钮。
 * 分享进行中（needDirectJump）时扫码页不再重新扫码，分享结束后直接去开锁。
 */
class LoeweOpenLockDialogView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    private val imageView = ImageView(context).apply { adjustViewBounds = true }
    private val shareButton = Button(context).apply { setText(R.string.scan_loewe_share_open) }
    private val openButton = Button(context).apply { setText(R.string.scan_loewe_direct_open) }
    private var callback: LoeweOpenLockCallback? = null
    private var directJump = false

    init {
        visibility = View.GONE
        setBackgroundColor(Color.parseColor("#99000000"))
        isClickable = true
        addView(LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER
            addView(imageView)
            addView(shareButton)
            addView(openButton)
        }, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER))
        shareButton.setOnClickListener { callback?.onClickShare() }
        openButton.setOnClickListener { callback?.onClickNormalLoading() }
    }

    fun init(model: PlatformLoeweModel, callback: LoeweOpenLockCallback) {
        this.callback = callback
        directJump = false
        if (!model.shareAlertImageUrl.isNullOrEmpty()) {
            Glide.with(context).load(model.shareAlertImageUrl).into(imageView)
        }
    }

    fun dialogShow() {
        visibility = View.VISIBLE
    }

    fun dialogHide() {
        visibility = View.GONE
    }

    fun needDirectJump(): Boolean = directJump

    fun setNeedDirectJump() {
        directJump = true
    }

    /** 扫码页回到前台：分享已开始时直接去开锁 */
    fun pageShow() {
        if (directJump && visibility == View.VISIBLE) {
            callback?.onOpenLockClick()
        }
    }

    fun pageHide() {
    }

    fun onDestroy() {
        callback = null
    }
}
