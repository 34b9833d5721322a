/*
 * Shows a centered dialog with an AdWebView that loads a url using a hybrid behavior, and keeps a
 * loading layout up until the page reports success. Builder gathers the url and behavior, and
 * newInstance binds the builder to a new dialog, which then reads its context, url and listener
 * from it. initViews inflates the layout and wires the web client listener and both close buttons.
 * initParams finds the same web view, sets up the hybrid bridge and starts the load. The isShow
 * flag is shared by the load callbacks, so a load error closes the dialog only before the first
 * success.
 */
package com.cytavel.advertbundle.operationdialog.dialogfactory.actions.view

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.graphics.Bitmap
import android.view.Gravity
import android.view.View
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.widget.FrameLayout
import androidx.annotation.Nullable
import androidx.appcompat.widget.AppCompatImageView
import com.cytavel.advertbundle.hybrid.behavior.HybridAdvertBehavior
import com.cytavel.advertbundle.operationdialog.basedialog.ActionBaseDialog
import com.cytavel.advertbundle.operationdialog.basedialog.AdBuilder
import com.cytavel.advertbundle.operationdialog.basedialog.AdDialogChangedListener
import com.cytavel.advertbundle.view.AdWebView

/**
 * 活动半屏弹窗
 */
class ActionHalfScreenDialog(context: Context) : ActionBaseDialog(Gravity.CENTER, true, context = context) {

    /**
     * Its setters return the same builder, so calls can be chained before create().
     */
    class Builder(context: Context) : AdBuilder(context) {
        override fun create(): ActionHalfScreenDialog {
            // Hands this builder to newInstance, which gives it to the new dialog to read.
            return ActionHalfScreenDialog.newInstance(this)
        }

        var url :String?=null
        fun setUrl(@Nullable url:String): Builder {
            this.url =url
            return this
        }
        /**
         * Passed to initHybrid in initParams along with the builder's context; a null value is
         * passed through unchanged.
         */
        var hybridAdvertBehavior : HybridAdvertBehavior?=null
        fun setHybridAdvertBehavior(hybrid : HybridAdvertBehavior): Builder {
            this.hybridAdvertBehavior =hybrid
            return this
        }
    }

    /**
     * Holds the builder this instance reads its url, context and listener from.
     */
    private var builder: Builder? = null

    companion object {
        @JvmStatic
        fun newInstance(builder: Builder): ActionHalfScreenDialog {
            // The builder is set only after the constructor returns, so code that runs inside the
            // constructor sees a null builder.
            return ActionHalfScreenDialog(builder.context).also { it.builder = builder }
        }
    }

    /**
     * Yields null when no builder is attached, as with a dialog made through the plain
     * constructor.
     */
    override fun getDialogChangedListener(): AdDialogChangedListener? {
        return builder?.adDialogChangedListener
    }

    // 页面加载成功后为 true，之后的加载错误不再关闭弹窗
    private var isShow = false

    /**
     * Looks up the web view under rootView and starts the load; does nothing if rootView or the
     * view is missing.
     */
    override fun initParams() {
        rootView?.apply {
            val webView = findViewById<AdWebView?>(cn.com.zrent.app.R.id.webView)
            webView?.apply {
                // The cast throws unless the builder's context is an Activity, and it also fails
                // when there is no builder.
                initHybrid(builder?.context as Activity , builder?.hybridAdvertBehavior)
                // A null url becomes an empty string, so loadUrl is still called.
                loadUrl(builder?.url ?: "")
            }
        }
    }

    override fun initViews(): View? {
        // Inflated without a parent and returned at the end, so the listeners set below are on
        // this view tree.
        val childView = View.inflate(builder?.context, com.cytavel.hellobikeatlas.R.layout.ad_dialog_action_half_screen, null)
        childView.findViewById<AdWebView>(cn.com.zrent.app.R.id.webView).apply {
            setWebClientListener(object : AdWebView.AdWebClientListener {
                override fun onLoadingSuccess(view: WebView?, url: String?) {
                    isShow = true
                    // The first success sets isShow, then swaps the loading layout for the web
                    // view and shows the action close button.
                    childView.findViewById<FrameLayout>(cn.com.zrent.app.R.id.loadingLayout).visibility = View.GONE
                    childView.findViewById<AdWebView>(cn.com.zrent.app.R.id.webView).visibility = View.VISIBLE
                    childView.findViewById<AppCompatImageView>(cn.com.zrent.app.R.id.actionDialogClose).visibility = View.VISIBLE
                }

                override fun onLoadingUrl(url: String?) {}
                override fun onPageLoading(view: WebView?, url: String?) {}
                override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {}

                // Two overloads cover the older and newer error signatures. Both close the dialog
                // only while nothing has loaded yet, so an error after a successful load leaves
                // the page open.
                override fun onReceivedError(view: WebView?, errorCode: Int, description: String?, failingUrl: String?) {
                    if (!isShow) {
                        dismiss()
                    }
                }

                override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
                    if (!isShow) {
                        dismiss()
                    }
                }
            })
        }
        // Either close button dismisses the dialog, but only actionDialogClose is made visible by
        // the success callback.
        childView.findViewById<AppCompatImageView>(cn.com.zrent.app.R.id.adDialogClose).setOnClickListener {
            dismiss()
        }

        childView.findViewById<AppCompatImageView>(cn.com.zrent.app.R.id.actionDialogClose).setOnClickListener {
            dismiss()
        }
        return childView
    }

    /**
     * Taps outside the dialog do not close it.
     */
    override fun setupDialogConfig(dialog: Dialog?) {
        dialog?.setCanceledOnTouchOutside(false)
    }
}
