/*
 * Shows coupon rows rendered from a remote style template and tracks selected coupons by product
 * id. Clicks go through handleCouponClick, which toggles the item, notifies selectCallback and
 * asks CouponChangeListener, reverting the toggle when the answer is false.
 */
package com.cytavel.unpaid.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cytavel.allpay.utils.JsonUtils
import com.cytavel.hellobikeatlas.R
import com.cytavel.magiccube.v2.configs.MagicInfo
import com.cytavel.magiccube.widget.MagicBoxLayout
import com.cytavel.unpaid.model.entity.CouponDetailBean
import com.cytavel.unpaid.utils.toHashMap

class PayCouponV3ListAdapter(dataList: List<CouponDetailBean>?) :
    BaseQuickAdapter<CouponDetailBean, BaseViewHolder>(
        R.layout.unpaid_order_item_unpay_coupon_dsl,
        dataList
    ) {

    val selectedIds: HashSet<String> = hashSetOf()
    var listener: CouponChangeListener? = null
    var selectCallback: ((Boolean, CouponDetailBean) -> Unit)? = null

    init {
        initSelection(dataList)
    }

    override fun convert(helper: BaseViewHolder?, item: CouponDetailBean?) {
        item ?: return
        helper ?: return
        val magicBoxLayout: MagicBoxLayout = helper.getView(R.id.magic_view)
        val magicInfo: MagicInfo = MagicInfo.Builder().build()
        magicBoxLayout.setOnClickListener { handleCouponClick(item) }
        // Each item is serialized to JSON and read back as a map, so the template at showStyleUrl
        // receives the bean's fields as key-value data.
        magicBoxLayout.loadByUrl(
            item.showStyleUrl,
            toHashMap(JsonUtils.fromJson(JsonUtils.toJson(item), MutableMap::class.java)),
            magicInfo,
            null,
            null
        )
    }

    /**
     * A false answer through refreshCallback flips the item back and redraws its row, but only if
     * the item is still found in data.
     */
    fun handleCouponClick(item: CouponDetailBean) {
        toggleSelect(item)
        selectCallback?.invoke(item.isSelect, item)
        listener?.onSelectionChanged(selectedIds) {
            if (!it) { // 冲突恢复
                toggleSelect(item)
                val index = data.indexOf(item)
                if (index in 0..(data.size - 1)) {
                    notifyItemChanged(index)
                }
            }
        }
    }

    /**
     * Null or empty input returns early and leaves selectedIds untouched.
     */
    fun initSelection(itemList: List<CouponDetailBean>?) {
        if (itemList.isNullOrEmpty()) {
            return
        }
        selectedIds.clear()

        itemList.forEach {
            if (it.select) {
                selectedIds.add(it.productId)
            }
        }
    }

    /**
     * Adds or removes the product id to match the flipped isSelect, so the set and the item flags
     * change together.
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
