package com.cytavel.platform.scan.internal.publicity

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

/**
 * 扫码页底部的宣传位；页面关闭时释放其内容
 */
class PublicityView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    fun release() {
        removeAllViews()
    }
}
