/*
 * Binds each unpaid order to a card showing its business name, order time, amount, an optional
 * appeal row, fee and discount breakdowns, a coupon list and a link to the order detail. convert
 * fills the header, hands the appeal row and the coupon list to helpers, and then decides whether
 * the card can expand. Whether a card is expanded is stored per order guid in expandedMap, so it
 * survives view recycling: updateExpandLayout restores it on each bind, and the click on
 * layoutExpand toggles it. Coupon events from the nested adapters are forwarded to one
 * CouponStatesListener, which is null until setCouponStatesListener is called.
 */
package com.cytavel.unpaid.adapter

import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.com.zrent.app.R
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cytavel.allpay.utils.DeviceUtils
import com.cytavel.allpay.utils.EmptyUtils
import com.cytavel.bundlelibrary.util.WebStarter
import com.cytavel.support.kotlin.extensions.throttleClick
import com.cytavel.unpaid.model.entity.CouponDetailBean
import com.cytavel.unpaid.model.entity.UnpaidOrder
import com.cytavel.unpaid.utils.UnpaidUBTUtils
import com.cytavel.unpaid.utils.formatOrderTime

/**
 * The adapter's data list is the same list that updateExpandLayout and setDividerVisibility use to
 * check the list size and whether a row is the last one.
 */
class UnPayHomeAdapter(context: Context, data: List<UnpaidOrder>) : BaseQuickAdapter<UnpaidOrder, BaseViewHolder>(com.cytavel.hellobikeatlas.R.layout.unpaid_item_detail, data) {

    /**
     * Third state for updateExpandIcon, next to expandFlag (1) and collapseFlag (2); instead of
     * changing the arrow image, it hides the arrow.
     */
    private val hideFlag = 3
    /**
     * Every call through this field uses a safe call, so coupon events are silently dropped until
     * a listener is set.
     */
    private var couponListener: CouponStatesListener? = null

    override fun convert(helper: BaseViewHolder, item: UnpaidOrder) {
        val tvBusinessName = helper.getView<TextView>(R.id.business_name_tv)
        val tvUnpaidTime = helper.getView<TextView>(R.id.order_time_tv)
        val tvAmount = helper.getView<TextView>(R.id.discount_num_tv)
        val layoutExpand = helper.getView<RelativeLayout>(R.id.layout_expand)
        val btnExpand = helper.getView<ImageView>(R.id.btn_expand)
        val layoutRecycontent = helper.getView<LinearLayout>(R.id.layout_recycontent)
        val btnDetail = helper.getView<RelativeLayout>(R.id.btn_detail)
        val bottomDivider = helper.getView<View>(R.id.bottom_divider)

        tvBusinessName.text = item.businessName
        tvBusinessName.setTextColor(Color.WHITE)
        tvBusinessName.setBackgroundResource(R.drawable.unpaid_selector_0088ff_radius_4)
        // minWidth is in pixels, so 48dp is converted for the current screen density; short names
        // still get a badge of at least that width.
        tvBusinessName.minWidth = DeviceUtils.dp2px(mContext, 48f)

        // 设置下单时间
        tvUnpaidTime.visibility = View.VISIBLE
        tvUnpaidTime.text = formatOrderTime(item.orderTime)

        // 设置金额
        tvAmount.text = mContext.getString(R.string.order_common_money, item.amount)
        bindAppealLayer(helper, item)

        // 费用明细
        val detailRecyclerView = helper.getView<RecyclerView>(R.id.detail_recyclerview)
        // A new breakdown adapter is built on every bind because the holder may be recycled from
        // another order; the else branch hides the list so that order's old rows don't show.
        if (!item.amountDetail.isNullOrEmpty()) {
            val discountAdapter = PayDiscoutAdapter(mContext, item.amountDetail)
            detailRecyclerView.layoutManager = LinearLayoutManager(mContext)
            detailRecyclerView.adapter = discountAdapter
            detailRecyclerView.visibility = View.VISIBLE
        } else {
            detailRecyclerView.visibility = View.GONE
        }

        // 优惠明细
        val decreaseRecyclerView = helper.getView<RecyclerView>(R.id.decrease_recyclerview)
        // The discount breakdown needs both a non-empty preferentials list and at least one
        // selected coupon; for example, two preferentials with every product's select set to false
        // leaves the list hidden.
        if (!item.preferentials.isNullOrEmpty() && hasSelectedCoupon(item.products)) {
            val decreaseAdapter = PayDrecreaseListAdapter(mContext, item.preferentials)
            decreaseRecyclerView.layoutManager = LinearLayoutManager(mContext)
            decreaseRecyclerView.adapter = decreaseAdapter
            decreaseRecyclerView.visibility = View.VISIBLE
        } else {
            decreaseRecyclerView.visibility = View.GONE
        }

        // 优惠券列表
        val productRecyclerView = helper.getView<RecyclerView>(R.id.coupon_recyclerview)
        if (!item.products.isNullOrEmpty()) {
            bindCouponList(item, productRecyclerView)
            productRecyclerView.visibility = View.VISIBLE
        } else {
            productRecyclerView.visibility = View.GONE
        }

        // 详情按钮
        setDetailButtonVisibility(btnDetail, item.orderUrl)
        // The listener captures this bind's item, and the empty check returns before
        // throttleClick, so a card with no URL does nothing on tap.
        btnDetail.setOnClickListener {
            if (TextUtils.isEmpty(item.orderUrl)) return@setOnClickListener
            throttleClick {
                WebStarter.create(mContext).setUrl(item.orderUrl).start()
                UnpaidUBTUtils.trackOrderDetail(false, item)
            }
        }

        // 展开与收起相关逻辑
        if (item.amountDetail.isNullOrEmpty() && item.orderUrl.isNullOrEmpty()) {
            btnExpand.visibility = View.GONE
            layoutExpand.setOnClickListener(null)
            layoutRecycontent.visibility = View.GONE
            setDividerVisibility(helper, bottomDivider, layoutRecycontent.visibility == View.VISIBLE)
            return
        }
        btnExpand.visibility = View.VISIBLE
        // The whole adapter list is passed in so that a list holding a single order always shows
        // its card expanded.
        updateExpandLayout(helper, data, item)
        layoutExpand.setOnClickListener {
            if (layoutRecycontent.visibility == View.VISIBLE) {
                // A null guid maps to the key "", so every order without a guid shares one
                // expanded entry.
                expandedMap[item.guid ?: ""] = false
                layoutRecycontent.visibility = View.GONE
                updateExpandIcon(helper, expandFlag)
            } else {
                expandedMap[item.guid ?: ""] = true
                layoutRecycontent.visibility = View.VISIBLE
                updateExpandIcon(helper, collapseFlag)
                // The detail button's visibility is set again on expand, so it follows the current
                // orderUrl.
                setDetailButtonVisibility(btnDetail, item.orderUrl)
            }
            // The divider depends on the expanded state, so it is recomputed after every toggle
            // and again after the initial layout on bind.
            setDividerVisibility(helper, bottomDivider, layoutRecycontent.visibility == View.VISIBLE)
        }
        setDividerVisibility(helper, bottomDivider, layoutRecycontent.visibility == View.VISIBLE)
    }

