package com.cytavel.platform.balance.view

import android.app.AlertDialog
import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import cn.com.zrent.app.R
import com.cytavel.platform.balance.model.response.BillQueryCondition

/**
 * 账单筛选：支付渠道与账单类型两项，各从列表中选一个（或全部）；选定后交出两项当前的条件。
 * 筛选面板的 DSL 样式不渲染，用系统的单选列表。
 */
class BillFilterView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    private val channelTv = option()
    private val typeTv = option()
    private var payChannels: List<BillQueryCondition> = emptyList()
    private var payTypes: List<BillQueryCondition> = emptyList()
    private var channel: BillQueryCondition? = null
    private var type: BillQueryCondition? = null
    private var selectBlock: ((BillQueryCondition?, BillQueryCondition?) -> Unit)? = null

    init {
        orientation = HORIZONTAL
        channelTv.setOnClickListener {
            pick(payChannels, channel) { channel = it; refresh() }
        }
        typeTv.setOnClickListener {
            pick(payTypes, type) { type = it; refresh() }
        }
        refresh()
    }

    private fun option(): TextView = TextView(context).also {
        val pad = (8 * resources.displayMetrics.density).toInt()
        it.setPadding(pad, pad / 2, pad, pad / 2)
        it.gravity = Gravity.CENTER
        it.textSize = 13f
        it.setTextColor(resources.getColor(R.color.pb_color_333333))
        it.setBackgroundResource(R.color.pb_color_w)
        addView(it, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).also { lp -> lp.rightMargin = pad })
    }

    private fun refresh() {
        channelTv.text = channel?.name ?: context.getString(R.string.pb_bill_filter_all_channel)
        typeTv.text = type?.name ?: context.getString(R.string.pb_bill_filter_all_type)
        channelTv.visibility = if (payChannels.isEmpty()) GONE else VISIBLE
        typeTv.visibility = if (payTypes.isEmpty()) GONE else VISIBLE
    }

    private fun pick(options: List<BillQueryCondition>, current: BillQueryCondition?, onPicked: (BillQueryCondition?) -> Unit) {
        val names = listOf(context.getString(R.string.pb_bill_filter_all)) + options.map { it.name ?: "" }
        AlertDialog.Builder(context)
            .setSingleChoiceItems(names.toTypedArray(), options.indexOf(current) + 1) { dialog, which ->
                dialog.dismiss()
                val picked = if (which == 0) null else options[which - 1]
                if (picked != current) {
                    onPicked(picked)
                    selectBlock?.invoke(channel, type)
                }
            }
            .show()
    }

    fun setSelectBlock(block: (payChannel: BillQueryCondition?, payType: BillQueryCondition?) -> Unit) {
        selectBlock = block
    }

    /** 选过的条件（按 code）不在新列表里时回到“全部” */
    fun setData(filterBillDSL: String?, payChannels: List<BillQueryCondition>?, payTypes: List<BillQueryCondition>?) {
        this.payChannels = payChannels.orEmpty()
        this.payTypes = payTypes.orEmpty()
        channel = channel?.let { old -> this.payChannels.firstOrNull { it.code == old.code } }
        type = type?.let { old -> this.payTypes.firstOrNull { it.code == old.code } }
        refresh()
    }
}
