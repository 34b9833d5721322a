/*
 * Renders the home-page bottom operation slots into two GridLayouts inflated from one layout: main
 * images are stacked one per row and sub images are laid out two per row. Callers pass URL lists
 * to setMainBannerInfo and setSubBannerInfo. Each entry becomes an AdvertImageView built by
 * getBottomItemView, which loads the picture, wires a click that reports the entry's list index to
 * the matching listener, and asks getLayoutParams for the view's cell and margins. getLayoutParams
 * reads the grid's rowCount and columnCount, so both setters fix those counts before adding any
 * view.
 */
package com.cytavel.advertbundle.operationpos.posfactory.main.bottombanner.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.FrameLayout

import androidx.gridlayout.widget.GridLayout

import cn.com.zrent.app.R

import com.cytavel.advertbundle.utils.imageloader.ImageLoaderUtils
import com.cytavel.advertbundle.view.AdvertImageView
import com.cytavel.publicbundle.utils.DeviceUtil

/**
 * 首页底部运营位视图：主banner单列展示，次banner两列展示
 */
class BottomBannerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr) {

    var mainBannerClick: BottomMainBannerClickListener? = null
    var subBannerClick: BottomSubBannerClickListener? = null

    /**
     * Only the first item built with a non-empty URL plays the slide-in animation, across both
     * grids and all calls on this view; the flag then stays false.
     */
    private var isShowAnim: Boolean = true

    init {
        LayoutInflater.from(context).inflate(com.cytavel.hellobikeatlas.R.layout.ad_view_main_bottom_banner, this)
    }

    private fun getBottomItemView(picUrl: String?, index: Int, isMain: Boolean): AdvertImageView {

        val itemView = AdvertImageView(context)

        //主view 3.75 : 1，次view 1.9 : 1
        itemView.setRatio(if (isMain) 3.75f else 1.9f)

        val defResId =
            if (isMain) R.drawable.ad_bike_bottom_banner_main_default
            else R.drawable.ad_bike_bottom_banner_sub_default

        // A null or empty URL, such as the padding entry added for an odd sub list, gets no image,
        // animation or click handler, but it still occupies a grid cell.
        if (!picUrl.isNullOrEmpty()) {
            ImageLoaderUtils.loadImage(context, picUrl, 12, itemView, defResId)

            if (isShowAnim) {
                itemView.startAnimation(AnimationUtils.loadAnimation(context, com.cytavel.hellobikeatlas.R.anim.ad_anim_bottom_banner_bottom_in))
                isShowAnim = !isShowAnim
            }

            itemView.setOnClickListener {
                if (isMain) mainBannerClick?.onMainBannerClick(index)
                else subBannerClick?.onSubBannerClick(index)
            }
        }

        itemView.layoutParams = getLayoutParams(index, isMain)
        return itemView
    }

    private fun getLayoutParams(index: Int, isMain: Boolean): GridLayout.LayoutParams {

        val gridLayout: GridLayout = findViewById(if (isMain) R.id.mainGridLayout else R.id.subGridLayout)

        val columnCount = gridLayout.columnCount

        val layoutParams = GridLayout.LayoutParams()

        //设置宽度 主banner宽度MATCH_PARENT 次banner宽度为0，按列权重均分
        layoutParams.width = if (isMain) ViewGroup.LayoutParams.MATCH_PARENT else 0

        //设置行列信息
        //行：由第几行开始，这里默认都是只占一行
        val rowStart = GridLayout.spec(index / columnCount, 1f)
        //列：由第几列开始，这里默认都是只占一列
        val columnStart = GridLayout.spec(index % columnCount, 1f)
        // Cells fill row by row: with two columns, index 3 lands at row 1, column 1. The 1f
        // weights let cells share the free space, which is why sub widths are 0.
        layoutParams.rowSpec = rowStart
        layoutParams.columnSpec = columnStart

        //设置外边距信息
        if (columnCount > 1) {
            // Only the edge columns get a 3dp inner margin, so two adjacent sub cells end up 6dp
            // apart; a single-column grid gets none.
            val currOfColumn = index % columnCount
            if (currOfColumn == 0) {
                //靠左边的View
                layoutParams.rightMargin = DeviceUtil.dip2px(context, 3f)
            } else if (currOfColumn == columnCount -1) {
                //最右边的View
                layoutParams.leftMargin = DeviceUtil.dip2px(context, 3f)
            }
        }

        // Vertical margins depend on the row: the first row gets 3dp below, the last row 3dp above
        // and 8dp below, and middle rows 3dp on each side. A one-row grid gets only a bottom
        // margin, 6dp for main and 8dp for sub.
        if (gridLayout.rowCount > 1) {
            val currOfRow = index / columnCount

            if (currOfRow == 0) {
                //顶部的View
                layoutParams.topMargin = DeviceUtil.dip2px(context, 0f)

                layoutParams.bottomMargin = DeviceUtil.dip2px(context, 3f)
            } else if (currOfRow == gridLayout.rowCount -1) {
                //底部的View
                layoutParams.topMargin = DeviceUtil.dip2px(context, 3f)
                layoutParams.bottomMargin = DeviceUtil.dip2px(context, 8f)
            } else {
                //中间View
                layoutParams.topMargin = DeviceUtil.dip2px(context, 3f)
                layoutParams.bottomMargin = DeviceUtil.dip2px(context, 3f)
            }
        } else {
            layoutParams.bottomMargin = DeviceUtil.dip2px(context, if (isMain) 6f else 8f)
        }

        return layoutParams
    }


    fun setMainBannerInfo(list: ArrayList<String>) {
        if (list.isNullOrEmpty()) return

        findViewById<GridLayout>(R.id.mainGridLayout).rowCount = list.size
        findViewById<GridLayout>(R.id.mainGridLayout).columnCount = 1

        for(index in list.indices) {
            val itemView = getBottomItemView(list[index], index, true)
            findViewById<GridLayout>(R.id.mainGridLayout).addView(itemView)
        }
    }

    fun setSubBannerInfo(list: ArrayList<String>) {
        if (list.isNullOrEmpty()) return

        // Padding changes the caller's list so the sub grid always holds an even count; 3 URLs
        // become 4 and give 2 rows.
        if (list.size % 2 > 0) {
            list.add("")
        }

        findViewById<GridLayout>(R.id.subGridLayout).rowCount = list.size/2 + if (list.size % 2 > 0) 1 else 0
        findViewById<GridLayout>(R.id.subGridLayout).columnCount = 2

        for(index in list.indices) {
            val itemView = getBottomItemView(list[index], index, false)
            findViewById<GridLayout>(R.id.subGridLayout).addView(itemView)
        }
    }

    interface BottomMainBannerClickListener {
        fun onMainBannerClick(index: Int)
    }

    interface BottomSubBannerClickListener {
        fun onSubBannerClick(index: Int)
    }
}