    /**
     * 判断某订单是否已展开
     */
    fun isExpanded(guid: String?): Boolean = expandedMap[guid ?: ""] ?: false

    /**
     * 判断是否存在已选中的优惠券
     */
    fun hasSelectedCoupon(products: List<CouponDetailBean>?): Boolean {
        // Null or empty lists count as having no selection; the loop returns at the first product
        // whose select is true.
        if (products.isNullOrEmpty()) return false
        for (bean in products) {
            if (bean.select) return true
        }
        return false
    }

    /**
     * 绑定申诉布局
     */
    private fun bindAppealLayer(helper: BaseViewHolder, item: UnpaidOrder) {
        val appealLayer = helper.getView<View>(R.id.appeal_layer)
        val appealTv = helper.getView<TextView>(R.id.appeal_tv)
        val appealIv = helper.getView<ImageView>(R.id.appeal_iv)
        // The row is shown only when the title is non-empty; the icon and the click are added only
        // when the URL is also non-empty, and otherwise the click is cleared so a recycled view
        // keeps no click from another order.
        val text = item.appealDetail?.title
        val url = item.appealDetail?.url
        if (!text.isNullOrEmpty()) {
            appealLayer.visibility = View.VISIBLE
            appealTv.text = text
            if (!url.isNullOrEmpty()) {
                appealIv.visibility = View.VISIBLE
                Glide.with(mContext).load("https://resource.example/unpaid_appeal_icon.png").into(appealIv)
                appealLayer.setOnClickListener { WebStarter.create(mContext).setUrl(url).start() }
            } else {
                appealIv.visibility = View.GONE
                appealLayer.setOnClickListener(null)
            }
        } else {
            appealLayer.visibility = View.GONE
        }
    }

   /**
    * The flags are checked one after another: expandFlag sets the image used for a collapsed card
    * and collapseFlag the image used for an expanded card, the same images updateExpandLayout sets
    * on bind.
    */
   private fun updateExpandIcon(holder: BaseViewHolder, flag: Int) {
        if (flag == expandFlag) {
            holder.getView<ImageView>(R.id.btn_expand).visibility = View.VISIBLE
            holder.getView<ImageView>(R.id.btn_expand).setImageResource(R.drawable.icon_arrow_zhankai)
        }
        if (flag == collapseFlag) {
            holder.getView<ImageView>(R.id.btn_expand).visibility = View.VISIBLE
            holder.getView<ImageView>(R.id.btn_expand).setImageResource(R.drawable.icon_arrow_disable)
        }
        if (flag == hideFlag) {
            holder.getView<RelativeLayout>(R.id.btn_expand).visibility = View.GONE
        }
    }

