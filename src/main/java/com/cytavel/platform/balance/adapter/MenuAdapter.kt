/*
 * Binds a simple single-layout menu list in which each row has an optional icon and a name. A
 * row's divider is hidden when it is the last item in the adapter's data. A null item hides its
 * row, and the else branch makes recycled rows visible again.
 */
package com.cytavel.platform.balance.adapter

import android.widget.ImageView
import android.widget.TextView
import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cytavel.hellobikeatlas.R
import com.cytavel.platform.balance.init.HBBalanceConfig

internal class MenuAdapter : BaseQuickAdapter<MenuAdapter.MenuItemEntity, BaseViewHolder>(
    R.layout.pb_item_menu
) {

    override fun convert(helper: BaseViewHolder?, item: MenuItemEntity?) {
        if (helper == null) return
        val context = helper.itemView.context
        if (item == null) {
            helper.itemView.visibility = View.GONE
            return
        } else {
            helper.itemView.visibility = View.VISIBLE
        }
        val iconUrl = item.iconUrl
        val iconIv = helper.getView<ImageView>(R.id.icon_iv)
        // INVISIBLE keeps the icon slot so names stay aligned. Loading is skipped if no loader is
        // configured.
        if (iconUrl.isNullOrEmpty()) {
            iconIv.visibility = View.INVISIBLE
        } else {
            iconIv.visibility = View.VISIBLE
            HBBalanceConfig.loadIcon?.invoke(context, item.iconUrl ?: "", iconIv)
        }

        val nameTV = helper.getView<TextView>(R.id.name_tv)
        nameTV.text = item.name ?: ""

        // no divider below the last item
        if (helper.adapterPosition == data.size - 1) {
            helper.getView<View>(R.id.line_view).visibility = View.GONE
        } else {
            helper.getView<View>(R.id.line_view).visibility = View.VISIBLE
        }
    }

    /**
     * A mutable holder for one menu row; both fields may be null, which gives an invisible icon
     * and an empty name.
     */
    internal class MenuItemEntity {
        var name: String? = null
        var iconUrl: String? = null
    }

}
