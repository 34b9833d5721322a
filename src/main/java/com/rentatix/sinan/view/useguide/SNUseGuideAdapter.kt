/*
 * Binds a list of UseGuideOptionItem to rows of sn_item_useguide_view. Each row's text view is set
 * to the item's optionName.
 */
package com.rentatix.sinan.view.useguide

import android.content.Context
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cytavel.hellobikeatlas.R
import com.rentatix.sinan.view.useguide.model.UseGuideOptionItem

class SNUseGuideAdapter(context: Context, data: List<UseGuideOptionItem>?) :
    BaseQuickAdapter<UseGuideOptionItem, BaseViewHolder>(
        R.layout.sn_item_useguide_view,
        data
    ) {
    /**
     * A null holder skips binding for that row.
     */
    public override fun convert(helper: BaseViewHolder?, item: UseGuideOptionItem) {
        helper?.getView<TextView>(cn.com.zrent.app.R.id.tv_useguide_content)?.text =
            item.optionName
    }
}
