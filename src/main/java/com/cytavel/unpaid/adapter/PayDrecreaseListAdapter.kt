/*
 * Binds decrease rows: the title, and the value passed into the order_common_money string. The
 * adapter never changes visibility or colour, so those views keep their layout settings.
 */
package com.cytavel.unpaid.adapter

import android.content.Context
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cytavel.hellobikeatlas.R
import com.cytavel.unpaid.model.entity.DecreaseBean

class PayDrecreaseListAdapter(
    context: Context,
    mDatas: MutableList<DecreaseBean>?
) : BaseQuickAdapter<DecreaseBean, BaseViewHolder>(
    R.layout.unpaid_order_item_unpay_decrease, mDatas) {

    override fun convert(helper: BaseViewHolder, item: DecreaseBean?) {
        item ?: return
        val decreaseName = helper.getView<TextView>(R.id.decrease_name_tv)
        val decreaseNum = helper.getView<TextView>(R.id.decrease_num_tv)
        decreaseName.text = item.title
        decreaseNum.text = mContext.getString(R.string.order_common_money, item.value)
    }
}
