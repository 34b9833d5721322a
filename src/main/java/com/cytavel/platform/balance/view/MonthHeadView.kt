package com.cytavel.platform.balance.view

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.com.zrent.app.R

/**
 * 明细列表的月份头：月份（点开日期选择）、当月收入与支出合计。列表上方的一条随滚动换成首个可见行的月份。
 */
class MonthHeadView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    interface PinnedAdapter {
        fun updateData(firstVisiblePosition: Int)
    }

    interface MonthClickListener {
        fun onClick(monthTime: String?, income: String?, expend: String?)
    }

    private val monthTv = TextView(context)
    private val incomeTv = TextView(context)
    private val expendTv = TextView(context)
    private var monthTime: String? = null
    private var income: String? = null
    private var expend: String? = null
    private var lastPosition = RecyclerView.NO_POSITION

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        val pad = (12 * resources.displayMetrics.density).toInt()
        setPadding(pad, pad / 2, pad, pad / 2)
        setBackgroundResource(R.color.pb_color_f6f6f6)
        monthTv.setTextColor(resources.getColor(R.color.pb_color_333333))
        monthTv.textSize = 15f
        incomeTv.textSize = 12f
        expendTv.textSize = 12f
        incomeTv.setTextColor(resources.getColor(R.color.pb_color_999999))
        expendTv.setTextColor(resources.getColor(R.color.pb_color_999999))
        addView(monthTv, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        addView(incomeTv, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).also { it.rightMargin = pad })
        addView(expendTv)
    }

    fun setMonthText(month: String?) {
        monthTime = month
        monthTv.text = if (month.isNullOrEmpty()) "" else context.getString(R.string.pb_month_head_pick, month)
    }

    /** 金额为空时不显示这一项 */
    fun setIncomeText(prefix: String, amount: String?) {
        income = amount
        show(incomeTv, prefix, amount)
    }

    fun setExpendText(prefix: String, amount: String?) {
        expend = amount
        show(expendTv, prefix, amount)
    }

    private fun show(view: TextView, prefix: String, amount: String?) {
        view.visibility = if (amount == null) View.GONE else View.VISIBLE
        view.text = if (amount == null) "" else prefix + amount
    }

    fun setMonthClickListener(listener: MonthClickListener?) {
        monthTv.setOnClickListener(listener?.let { l -> OnClickListener { l.onClick(monthTime, income, expend) } })
    }

    /** 列表滚动时把首个可见行的位置交给 [adapter]（位置不变时不重复） */
    fun bindRV(recyclerView: RecyclerView, adapter: PinnedAdapter) {
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(rv: RecyclerView, dx: Int, dy: Int) {
                val position = (rv.layoutManager as? LinearLayoutManager)?.findFirstVisibleItemPosition()
                    ?: RecyclerView.NO_POSITION
                if (position != RecyclerView.NO_POSITION && position != lastPosition) {
                    lastPosition = position
                    adapter.updateData(position)
                }
            }
        })
    }
}