    /**
     * The style depends only on the first product: if its showStyleUrl is non-empty, a V3 adapter
     * shows just that one product; otherwise a V2 adapter shows the full list. Three products
     * whose first has a style URL therefore show one row.
     */
    private fun bindCouponList(item: UnpaidOrder, rv: RecyclerView) {
        val productBean = item.products?.get(0)
        val styleUrl = productBean?.showStyleUrl
        if (!styleUrl.isNullOrEmpty()) {
            val existing = rv.adapter
            // A V3 adapter already on this recycled view is refilled rather than replaced; its
            // change listener is kept and its select callback is pointed at the current order.
            if (existing is PayCouponV3ListAdapter) {
                existing.selectCallback = { isCheck, c ->
                    couponListener?.onClick(isCheck, item, c)
                }
                // productBean is non-null here, because the non-empty styleUrl was read from it.
                existing.setNewData(arrayListOf(productBean!!))
                return
            }
            rv.layoutManager = LinearLayoutManager(mContext)
            val list = arrayListOf(productBean!!)
            val adapter = PayCouponV3ListAdapter(list)
            adapter.listener = object : PayCouponV3ListAdapter.CouponChangeListener {
                override fun onSelectionChanged(
                    idSelects: HashSet<String>,
                    refreshCallback: (Boolean) -> Unit
                ) {
                    couponListener?.onChangeCoupon(idSelects, refreshCallback)
                }
            }
            adapter.selectCallback = { isCheck, c ->
                couponListener?.onClick(isCheck, item, c)
            }
            rv.adapter = adapter
        } else {
            // The V2 path always creates a new adapter with new listeners, unlike the V3 path,
            // which reuses an existing adapter.
            val adapter = PayCouponV2ListAdapter(mContext, item.products)
            adapter.listener = object : PayCouponV2ListAdapter.CouponChangeListener {
                override fun onSelectionChanged(
                    idSelects: HashSet<String>,
                    refreshCallback: (Boolean) -> Unit
                ) {
                    couponListener?.onChangeCoupon(idSelects, refreshCallback)
                }
            }
            adapter.selectCallback = { isCheck, c ->
                couponListener?.onClick(isCheck, item, c)
            }
            rv.layoutManager = LinearLayoutManager(mContext)
            rv.adapter = adapter
        }
    }

    /**
     * Replaces any earlier listener; nested adapters that are already bound read couponListener
     * each time an event fires, so they pick up the new one.
     */
    fun setCouponStatesListener(couponListener: CouponStatesListener) {
        this.couponListener = couponListener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        return super.onCreateViewHolder(parent, viewType)
    }

    private fun setDetailButtonVisibility(btnDetail: View, orderUrl: String?) {
        if (TextUtils.isEmpty(orderUrl)) {
            btnDetail.visibility = View.GONE
        } else {
            btnDetail.visibility = View.VISIBLE
        }
    }

    /**
     * Filled only by the expand click handler and read through isExpanded; entries stay for the
     * adapter's lifetime, even when the data changes.
     */
    private val expandedMap = HashMap<String, Boolean>()


    private val expandFlag = 1
    private val collapseFlag = 2
    private fun updateExpandLayout(holder: BaseViewHolder, discountList: List<UnpaidOrder>, item: UnpaidOrder) {
        if (EmptyUtils.isEmpty(discountList)) return
        // For example, a list of one order, or an order whose guid maps to true, binds as
        // expanded; the detail exposure is tracked on every such bind, not once per order.
        if (discountList.size == 1 || isExpanded(item.guid)) {
            holder.getView<LinearLayout>(R.id.layout_recycontent).visibility = View.VISIBLE
            holder.getView<ImageView>(R.id.btn_expand).setImageResource(R.drawable.icon_arrow_disable)
            UnpaidUBTUtils.trackOrderDetail(true, item)
        } else {
            holder.getView<LinearLayout>(R.id.layout_recycontent).visibility = View.GONE
            holder.getView<ImageView>(R.id.btn_expand).setImageResource(R.drawable.icon_arrow_zhankai)
        }
    }

    private fun setDividerVisibility(helper: BaseViewHolder, bottomDivider: View, isExpend: Boolean) {
        // The divider shows only under a collapsed card that is not the last row: with three
        // orders, the card at position 2 never shows it, while a collapsed card at position 0
        // does.
        if (data.isNullOrEmpty()) return
        if (helper.adapterPosition != data.size - 1 && !isExpend) {
            bottomDivider.visibility = View.VISIBLE
        } else {
            bottomDivider.visibility = View.GONE
        }
    }

    /**
     * onChangeCoupon receives the set of selected coupon ids and a callback that reports back to
     * the nested adapter whether the change succeeded; onClick also receives the order that owns
     * the tapped coupon.
     */
    interface CouponStatesListener {
        fun onChangeCoupon(idCoupons: HashSet<String>, refreshCallback: (success: Boolean) -> Unit)

        fun onClick(isCheck: Boolean, order: UnpaidOrder, product: CouponDetailBean)
    }
}
