/*
 * Binds a mixed list of cloud-sync switch, home/company address, common address and favorite title
 * rows into a RecyclerView, and gives each row a rounded or split background by its position.
 * setNewData checks whether the first entry is a CloudSyncItem, stores the answer in
 * hasCloudSyncItem and passes it to the decoration that bindToRecyclerView creates.
 * onBindViewHolder then picks one of two background schemes from that flag. bindToRecyclerView
 * must run before setNewData, or the decoration never receives the flag.
 */
package com.cytavel.poi.business.commonaddr.adapter

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cytavel.ads.ext.getColorRef
import com.cytavel.ads.ext.invisible
import com.cytavel.bundlelibrary.business.view.SwitchButton
import com.cytavel.hellobikeatlas.R
import com.cytavel.poi.business.commonaddr.ICommonAddressActivityTheme
import com.cytavel.poi.data.business.commonaddr.model.CloudSyncItem
import com.cytavel.poi.data.business.commonaddr.model.CommonAddressItem
import com.cytavel.poi.data.business.commonaddr.model.CommonAddressRvEntity
import com.cytavel.poi.data.business.commonaddr.model.FavTitleItem
import com.cytavel.poi.data.business.commonaddr.model.HomeCompanyAddressItem
import com.cytavel.support.kotlin.extensions.hide

