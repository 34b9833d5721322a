/*
 * Binds a mixed RecyclerView list of address results, a common-address bar and tip banners,
 * choosing the layout and binder by each item's itemType (0, 1 or 2). convert sends each row to
 * its bind method, which reads a state object and passes taps out through the public listener
 * properties. The owner sets these listeners. Binding the common-address bar also reports an
 * exposure event built from searchArg.ubtParams and currentCityName, so that event is sent each
 * time the row is bound.
 */
package com.cytavel.poi.business.search.poi.adapter

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import cn.com.zrent.app.R
import com.bumptech.glideMock.Glide
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cytavel.poi.business.search.model.HLPHPOISearchArg
import com.cytavel.poi.business.search.poi.model.HLPHPOICommonAddressDisplayItemModel
import com.cytavel.poi.business.search.poi.model.HLPHPOIItemAddressState
import com.cytavel.poi.business.search.poi.model.HLPHPOIItemCommonAddressState
import com.cytavel.poi.business.search.poi.model.HLPHPOIItemTipState
import com.cytavel.poi.business.search.poi.model.IHLPHPOIAddressListItemBaseState
import com.cytavel.poi.business.search.poi.view.HLPHPOICommonAddressBarItemView
import com.cytavel.poi.business.search.poi.view.HLPHPOISubPoiView
import com.cytavel.poi.business.ubt.HLPHPOIAddressListUbt
import com.cytavel.servicepoi.model.HLPHPOIAddress
import com.cytavel.servicepoi.model.HLPHPOIAddressStatusBadge
import com.cytavel.support.kotlin.extensions.hide
import com.cytavel.support.kotlin.extensions.show
import com.cytavel.vehicle.ui.utils.getDp

