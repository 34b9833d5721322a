/*
 * Shows a web page as a full-screen ad dialog whose url, hybrid behavior and listener come from
 * the Builder that newInstance attaches to the instance. initViews inflates the layout and hooks
 * the web view's load callbacks, initParams then finds that web view in rootView to set up hybrid
 * handling and load the url, and setupDialogConfig stretches the window. The isShow flag, set on
 * the first successful load, decides whether a load error closes the dialog.
 */
package com.cytavel.advertbundle.operationdialog.dialogfactory.actions.view

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.graphics.Bitmap
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.widget.RelativeLayout

import androidx.appcompat.widget.AppCompatImageView

import cn.com.zrent.app.R

import com.cytavel.advertbundle.hybrid.behavior.HybridAdvertBehavior
import com.cytavel.advertbundle.operationdialog.basedialog.ActionBaseDialog
import com.cytavel.advertbundle.operationdialog.basedialog.AdBuilder
import com.cytavel.advertbundle.view.AdWebView

class ActionFullScreenDialog(context: Context) :
        ActionBaseDialog(Gravity.CENTER, false, context) {
    // The builder passed to newInstance for this dialog; read by the dialog after creation
    private var builder: Builder? = null

    // Set once the page has loaded; load errors after that keep the dialog open
    private var isShow = false
    
    override fun getDialogChangedListener() = builder?.adDialogChangedListener
    
    /**
     * Depends on rootView already holding the layout from initViews; if the lookup finds nothing,
     * the safe call skips hybrid setup and loading.
     */
    override fun initParams() {
        rootView?.findViewById<AdWebView>(R.id.webView)?.run {
            // The builder's context must be an Activity; any other context, or no builder, makes
            // this cast throw.
            initHybrid(builder?.context as Activity, builder?.hybridAdvertBehavior)
            // A null url loads an empty string instead.
            loadUrl(builder?.url ?: "")
        }
    }
    
    override fun initViews(): View? {
        val childView = View.inflate(builder?.context, com.cytavel.hellobikeatlas.R.layout.ad_dialog_action_full_screen, null)
        
        childView.findViewById<AdWebView>(R.id.webView)
                .setWebClientListener(object : AdWebView.AdWebClientListener {
                    // Swaps the loading close button for the page's own close button and hides the
                    // loading overlay once the page has loaded.
                    override fun onLoadingSuccess(webView: WebView?, url: String?) {
                        isShow = true
                        childView.findViewById<AppCompatImageView>(R.id.adDialogClose).visibility = View.GONE
                        childView.findViewById<RelativeLayout>(R.id.loadingLayout).visibility = View.GONE
                        childView.findViewById<AppCompatImageView>(R.id.actionDialogClose).visibility = View.VISIBLE
                        
                    }
                    
                    override fun onLoadingUrl(url: String?) = Unit
                    override fun onPageLoading(webView: WebView?, newProgress: String?) = Unit
                    override fun onPageStarted(webView: WebView?, url: String?, favicon: Bitmap?) = Unit
                    
                    // Both error callbacks close the dialog only while nothing has loaded yet, so
                    // an error after onLoadingSuccess leaves the visible page open.
                    override fun onReceivedError(view: WebView?, errorCode: Int, description: String?, failingUrl: String?) {
                        if (!isShow) dismiss()
                    }
                    
                    override fun onReceivedError(webview: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
                        if (!isShow) dismiss()
                    }
                    
                    
                })
        
        // Both close buttons dismiss the dialog, so the user can leave before and after loading.
        childView.findViewById<AppCompatImageView>(R.id.adDialogClose).setOnClickListener { dismiss() }
        childView.findViewById<AppCompatImageView>(R.id.actionDialogClose).setOnClickListener { dismiss() }
        return childView
    }
    
    /**
     * MATCH_PARENT for both sizes makes the window fill the screen; does nothing when the dialog
     * or its window is null.
     */
    override fun setupDialogConfig(dialog: Dialog?) {
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    }
    
    companion object {
        @JvmStatic
        fun newInstance(builder: Builder): ActionFullScreenDialog {
            // The builder is stored on the new dialog, which reads its url, behavior and listener
            // from its own builder field.
            return ActionFullScreenDialog(builder.context).also { it.builder = builder }
        }
    }
    
    class Builder(context: Context) : AdBuilder(context) {
        var hybridAdvertBehavior: HybridAdvertBehavior? = null
        
        var url: String? = null
        
        
        fun setHybridAdvertBehavior(hybrid: HybridAdvertBehavior): Builder {
            this.hybridAdvertBehavior = hybrid
            return this
        }
        
        fun setUrl(url: String): Builder {
            this.url = url
            return this
        }
        
        
        override fun create(): ActionFullScreenDialog {
            return newInstance(this)
        }
        
    }
}