internal class HLPHPOICommonAddressAdapter(
    list: List<CommonAddressRvEntity>,
    private val theme: ICommonAddressActivityTheme,
    private val onCloudSyncSwitchChecked: (isChecked: Boolean) -> Unit
) : BaseMultiItemQuickAdapter<CommonAddressRvEntity, BaseViewHolder>(list) {

    /**
     * Stays null until bindToRecyclerView runs, so earlier setNewData calls only update the
     * adapter's own flag.
     */
    var itemDecoration: HLPHPOICommonAddressRvDecoration? = null

    /**
     * Changed only in setNewData, so a list passed through the constructor keeps the default true.
     */
    private var hasCloudSyncItem = true

    init {
        // Type 0 uses the cloud-sync layout; types 1 to 3 share the address row layout and differ
        // only in what convert fills in.
        addItemType(0, R.layout.poi_view_address_cloud_item)
        addItemType(1, R.layout.poi_view_freq_address_item)
        addItemType(2, R.layout.poi_view_freq_address_item)
        addItemType(3, R.layout.poi_view_freq_address_item)
    }

    override fun bindToRecyclerView(recyclerView: RecyclerView?) {
        super.bindToRecyclerView(recyclerView)
        // A null recyclerView returns here, so no decoration is added and itemDecoration stays
        // null.
        val decoration = HLPHPOICommonAddressRvDecoration(recyclerView?.context ?: return)
        recyclerView.addItemDecoration(decoration)
        itemDecoration = decoration
    }

    /**
     * Dispatches on the entity's runtime class rather than its item type; a null item or any other
     * class binds nothing.
     */
    override fun convert(helper: BaseViewHolder?, item: CommonAddressRvEntity?) {
        when (item) {
            is CloudSyncItem -> {
                helper?.getView<SwitchButton>(R.id.sw_cloud_sync)?.run {
                    findViewById<SwitchButton>(R.id.sw_cloud_sync).setBackColorRes(theme.getSwitchBackColorRes())
                    setCheckedNoEvent(item.cloudSyncOn)
                    // Each toggle is passed on as the new checked state to the constructor's
                    // callback.
                    setOnCheckedChangeListener { _, isChecked ->  onCloudSyncSwitchChecked.invoke(isChecked) }
                }
            }
            is HomeCompanyAddressItem -> {
                helper?.run {
                    getView<ImageView>(R.id.iv_icon)?.setImageResource(item.iconId)
                    getView<TextView>(R.id.tv_address_type)?.text = item.label
                    getView<TextView>(R.id.tv_address)?.run {
                        text = item.address
                        setTextColor(getColorRef(item.addressTextColor))
                    }

                    // GONE rather than INVISIBLE, so the more-action area takes no space when the
                    // item hides it.
                    getView<FrameLayout>(R.id.fm_more_action)?.visibility = if (item.showMoreAction) View.VISIBLE else View.GONE

                    // Registering both ids lets the library's child-click handling tell a tap on
                    // the more-action area apart from a tap on the whole row.
                    addOnClickListener(R.id.fm_more_action)
                    addOnClickListener(R.id.cl_common_address_bar)
                }
            }
            is CommonAddressItem -> {
                helper?.run {
                    getView<ImageView>(R.id.iv_icon)?.invisible()
                    getView<TextView>(R.id.tv_address_type)?.hide()
                    getView<TextView>(R.id.tv_address)?.run {
                        text = item.address
                    }

                    addOnClickListener(R.id.fm_more_action)
                    addOnClickListener(R.id.cl_common_address_bar)
                }
            }
            is FavTitleItem -> {
                helper?.run {
                    // The title row reuses the address layout with a star icon and fixed label,
                    // hides the address text and the more-action icon, and registers no click
                    // targets.
                    getView<ImageView>(R.id.iv_icon)?.setImageResource(R.drawable.poi_icon_star)
                    getView<TextView>(R.id.tv_address_type)?.run {
                        text = mContext?.getString(R.string.poi_favorite_point)
                    }
                    getView<TextView>(R.id.tv_address)?.hide()
                    getView<ImageView>(R.id.iv_more_action)?.visibility = View.GONE
                }
            }
        }
    }

    // Position 0 holds the cloud sync switch and keeps its own background.
    fun applyBackgroundWithCloudSync(view: View, position: Int) {
        // Positions 1 and 2 form the first rounded card, position 3 opens the second card, and
        // later rows get a split line until the last, which closes the card; with 6 items, 4 is
        // split and 5 is rounded at the bottom.
        when (position) {
            0 -> {
                return
            }
            1 -> {
                view.setBackgroundResource(R.drawable.poi_shape_radius_12_top_white_with_split)
            }
            2 -> {
                view.setBackgroundResource(R.drawable.poi_shape_radius_12_bottom_white)
            }
            3 -> {
                view.setBackgroundResource(R.drawable.poi_shape_radius_12_top_white_with_split)
            }
            else -> {
                if (position == itemCount - 1) {
                    view.setBackgroundResource(R.drawable.poi_shape_radius_12_bottom_white)
                } else {
                    view.setBackgroundResource(R.drawable.poi_bg_bottom_split_bias)
                }
            }
        }
    }

    fun applyBackgroundWithoutCloudSync(view: View, position: Int) {
        // The same scheme as with cloud sync, shifted up by one; with 5 items, 0 and 2 are card
        // tops, 1 closes the first card, 3 is split and 4 is rounded at the bottom.
        when (position) {
            0 -> {
                view.setBackgroundResource(R.drawable.poi_shape_radius_12_top_white_with_split)
            }
            1 -> {
                view.setBackgroundResource(R.drawable.poi_shape_radius_12_bottom_white)
            }
            2 -> {
                view.setBackgroundResource(R.drawable.poi_shape_radius_12_top_white_with_split)
            }
            else -> {
                if (position == itemCount - 1) {
                    view.setBackgroundResource(R.drawable.poi_shape_radius_12_bottom_white)
                } else {
                    view.setBackgroundResource(R.drawable.poi_bg_bottom_split_bias)
                }
            }
        }
    }

    override fun setNewData(data: MutableList<CommonAddressRvEntity>?) {
        // getOrNull turns a null or empty list into "no sync row" instead of throwing.
        if (data?.getOrNull(0) is CloudSyncItem) {
            hasCloudSyncItem = true
            itemDecoration?.setHasSyncItem(true)
        } else {
            hasCloudSyncItem = false
            itemDecoration?.setHasSyncItem(false)
        }

        // The flags are set before super so that the rebind it triggers already uses the new
        // background scheme.
        super.setNewData(data)
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        // The background is set on every bind, because a recycled view still has the previous
        // row's background.
        super.onBindViewHolder(holder, position)

        if (hasCloudSyncItem) {
            applyBackgroundWithCloudSync(holder.itemView, position)
        } else {
            applyBackgroundWithoutCloudSync(holder.itemView, position)
        }
    }
}
