/*
 * Supplies the pull-to-refresh header that LegoFragment installs. It inflates its own layout into
 * itself, finds the progress bar and tints its spinner with a color resource. onInitialized and
 * onStateChanged do nothing, and the moving and finish events only pass through to
 * InternalAbstract, so the header looks the same in every refresh state.
 */
package com.cytavel.library.lego.service.page

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ProgressBar

import cn.com.zrent.app.R

import com.scwang.smartrefresh.layout.api.RefreshHeader
import com.scwang.smartrefresh.layout.api.RefreshKernel
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.constant.RefreshState
import com.scwang.smartrefresh.layout.internal.InternalAbstract

class LegoRefreshHeader @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : InternalAbstract(context, attrs, defStyleAttr), RefreshHeader {

    var progressBar: ProgressBar? = null

    init {
        LayoutInflater.from(context).inflate(com.cytavel.hellobikeatlas.R.layout.lego_refresh_header, this)
        // Found in the layout just inflated; if it is absent, the null-safe call in
        // initProgressBarColor skips the tint.
        progressBar = findViewById(R.id.progressBar)
        initProgressBarColor()
    }

    fun initProgressBarColor() {
        val color = context.resources.getColor(R.color.lego_color_008bff)
        val list = ColorStateList.valueOf(color) //这里是圆圈的颜色
        // A single-color list applies the same tint in every view state.
        progressBar?.indeterminateTintList = list
    }

    override fun onInitialized(kernel: RefreshKernel, height: Int, maxDragHeight: Int) {
    }

    override fun onStateChanged(refreshLayout: RefreshLayout, oldState: RefreshState, newState: RefreshState) {

    }


    override fun onMoving(isDragging: Boolean, percent: Float, offset: Int, height: Int, maxDragHeight: Int) {
        super.onMoving(isDragging, percent, offset, height, maxDragHeight)
    }

    override fun onFinish(layout: RefreshLayout, success: Boolean): Int {
        return super.onFinish(layout, success)
    }
}
