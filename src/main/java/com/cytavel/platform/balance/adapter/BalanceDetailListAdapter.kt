/*
 * Binds a balance history list that mixes month header rows with individual balance records,
 * choosing the layout by item type (1 for a record, 2 for a month header). Each bind also reports
 * an exposure event through BalanceDetailListUbtTrack, using the page and tab passed to the
 * constructor. The month click listener and the tracking extra are plain fields, read at bind
 * time. So they should be set before the rows are bound, or the visible rows rebound afterwards.
 */
package com.cytavel.platform.balance.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cytavel.hellobikeatlas.R
import com.cytavel.platform.balance.init.HBBalanceConfig
import com.cytavel.platform.balance.model.item.BalanceDetailListItem
import com.cytavel.platform.balance.ubt.BalanceDetailListUbtTrack
import com.cytavel.platform.balance.util.toDateTimeText
import com.cytavel.platform.balance.view.MonthHeadView

class BalanceDetailListAdapter(
    data: MutableList<BalanceDetailListItem>?,
    var fromPage: String?,
    var tabName: String?,
) : BaseMultiItemQuickAdapter<BalanceDetailListItem, BaseViewHolder>(data) {

    /**
     * Handed to every month header on bind, so a later change reaches only headers bound after it.
     */
    private var monthClickListener: MonthHeadView.MonthClickListener? = null

    /**
     * Sent with month header exposure events only; record events do not include it.
     */
    private var trackExtra: String? = null

    init {
        // 1: balance record, 2: month head
        addItemType(1, R.layout.pb_item_balance_detail_list)
        addItemType(2, R.layout.pb_head_item_month)
    }

    override fun convert(helper: BaseViewHolder, item: BalanceDetailListItem) {
        when (item.itemType) {
            1 -> bindRecord(helper, item)
            2 -> bindMonthHead(helper, item)
        }
    }


    /**
     * An empty income or expense total is passed to the header as null, the same as a missing one,
     * so the header gets one case to handle for "no amount".
     */
    private fun bindMonthHead(helper: BaseViewHolder, item: BalanceDetailListItem) {
        val context = helper.itemView.context
        val monthIv = helper.getView<MonthHeadView>(R.id.month_head_view)

        val headData = item.headData
        val monthTime = headData?.monthTime
        monthIv.setMonthText(monthTime)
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
        // The first argument is true, so this is sent as an exposure each time a header is bound,
        // including on rebinds and scrolling back.
        BalanceDetailListUbtTrack.monthExposeOrClick(
            true,
            fromPage,
            tabName,
            monthTime,
            totalInAmount,
            totalOutAmount,
            trackExtra,
        )
    }

    private fun bindRecord(helper: BaseViewHolder, item: BalanceDetailListItem) {
        val record = item.balanceRecord
        // A record row with no record is hidden rather than removed. Views are recycled, so the
        // visible branch is needed to restore a row that an earlier item hid.
        if (record == null) {
            helper.itemView.visibility = View.GONE
            return
        } else {
            helper.itemView.visibility = View.VISIBLE
        }

        val iconIv = helper.getView<ImageView>(R.id.icon_iv)
        val descTv = helper.getView<TextView>(R.id.desc_tv)
        val timeTv = helper.getView<TextView>(R.id.time_tv)
        val amountTv = helper.getView<TextView>(R.id.amount_tv)

        val afterAmountTv = helper.getView<TextView>(R.id.after_amount_tv)

        val lineView = helper.getView<View>(R.id.line_view)

        // INVISIBLE keeps the icon's space, so the text stays aligned whether or not a record has
        // an icon. If no loader is configured, the view is shown but nothing is loaded into it.
        if (record.iconUrl.isNullOrEmpty()) {
            iconIv.visibility = View.INVISIBLE
        } else {
            iconIv.visibility = View.VISIBLE
            HBBalanceConfig.loadIcon?.let {
                it(helper.itemView.context, record.iconUrl!!, iconIv)
            }
        }

        descTv.text = record.des ?: ""
        timeTv.text = record.createDate.toDateTimeText()
        amountTv.text = record.amount ?: ""

        val afterAmount = record.afterAmount
        // Builds the text as a fixed label plus the amount; for example, an afterAmount of "12.50"
        // shows as "余额 12.50", and an empty value shows nothing.
        afterAmountTv.text = if (afterAmount.isNullOrEmpty()) {
            ""
        } else {
            "余额 $afterAmount"
        }

        // The divider is hidden on the first record of a month section, so no line is drawn
        // directly under the month header.
        if (item.isFirstInSection) {
            lineView.visibility = View.GONE
        } else {
            lineView.visibility = View.VISIBLE
        }
        // Records are tracked as exposures on every bind, just like headers.
        BalanceDetailListUbtTrack.recordExposeOrClick(true, fromPage, tabName, record)
    }


    fun setMonthClickListener(listener: MonthHeadView.MonthClickListener?) {
        monthClickListener = listener
    }

    fun setTrackExtra(extra: String?) {
        trackExtra = extra
    }

}
