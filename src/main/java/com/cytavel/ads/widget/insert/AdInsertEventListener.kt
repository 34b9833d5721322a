/*
 * Bundles ad event, click, interactive and inner-click callbacks into one open listener, and every
 * method declared here has an empty body. Subclasses override only the events they care about.
 */
package com.cytavel.ads.widget.insert

import android.app.Dialog
import android.view.View
import com.cytavel.ads.adapters.IAdsResponseAdapter
import com.cytavel.ads.base.AdClickListener
import com.cytavel.ads.base.AdInteractiveListener
import com.cytavel.ads.base.OnAdEventListener
import com.cytavel.ads.dataservice.model.HBAdCreativeBean

/**
 * 描述：开屏广告回调事件增强
 */
open class AdInsertEventListener : OnAdEventListener(), AdClickListener, AdInteractiveListener {

    /**
     * Empty hook that hands a Dialog to subclasses that override it.
     */
    open fun onAdSuccessToLoad(dialog: Dialog) {
    }

    /**
     * 描述：广告点击事件
     */
    @Deprecated(message = "", replaceWith = ReplaceWith("onAdClicked(view,position, creative)"))
    override fun onAdClicked(position: Int, creative: HBAdCreativeBean) {}

    /**
     * Replacement named by the deprecated overload above, which adds the clicked View. Both are
     * empty unless overridden.
     */
    override fun onAdClicked(view: View, position: Int, creative: HBAdCreativeBean) {}

    /**
     * 轮播开屏交互信息广播
     */
    override fun onAdInteractiveResult(adapter: IAdsResponseAdapter) {}

    /**
     * 内联点击广告信息广播
     */
    override fun onAdInnerClick(url: String) {}

    open fun onCancel() {

    }
}
