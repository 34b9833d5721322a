/*
 * Binds coupon rows in an unpaid-order payment list and tracks the chosen coupons by product id.
 * On construction, initSelection seeds selectedIds from the items. Each tap on a row flips the
 * item through toggleSelect, reports the new state to selectCallback, then hands the whole id set
 * and a callback to CouponChangeListener. If the listener answers false, the same toggle runs
 * again to restore the earlier state, and the row is redrawn. convert draws each row from a
 * CouponDetailBean: name, price, struck-through market price, an optional tag and a check icon
 * chosen from isSelect.
 */
package com.cytavel.unpaid.adapter

import android.content.Context
import android.graphics.Paint
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cytavel.allpay.paycomponent.view.NoDoubleClickListener
import com.cytavel.hellobikeatlas.R
import com.cytavel.ui.model.entity.TypefacesType
import com.cytavel.ui.util.HMUITypefacesTool
import com.cytavel.unpaid.model.entity.CouponDetailBean

class PayCouponV2ListAdapter(
    private var context: Context,
    mDatas: List<CouponDetailBean>?
) : BaseQuickAdapter<CouponDetailBean, BaseViewHolder>(R.layout.unpaid_order_item_unpay_coupon_v2, mDatas) {

    /**
     * Product ids of the selected coupons; the listener receives this same set object, so it
     * reflects every toggle made here.
     */
    val selectedIds: HashSet<String> = hashSetOf()
    var listener: CouponChangeListener? = null
    var selectCallback: ((Boolean, CouponDetailBean) -> Unit)? = null

    init {
        initSelection(mDatas)
    }

    override fun convert(helper: BaseViewHolder, item: CouponDetailBean?) {
        item ?: return
        val rootLayer = helper.getView<View>(R.id.root_layer)
        val icon = helper.getView<ImageView>(R.id.icon_iv)
        val name = helper.getView<TextView>(R.id.content_tv)
        val desc = helper.getView<TextView>(R.id.desc_tv)
        val price = helper.getView<TextView>(R.id.price_tv)
        val originPrice = helper.getView<TextView>(R.id.origin_price_tv)
        val discount = helper.getView<TextView>(R.id.guide_tv)
        val discountLayer = helper.getView<View>(R.id.guide_layer)
        val discontTril = helper.getView<ImageView>(R.id.guide_tril_iv)
        val selIcon = helper.getView<ImageView>(R.id.check_iv)
        val marketingTv = helper.getView<TextView>(R.id.marketing_tv)

        //loading icon
        Glide.with(context)
            .load("https://cdn.example/unpaid_coupon_icon_3x.png")
            .into(icon)
        //优惠券名称
        name.text = item.name
        //优惠券描述
        desc.text = item.content
        //购买价格

        price.text = item.purchasePrice
        // Any failure while loading the font is swallowed, and the price keeps the view's current
        // typeface.
        try {
            price.typeface = HMUITypefacesTool.getTypeface(context, TypefacesType.DIN_ALTERNATE)
        } catch (ignore: Throwable) {
        }
        //市场价
        if (item.originPrice.isNullOrEmpty()) {
            originPrice.text = ""
        } else {
            originPrice.text = mContext.getString(
                R.string.order_common_money,
                item.originPrice
            )
        }
        // The strike-through flag is set on every row, even when the text was just cleared.
        originPrice.paintFlags = Paint.STRIKE_THRU_TEXT_FLAG or Paint.ANTI_ALIAS_FLAG
        //优惠活动
        if (item.tagName.isNullOrEmpty() ||
            "13" == item.businessType
        ) {
            // The tag row is hidden when tagName is empty or businessType equals "13"; otherwise
            // its text and arrow image are filled.
            discountLayer.visibility = View.GONE
        } else {
            discountLayer.visibility = View.VISIBLE
            discount.text = item.tagName
            Glide.with(context)
                .load("https://cdn.example/unpaid_tril_icon_3x.png")
                .into(discontTril)

        }
        //选中or取消选中
        Glide.with(context)
            .load(
                if (item.isSelect) {
                    R.drawable.pay_coupon_check
                } else {
                    R.drawable.pay_coupon_uncheck
                }
            )
            .into(selIcon)

        // NoDoubleClickListener filters repeated taps. The toggle runs first so that
        // selectCallback and the listener both see the new state.
        rootLayer.setOnClickListener(object : NoDoubleClickListener() {
            override fun onNoDoubleClick(v: View) {
                toggleSelect(item)
                selectCallback?.invoke(item.isSelect, item)
                listener?.onSelectionChanged(selectedIds) {
                    // A false answer undoes the toggle: for example, an item that just went from
                    // unselected to selected is set back to unselected, its id is removed, and its
                    // row is redrawn.
                    if (!it) { // 冲突恢复
                        toggleSelect(item)
                        val index = data.indexOf(item)
                        // indexOf returns -1 when the item is no longer in data, so the redraw is
                        // skipped.
                        if (index in 0..(data.size - 1)) {
                            notifyItemChanged(index)
                        }
                    }
                }
            }
        })

        //文案标题
        val marketingTitle =
            item.cardInfo?.marketingWords?.firstOrNull { wordsBean -> wordsBean.wordsType == "5" }?.wordsValue
        // Shows the first marketing word whose wordsType is "5"; a missing cardInfo, word list or
        // match gives null and hides the view.
        if (marketingTitle.isNullOrEmpty()) {
            marketingTv.visibility = View.GONE
        } else {
            marketingTv.visibility = View.VISIBLE
            marketingTv.text = marketingTitle
        }
    }

    /**
     * An empty or null list returns before clearing, so the ids already held remain; otherwise the
     * set is rebuilt from the items whose select flag is true.
     */
    fun initSelection(mDatas: List<CouponDetailBean>?) {
        if (mDatas.isNullOrEmpty()) {
            return
        }
        selectedIds.clear()

        mDatas.forEach {
            if (it.select) {
                selectedIds.add(it.productId)
            }
        }
    }

    /**
     * Keeps selectedIds in step with isSelect. Because the set holds product ids, two items
     * sharing one id share membership, and unselecting either one removes it.
     */
    fun toggleSelect(item: CouponDetailBean) {
        item.isSelect = !item.isSelect
        if (item.isSelect) {
            selectedIds.add(item.productId)
        } else {
            selectedIds.remove(item.productId)
        }
    }

    interface CouponChangeListener {

        fun onSelectionChanged(idSelects: HashSet<String>, refreshCallback: (Boolean) -> Unit)
    }
}
