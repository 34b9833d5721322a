package com.cytavel.allpay.base.ability

import android.app.Activity
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cytavel.allpay.base.ext.isMultiSign
import com.cytavel.allpay.paycomponent.model.entity.PayTypeBean

/**
 * 渠道的营销标签：渠道自己的标签；可多签时另加签约立减标签。没有标签时隐藏。
 */
interface MarketingTagAbility {

    fun setupMarketingTags(
        activity: Activity,
        cashierType: String,
        currentChannel: PayTypeBean,
        composeBalanceChannel: PayTypeBean?,
        outSignState: Boolean,
        supportMultiSign: Boolean,
        marketingTagRV: RecyclerView,
        subChannelCheckListener: ((Boolean, PayTypeBean) -> Unit)?
    ) {
        val tags = currentChannel.marketingTags.orEmpty().toMutableList()
        val discount = currentChannel.discountAmount
        if (currentChannel.isMultiSign(supportMultiSign, outSignState) && !discount.isNullOrEmpty()) {
            tags.add("签约立减${discount}元")
        }
        if (tags.isEmpty()) {
            marketingTagRV.visibility = View.GONE
            return
        }
        marketingTagRV.visibility = View.VISIBLE
        marketingTagRV.layoutManager = LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)
        marketingTagRV.adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            override fun onCreateViewHolder(parent: android.view.ViewGroup, viewType: Int) =
                object : RecyclerView.ViewHolder(TextView(parent.context).apply { textSize = 10f; setPadding(8, 0, 8, 0) }) {}

            override fun getItemCount() = tags.size

            override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
                (holder.itemView as TextView).text = tags[position]
            }
        }
    }
}
