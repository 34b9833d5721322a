/*
 * Binds AwardBean items into award rows for a BaseQuickAdapter list. convert picks one of three
 * renderings for the money area from couponType and worthSettingType. Each rendering writes the
 * shared money, moneyPrefix and maxDiscount views, and then convert fills the title, validity and
 * description. Rows are recycled, so each branch sets visibility and text on these views
 * explicitly rather than relying on their previous state. The mutable autoSendPrize flag decides
 * whether the go-to-use button shows, and its clicks are registered with the adapter's child-click
 * mechanism.
 */
package com.cytavel.advertbundle.operationdialog.dialogfactory.fallredpacket.view.adapter

import android.annotation.SuppressLint
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import cn.com.zrent.app.R
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cytavel.ads.ext.gone
import com.cytavel.ads.ext.visible
import com.cytavel.advertbundle.operationdialog.dialogfactory.fallredpacket.model.entity.AwardBean
import java.math.BigDecimal

class FallRedPacketListAdapter(
    list: List<AwardBean>,
    var autoSendPrize: Boolean? = false
) : BaseQuickAdapter<AwardBean, BaseViewHolder>(com.cytavel.hellobikeatlas.R.layout.ad_item_fall_red_packet_award, list) {

    private fun setAmount(view: View, amount: String) {
        if (amount.contains(".")) {
            // The integer and fraction parts go to separate views: "12.50" shows "12" in money and
            // ".50" plus the money unit in moneyPrefix.
            val amountArray = amount.split("\\.".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
            view.findViewById<TextView>(R.id.money).text = amountArray[0]
            view.findViewById<TextView>(R.id.moneyPrefix).text =
                StringBuilder(".").append(amountArray[1])
                    .append(view.context.resources.getString(R.string.ad_str_money_unit_1))
        } else {
            // A value without a point, such as "12", shows whole in money, and moneyPrefix holds
            // only the unit.
            view.findViewById<TextView>(R.id.money).text = amount
            view.findViewById<TextView>(R.id.moneyPrefix).text =
                view.context.resources.getString(R.string.ad_str_money_unit_1)
        }
    }

    private fun setAmountCoupon(view: View, couponThreshold: BigDecimal?, amount: BigDecimal?) {
        if (couponThreshold != null) {
            // The threshold label shows only when the value is strictly positive; zero, a negative
            // value or null hide it. For example, 0.00 compares equal to ZERO, so it is hidden.
            if (couponThreshold.compareTo(BigDecimal.ZERO) > 0) {
                view.findViewById<TextView>(R.id.maxDiscount).visibility = View.VISIBLE
                view.findViewById<TextView>(R.id.maxDiscount).text =
                    view.context.resources.getString(
                        R.string.ad_str_achieve_discount,
                        couponThreshold
                    )
            } else {
                view.findViewById<TextView>(R.id.maxDiscount).visibility = View.GONE
            }
        } else {
            view.findViewById<TextView>(R.id.maxDiscount).visibility = View.GONE
        }
        // toPlainString avoids exponent notation, so the split on "." sees plain digits. For
        // example BigDecimal("1E+1") gives "10". A null amount clears the recycled row's money.
        setAmount(view, amount?.toPlainString() ?: "")
    }

    private fun setDiscount(view: View, discount: String) {
        if (discount.contains(".")) {
            // The same split as setAmount, with the discount unit: "8.5" shows "8" in money and
            // ".5" plus the unit in moneyPrefix.
            val discountArray = discount.split("\\.".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
            view.findViewById<TextView>(R.id.money).text = discountArray[0]
            view.findViewById<TextView>(R.id.moneyPrefix).text =
                StringBuilder(".").append(discountArray[1])
                    .append(view.context.resources.getString(R.string.ad_str_discount_unit_1))
        } else {
            view.findViewById<TextView>(R.id.money).text = discount
            view.findViewById<TextView>(R.id.moneyPrefix).text =
                view.context.resources.getString(R.string.ad_str_discount_unit_1)
        }
    }

    private fun setDiscountCoupon(
        view: View,
        maxDiscountAmount: BigDecimal?,
        discount: BigDecimal?
    ) {
        if (maxDiscountAmount != null) {
            // The max-discount cap shows only when it is above zero; otherwise the label from a
            // previously bound row is hidden.
            if (maxDiscountAmount.compareTo(BigDecimal.ZERO) > 0) {
                view.findViewById<TextView>(R.id.maxDiscount).visibility = View.VISIBLE
                view.findViewById<TextView>(R.id.maxDiscount).text =
                    view.context.resources.getString(
                        com.cytavel.advertbundle.R.string.max_discount,
                        maxDiscountAmount
                    )
            } else {
                view.findViewById<TextView>(R.id.maxDiscount).visibility = View.GONE
            }
        } else {
            view.findViewById<TextView>(R.id.maxDiscount).visibility = View.GONE
        }
        // toPlainString keeps the split free of exponent notation, and a null discount leaves
        // money empty.
        setDiscount(view, discount?.toPlainString() ?: "")
    }

    private fun setMutableCoupon(view: View, maxAmount: String?) {
        // This layout always shows the max_gain label with the "元" unit. Money is cleared when
        // upperWorth is null.
        view.findViewById<TextView>(R.id.maxDiscount).visibility = View.VISIBLE
        view.findViewById<TextView>(R.id.maxDiscount).text =
            view.context.resources.getString(R.string.max_gain)
        view.findViewById<TextView>(R.id.money).text = maxAmount ?: ""
        view.findViewById<TextView>(R.id.moneyPrefix).text = "元"
    }

    @SuppressLint("SetTextI18n")
    override fun convert(helper: BaseViewHolder, item: AwardBean) {
        // Registering the child view lets the adapter's item-child click listener receive taps on
        // the go-to-use button.
        helper.addOnClickListener(R.id.tvGoToUse)
        val view = helper.itemView

        // A null autoSendPrize is treated like false and hides the button.
        val showGoToUse = autoSendPrize == true

        view.findViewById<FrameLayout>(R.id.tvGoToUse).also {
            if (showGoToUse) it.visible() else it.gone()
        }
        // The accumulable case is tested first, so couponType 1 with worthSettingType 3 never
        // reaches the amount branch. couponType 2 renders as a discount, and every other type
        // falls through to the amount rendering.
        if (item.couponType == 1 && item.worthSettingType == 3) {
            //可累计金额
            setMutableCoupon(view, item.upperWorth)
        } else {
            if (item.couponType == 2) {
                //折扣券
                setDiscountCoupon(
                    view,
                    item.maxDiscountAmount,
                    item.discount
                )
            } else {
                //金额券
                setAmountCoupon(view, item.couponThreshold, item.worth)
            }
        }
        view.findViewById<TextView>(androidx.room.R.id.title).text = item.propertyName
        val validityDate = view.findViewById<TextView>(R.id.validityDate)
        // Visibility is set on every bind, so a recycled row whose date was hidden shows it again.
        validityDate.visibility = View.VISIBLE
        // A validTime of 0 selects the "effective today" text; any other value, such as 7, is
        // formatted into the duration string.
        validityDate.text = if (item.validTime == 0) mContext.getString(
            R.string.ad_str_effective_today_duration
        ) else mContext.getString(R.string.ad_str_effective_duration, item.validTime)

        //描述
        val descView = view.findViewById<TextView>(R.id.descView)
        // Each bind overwrites the description with the item's comments, so recycled rows never
        // keep stale text.
        descView.text = item.comments

    }
}
