/*
 * Binds a bill history list of month headers (type 2) and bill records (type 1), selecting the
 * layout by item type. Records show an icon, a description, an optional label, the finish time,
 * the order amount and optional discount and charge source lines. Each optional line is hidden
 * with GONE when it is empty. Unlike the balance list, binding sends no tracking events. The month
 * click listener is read at bind time, so it should be set before rows are bound.
 */
package com.cytavel.platform.balance.adapter

import android.annotation.SuppressLint
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cytavel.hellobikeatlas.R
import com.cytavel.platform.balance.init.HBBalanceConfig
import com.cytavel.platform.balance.model.item.BillDetailListItem
import com.cytavel.platform.balance.util.SpannableString.SpannableStringUtil
import com.cytavel.platform.balance.util.toDateTimeText
import com.cytavel.platform.balance.view.MonthHeadView

/**
 * fromPage is stored as a public property but is not read by any code in this adapter.
 */
class BillDetailListAdapter(
    data: MutableList<BillDetailListItem>?,
    var fromPage: String?,
) : BaseMultiItemQuickAdapter<BillDetailListItem, BaseViewHolder>(data) {

    init {
        // 1: bill record, 2: month head
        addItemType(1, R.layout.pb_item_bill_detail_list)
        addItemType(2, R.layout.pb_head_item_month)
    }

    private var sourceTag: String? = null
    private var monthClickListener: MonthHeadView.MonthClickListener? = null

    override fun convert(helper: BaseViewHolder, item: BillDetailListItem) {
        when (item.itemType) {
            2 -> bindMonthHead(helper, item)
            1 -> bindBillRecord(helper, item)
        }
    }

    /**
     * An empty income or expense total is passed as null, the same as a missing one. Each header
     * is given the listener current at bind time.
     */
    private fun bindMonthHead(helper: BaseViewHolder, item: BillDetailListItem) {
        val context = helper.itemView.context
        val monthIv = helper.getView<MonthHeadView>(R.id.month_head_view)

        val headData = item.headData
        monthIv.setMonthText(headData?.monthTime)
        val totalInAmount = headData?.totalInAmount
        monthIv.setIncomeText(
            context?.getString(R.string.pb_common_prefix_income) ?: "",
            if (totalInAmount.isNullOrEmpty()) null else totalInAmount
        )
        val totalOutAmount = headData?.totalOutAmount
        monthIv.setExpendText(
            context?.getString(R.string.pb_common_prefix_expend) ?: "",
            if (totalOutAmount.isNullOrEmpty()) null else totalOutAmount
        )
        monthIv.setMonthClickListener(monthClickListener)
    }

    @SuppressLint("SetTextI18n")
    private fun bindBillRecord(helper: BaseViewHolder, item: BillDetailListItem) {
        val record = item.billRecord
        // A row with no record collapses with GONE, and the else branch restores visibility on
        // recycled views that an earlier item hid.
        if (record == null) {
            helper.itemView.visibility = View.GONE
            return

        } else {
            helper.itemView.visibility = View.VISIBLE
        }

        val context = helper.itemView.context

        val icon = helper.getView<ImageView>(R.id.icon_iv)
        val descTV = helper.getView<TextView>(R.id.desc_tv)
        val labelTv = helper.getView<TextView>(R.id.label_tv)
        val timeTv = helper.getView<TextView>(R.id.time_tv)
        val orderVoucherAmountTV = helper.getView<TextView>(R.id.amount_tv)
        val discountsTv = helper.getView<TextView>(R.id.discounts_tv)
        val chargeSTv = helper.getView<TextView>(R.id.charge_source_tv)
        val lineView = helper.getView<View>(R.id.line_view)

        // INVISIBLE keeps the icon's space so the text columns stay aligned. If no loader is
        // configured, the view is shown empty.
        if (record.iconUrl.isNullOrEmpty()) {
            icon.visibility = View.INVISIBLE
        } else {
            icon.visibility = View.VISIBLE
            HBBalanceConfig.loadIcon?.let {
                it(helper.itemView.context, record.iconUrl!!, icon)
            }
        }

        descTV.text = record.desc ?: ""
        val label = record.label
        // The label, discount and charge source lines use GONE, so an absent value takes no space
        // in the row.
        if (label.isNullOrEmpty()) {
            labelTv.visibility = View.GONE
        } else {
            labelTv.visibility = View.VISIBLE
            labelTv.text = label
        }

        timeTv.text = record.finishTime.toDateTimeText()

        orderVoucherAmountTV.text = record.orderVoucherAmount ?: ""
        val discountsAmount = record.discountsAmount
        // The discount text is the prefix resource followed by the amount, with a style applied
        // before create. For example, with the prefix "优惠" and "3.00", it shows "优惠3.00".
        if (discountsAmount.isNullOrEmpty()) {
            discountsTv.visibility = View.GONE
        } else {
            discountsTv.visibility = View.VISIBLE
            val builder =
                SpannableStringUtil.of(context.getString(R.string.pb_bill_discounts))
            builder.append(discountsAmount)
            builder.applyStyle()
            discountsTv.text = builder.create()
        }

        val chargeSourceName = record.chargeSourceName
        if (chargeSourceName.isNullOrEmpty()) {
            chargeSTv.visibility = View.GONE
        } else {
            chargeSTv.visibility = View.VISIBLE
            chargeSTv.text = chargeSourceName
        }

        // There is no divider on the first record of a section, so no line sits directly under the
        // month header.
        if (item.isFirstInSection) {
            lineView.visibility = View.GONE
        } else {
            lineView.visibility = View.VISIBLE
        }
    }

    fun setMonthClickListener(listener: MonthHeadView.MonthClickListener?) {
        monthClickListener = listener
    }

    fun setSourceTag(tag: String?) {
        sourceTag = tag
    }


}