class HLPHPOIAddressListAdapter(
    private val searchArg: HLPHPOISearchArg,
    data: List<IHLPHPOIAddressListItemBaseState>?
) : BaseMultiItemQuickAdapter<IHLPHPOIAddressListItemBaseState, BaseViewHolder>(data) {

    // 常用地址 item点击监听器
    var commonAddressClickListener: ((HLPHPOICommonAddressDisplayItemModel) -> Unit)? = null

    // 更多按钮点击监听器
    var moreClickListener: (() -> Unit)? = null

    // 聚合选点二级地址点击监听器
    var subPoiClickListener: ((HLPHPOIAddress, Int) -> Unit)? = null

    // 当前城市名称
    var currentCityName: String? = null

    /**
     * The type numbers registered here must match the values convert switches on, since convert
     * handles only 0, 1 and 2.
     */
    init {
        // 0:地址 1:常用地址栏 2:提示
        addItemType(0, com.cytavel.hellobikeatlas.R.layout.poi_view_search_address_item)
        addItemType(
            1,
            com.cytavel.hellobikeatlas.R.layout.poi_view_common_address_bar
        )
        addItemType(2, com.cytavel.hellobikeatlas.R.layout.poi_view_tip_item)
    }

    override fun convert(helper: BaseViewHolder?, item: IHLPHPOIAddressListItemBaseState?) {
        // A null item or a type other than 0, 1 or 2 falls through the when and leaves the row
        // unbound; a failed cast passes null on to the binder.
        when (item?.itemType) {
            0 -> {
                bindAddressItem(helper, item as? HLPHPOIItemAddressState)
            }
            1 -> {
                bindCommonAddressItem(helper, item as? HLPHPOIItemCommonAddressState)
            }
            2 -> {
                bindTipItem(helper, item as? HLPHPOIItemTipState)
            }
        }
    }

    private fun bindTipItem(helper: BaseViewHolder?, item: HLPHPOIItemTipState?) {
        // Returns before touching any view when the tip is null.
        item ?: return

        // 仅上方两角为圆角
        val radius = getDp(12).toFloat()
        // GradientDrawable reads radii as x/y pairs for top-left, top-right, bottom-right and
        // bottom-left, so the first four values round only the top corners; at 12dp and density 3
        // each top corner gets 36px.
        val radii = floatArrayOf(
            radius, radius, radius, radius, 0f, 0f, 0f, 0f
        )

        helper?.itemView?.apply {
            // 设置背景色
            background = GradientDrawable().apply {
                // Color.parseColor throws IllegalArgumentException on a malformed string, so
                // backgroundColor and textColor must be valid colour strings such as #RRGGBB.
                setColor(Color.parseColor(item.backgroundColor))
                cornerRadii = radii
            }
        }

        val ivTipLogo = helper?.getView<ImageView>(R.id.ivTipLogo)
        // 设置logo
        if (item.logo.isNullOrEmpty()) {
            ivTipLogo?.hide()
        } else {
            ivTipLogo?.let {
                it.show()
                Glide.with(mContext)
                    .load(item.logo)
                    .into(it)
            }
        }

        // 设置text
        helper?.getView<TextView>(R.id.tvTipText)?.apply {
            text = item.text
            setTextColor(Color.parseColor(item.textColor))
        }
    }

    private fun bindAddressItem(helper: BaseViewHolder?, item: HLPHPOIItemAddressState?) {
        // Unlike the tip binder, this carries on with a null item: texts and background become
        // null, distance and sub-POIs are hidden and the default margins apply.
        helper ?: return

        // 设置logo
        Glide
            .with(mContext)
            .load(item?.logo)
            .error(R.drawable.poi_icon_address_grey)
            .into(helper.getView<ImageView>(R.id.ivIcon))

        // 设置加粗
        helper.getView<TextView>(R.id.tvAddress).paint.isFakeBoldText = true

        // 设置短名称
        helper.getView<TextView>(R.id.tvAddress).text = item?.displayShortAddress
        bindStatusBadge(helper.getView(R.id.tvLabel), item?.statusBadge)

        // 设置长名称
        helper.getView<TextView>(R.id.tvDesAddress).text = item?.longAddress

        // 设置距离文本
        val tvDistance = helper.getView<TextView>(R.id.tvDistance)
        if (item?.distanceText.isNullOrEmpty()) {
            tvDistance?.hide()
        } else {
            tvDistance?.show()
            tvDistance?.text = item?.distanceText
        }

        // 设置背景
        helper.itemView.background = item?.itemViewBackground

        // 设置ItemView上间距
        (helper.itemView.layoutParams as? RecyclerView.LayoutParams)?.run {
            // A null item or null marginTop gives 0, so a recycled row does not keep an earlier
            // item's gap; the params are assigned back so the new margin takes effect.
            topMargin = item?.marginTop ?: 0
            helper.itemView.layoutParams = this
        }

        // 设置内容上下间距
        helper.getView<ConstraintLayout>(R.id.clContent).apply {
            (layoutParams as? FrameLayout.LayoutParams)?.run {
                // Without item values the content gets 12dp above and below, for example 36px each
                // at density 3.
                topMargin = item?.paddingTop ?: getDp(12)
                bottomMargin = item?.paddingBottom ?: getDp(12)
                layoutParams = this
            }
        }

        // 设置subPois
        val subPoiView = helper.getView<HLPHPOISubPoiView>(R.id.flSubPoiView)
        // The view is shown only when subPois has entries, but bindData receives the whole
        // poiAddress rather than the subPois list.
        if (item?.subPois.isNullOrEmpty()) {
            subPoiView.hide()
        } else {
            subPoiView.show()
            subPoiView.bindData(item?.poiAddress)
        }
        // Each bind replaces the previous listener, and helper.layoutPosition is read at click
        // time, so the position reported is the row's current one.
        subPoiView.setOnItemClickListener {
            subPoiClickListener?.invoke(it, helper.layoutPosition)
        }
    }

    private fun bindCommonAddressItem(
        helper: BaseViewHolder?,
        item: HLPHPOIItemCommonAddressState?
    ) {
        // Slots 0 and 1 of item.data fill the two bar views; getOrNull gives null when the list is
        // shorter, and the click handler then does nothing for that slot.
        helper?.getView<HLPHPOICommonAddressBarItemView>(R.id.commonAddressBarFirstItem)
            ?.let { view ->
                val data = item?.data?.getOrNull(0)
                view.bindData(data)
                // Here this is the adapter, which the companion handlers need to reach the
                // listener properties.
                view.setOnClickListener { onCommonAddressFirstClick(data, this, it) }
            }

        helper?.getView<HLPHPOICommonAddressBarItemView>(R.id.commonAddressBarSecondItem)
            ?.let { view ->
                val data = item?.data?.getOrNull(1)
                view.bindData(data)
                view.setOnClickListener { onCommonAddressSecondClick(data, this, it) }
            }

        helper?.getView<ImageView>(R.id.ivMore)
            ?.let { view ->
                view.setOnClickListener { onMoreClick(this, it) }
            }

        // 上报曝光点
        trackCommonAddressExposure(item?.data)
    }

    /**
     * 上报常用地址曝光
     */
    private fun trackCommonAddressExposure(commonAddressList: List<HLPHPOICommonAddressDisplayItemModel>?) {
        var homeAddress = ""
        var companyAddress = ""
        var schoolAddress = ""

        // Only indexes 0 to 2 count. Types 1 and 2 keep the last match and type 4 keeps the first;
        // other types are ignored. For types [4, 4, 1], school comes from index 0, home from index
        // 2, and company stays empty.
        commonAddressList?.forEachIndexed { index, item ->
            // 只统计前三个位置
            if (index <= 2) {
                when (item.type) {
                    1 -> homeAddress = getDisplayAddress(item)
                    2 -> companyAddress = getDisplayAddress(item)
                    4 -> if (schoolAddress.isEmpty()) schoolAddress = getDisplayAddress(item)
                }
            }
        }

        // Types not found are reported as empty strings.
        HLPHPOIAddressListUbt.trackCommonAddressInPoiListExposeEvent(
            searchArg.ubtParams,
            currentCityName,
            homeAddress,
            companyAddress,
            schoolAddress
        )
    }

    /**
     * 获取用于显示的地址信息
     */
    private fun getDisplayAddress(item: HLPHPOICommonAddressDisplayItemModel): String {
        // A set common address shows its short name, or empty if it has none; an unset slot falls
        // back to its hint text.
        return if (item.commonAddress != null) {
            item.commonAddress?.shortAddr.orEmpty()
        } else {
            item.hint.orEmpty()
        }
    }

    private fun bindStatusBadge(
        labelTextView: TextView?,
        statusBadge: HLPHPOIAddressStatusBadge?
    ) {
        // A null badge hides the label; otherwise the badge supplies the text, the text colour and
        // the background colour, drawn with 4dp corners, and each colour string must parse.
        if (statusBadge != null) {
            labelTextView?.show()
            labelTextView?.text = statusBadge.text
            labelTextView?.setTextColor(Color.parseColor(statusBadge.textColor))
            labelTextView?.apply {
                background = GradientDrawable().apply {
                    setColor(Color.parseColor(statusBadge.backgroundColor))
                    cornerRadius = getDp(4).toFloat()
                }
            }
        } else {
            labelTextView?.hide()
        }
    }


    /**
     * These handlers take the adapter as a parameter and read its listener when the tap happens,
     * so a listener set after binding still gets the click; the view argument is unused.
     */
    companion object {
        private fun onCommonAddressFirstClick(
            data: HLPHPOICommonAddressDisplayItemModel?,
            adapter: HLPHPOIAddressListAdapter,
            view: View
        ) {
            // A slot with no data ignores the click.
            data?.let {
                adapter.commonAddressClickListener?.invoke(it)
            }
        }

        private fun onCommonAddressSecondClick(
            data: HLPHPOICommonAddressDisplayItemModel?,
            adapter: HLPHPOIAddressListAdapter,
            view: View
        ) {
            data?.let {
                adapter.commonAddressClickListener?.invoke(it)
            }
        }

        private fun onMoreClick(adapter: HLPHPOIAddressListAdapter, view: View) {
            adapter.moreClickListener?.invoke()
        }
    }

}
