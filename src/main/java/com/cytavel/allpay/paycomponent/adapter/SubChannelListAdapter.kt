package com.cytavel.allpay.paycomponent.adapter

import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import cn.com.zrent.app.R
import com.cytavel.allpay.paycomponent.model.entity.PayTypeBean

/**
 * 渠道下的子渠道（如数字人民币钱包）。点击一行交给 onSubItemClick；选中状态变化交给 onSubCheckChange。
 */
class SubChannelListAdapter(
    data: List<PayTypeBean>?,
    private val viewType: String,
    private val composeBalanceChannel: PayTypeBean?,
    private val outSignState: Boolean,
    private val supportMultiSign: Boolean
) : BaseQuickAdapter<PayTypeBean, BaseViewHolder>(com.cytavel.hellobikeatlas.R.layout.pay_view_sub_channel_item, data) {

    private var onSubItemClick: ((SubChannelListAdapter, Int) -> Unit)? = null
    private var onSubCheckChange: ((Boolean, PayTypeBean) -> Unit)? = null

    fun setOnSubItemClick(listener: (SubChannelListAdapter, Int) -> Unit) {
        onSubItemClick = listener
    }

    fun setOnSubCheckChange(listener: (Boolean, PayTypeBean) -> Unit) {
        onSubCheckChange = listener
    }

    override fun convert(helper: BaseViewHolder, item: PayTypeBean) {
        helper.getView<TextView>(R.id.sub_channel_title_tv).text = item.payChannel.orEmpty()
        helper.getView<ImageView>(R.id.sub_channel_check_iv)
            .setImageResource(if (item.isCheck) R.drawable.icon_radio_select else R.drawable.icon_radio_default)
        helper.itemView.setOnClickListener {
            val position = data.indexOf(item)
            if (position < 0) return@setOnClickListener
            val checked = !item.isCheck
            data.forEach { it.isCheck = false }
            item.isCheck = checked
            onSubCheckChange?.invoke(checked, item)
            onSubItemClick?.invoke(this, position)
        }
    }
}
