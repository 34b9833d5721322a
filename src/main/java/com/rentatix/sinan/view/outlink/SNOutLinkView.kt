/*
 * A dismissible link banner that is also a TemplateView. It shows a title and holds a URL. When a
 * listener is set, clicks on the close button and the root go to it. Otherwise the close button
 * hides the view, and a click on the root opens the URL through the template manager's link
 * starter and then hides the view. show() only logs, because the view is already visible from
 * construction.
 */
package com.rentatix.sinan.view.outlink

import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.cytavel.hellobikeatlas.R
import com.rentatix.sinan.engine.SNTemplateManager
import com.rentatix.sinan.engine.TemplateView
import com.rentatix.sinan.view.outlink.model.SNOutLinkBean

/**
 * The three-argument constructor is the primary one; the secondary constructors pass a null attrs
 * and style 0.
 */
class SNOutLinkView(context: Context, attrs: AttributeSet?, defStyleAttr: Int) :
    RelativeLayout(context, attrs, defStyleAttr), TemplateView {
    var mContext: Context? = null
    /**
     * Empty until setOutLinkData runs; a click before that passes "" to the listener or the link
     * starter.
     */
    var linkUrl = ""
    var listener: OnOutLinkListener? = null

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    init {
        init(context)
    }

    private fun init(context: Context) {
        this.mContext = context
        LayoutInflater.from(context).inflate(R.layout.sn_outlink_view, this)
        bindClickListeners()
        visibility = VISIBLE
    }

    private fun bindClickListeners() {
        // With ?., no click handler is bound if the inflated layout lacks this id.
        findViewById<ImageView>(cn.com.zrent.app.R.id.outlink_close_btn)?.setOnClickListener {
            if (listener != null) {
                listener?.onClose()
            } else {
                visibility = GONE
            }
        }

        // With a listener set, the view stays visible and the listener decides what happens;
        // without one, the URL opens first and then the view is hidden.
        findViewById<RelativeLayout>(cn.com.zrent.app.R.id.outlinkRootView)?.setOnClickListener {
            if (listener != null) {
                listener?.onLinkClicked(linkUrl)
            } else {
                SNTemplateManager.getInstance().linkStarter.openUrl(context, linkUrl)
                visibility = GONE
            }
        }
    }

    override fun getView(): View {
        return this
    }

    /**
     * Replaces any earlier listener. Once one is set, the built-in hiding and URL opening no
     * longer run.
     */
    fun setOnOutLinkListener(onOutLinkListener: OnOutLinkListener) {
        listener = onOutLinkListener
    }

    fun setOutLinkData(snOutLinkBean: SNOutLinkBean) {
        linkUrl = snOutLinkBean.linkUrl
        // Only the title is shown; the URL is stored for the later click.
        findViewById<TextView>(cn.com.zrent.app.R.id.outlink_title_tv).setText(snOutLinkBean.title)
    }

    override fun show() {
        Log.w("SNOutLinkView", "SNOutLinkView show behavior is do nothing")
    }

    interface OnOutLinkListener {
        fun onClose()
        fun onLinkClicked(linkUrl: String)
    }
}
