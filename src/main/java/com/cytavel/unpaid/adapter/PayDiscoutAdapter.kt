/*
 * Binds amount-detail rows: a title, and a money-formatted value whose visibility and colour
 * depend on the value text.
 */
package com.cytavel.unpaid.adapter

import android.content.Context
import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cytavel.hellobikeatlas.R
import com.cytavel.support.kotlin.extensions.hide
import com.cytavel.support.kotlin.extensions.show
import com.cytavel.unpaid.model.entity.AmountDetail

class PayDiscoutAdapter(context: Context, data: List<AmountDetail>?) :
    BaseQuickAdapter<AmountDetail, BaseViewHolder>(
        R.layout.unpaid_order_item_arrears_pay_discount,
        data
    ) {

    override fun convert(helper: BaseViewHolder, item: AmountDetail?) {
        item ?: return
        // The value is formatted before the empty check, so this runs even for rows whose amount
        // is then hidden.
        helper.getView<TextView>(R.id.discount_num_tv).text = mContext.getString(R.string.order_common_money, item.value)
        helper.getView<TextView>(R.id.discount_name_tv).text = item.title
        // An empty or null value hides the amount view; the text set above is left in place.
        if (item.value.isNullOrEmpty()) {
            val discountNum = helper.getView<View>(R.id.discount_num_tv)
            discountNum.hide()
        } else {
            val discountNum = helper.getView<View>(R.id.discount_num_tv)
            discountNum.show()
            // Any minus sign in the value gives the amount color_R, for example "-2.00"; any other
            // value gets color_879099.
            if (item.value.contains("-")) {
                helper.getView<TextView>(R.id.discount_num_tv)
                    .setTextColor(mContext.resources.getColor(R.color.color_R))
            } else {
                helper.getView<TextView>(R.id.discount_num_tv)
                    .setTextColor(mContext.resources.getColor(R.color.color_879099))
            }
        }

        // The title colour follows isTitleHighLight alone, independently of the amount.
        if (item.isTitleHighLight()) {
            helper.getView<TextView>(R.id.discount_name_tv).setTextColor(mContext.resources.getColor(R.color.color_R))
        } else {
            helper.getView<TextView>(R.id.discount_name_tv).setTextColor(mContext.resources.getColor(R.color.color_879099))
        }
    }
}
