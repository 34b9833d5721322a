/*
 * Provides a default list footer that inflates its layout lazily and switches between a loading
 * spinner with text and a plain no-load message.
 */
package com.cytavel.library.lego.support

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import com.cytavel.hellobikeatlas.R
import com.cytavel.library.lego.core.IFooterHolder

/**
 * 底部默认的footer
 */
open class LegoFooter(val parent: ViewGroup) : IFooterHolder {

    private val footerView: View by lazy {
        LayoutInflater.from(parent.context).inflate(R.layout.lego_footer_layout, parent, false)
    }

    private var progressBar: ProgressBar? = null
    private var contentTextView: TextView? = null

    /**
     * show and hide act only on the views found here, so they do nothing until getView has run.
     */
    override fun getView(): View {
        progressBar = footerView.findViewById(cn.com.zrent.app.R.id.loading_progress)
        contentTextView = footerView.findViewById(cn.com.zrent.app.R.id.contentTv)
        return footerView
    }

    /**
     * Hides the spinner and sets the no-load text.
     */
    override fun show() {
        progressBar?.visibility = View.GONE
        contentTextView?.setText(cn.com.zrent.app.R.string.lego_footer_no_load)
    }

    /**
     * Shows the spinner together with the loading text.
     */
    override fun hide() {
        progressBar?.visibility = View.VISIBLE
        contentTextView?.setText(cn.com.zrent.app.R.string.lego_footer_loading)
    }
}
