/*
 * Binds the security center's guide-column rows, each with a title, a subtitle and a Glide-loaded
 * icon. With no image URL, any pending load is cleared and the icon emptied, so a recycled row
 * does not keep an old picture.
 */
package com.cytavel.middle.securitycenter.adapter

import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cytavel.hellobikeatlas.R
import com.cytavel.middle.securitycenter.net.result.ColumnItem

/**
 * <pre>
 *
 *    desc : 安全中心首页引导栏 Adapter
 * </pre>
 */

class SecurityColumnAdapter: BaseQuickAdapter<ColumnItem, BaseViewHolder>(R.layout.item_sc_security_center_column) {

    override fun convert(helper: BaseViewHolder?, item: ColumnItem?) {
        // 标题
        val tvTitle = helper?.getView<TextView>(cn.com.zrent.app.R.id.tvColumnTitle)
        // 子标题
        val tvSubTitle = helper?.getView<TextView>(cn.com.zrent.app.R.id.tvColumnSubtitle)
        // 图标
        val ivIcon = helper?.getView<ImageView>(cn.com.zrent.app.R.id.ivColumnIcon)
        if(item != null) {
            tvTitle?.text = item.title
            tvSubTitle?.text = item.subHeader

            // The value is Glide's target when a URL exists. Otherwise it is the result of the run
            // block, which is null only when the icon view is null.
            val iconResult = item.imageUrl?.let { Glide.with(mContext)
                .load(it)
                .into(ivIcon)
            } ?: run {
                ivIcon?.let { Glide.clear(it) }
                ivIcon?.setImageDrawable(null)
            }
            // A non-null result returns early and keeps the bound text. The reset lines below are
            // reached for a null item, or when a missing URL meets a null icon view.
            if (iconResult != null) return
        }
        tvTitle?.text = ""
        tvSubTitle?.text = ""
        ivIcon?.setImageDrawable(null)
    }
}
