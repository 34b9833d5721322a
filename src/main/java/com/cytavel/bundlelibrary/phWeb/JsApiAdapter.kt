package com.cytavel.bundlelibrary.phWeb

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.webkit.WebView
import cn.com.zrent.app.R
import com.cytavel.bundlelibrary.share.base.model.entity.DirectSharePro
import com.cytavel.bundlelibrary.share.base.model.entity.EventSharePro
import com.cytavel.bundlelibrary.share.base.model.entity.RideSharePro
import com.cytavel.bundlelibrary.share.base.model.entity.SharePro
import com.cytavel.bundlelibrary.share.callback.JsShareCallback
import com.cytavel.bundlelibrary.share.shareView.IShareItemHandler
import com.cytavel.bundlelibrary.share.shareView.shareall.ShareAllView
import com.cytavel.bundlelibrary.share.shareView.sharehandler.DefaultShareResultListener
import com.cytavel.bundlelibrary.share.shareView.sharehandler.QrShareHandler
import com.cytavel.bundlelibrary.share.shareView.sharehandler.ShareCoreHandler

/**
 * What the web container's bridges ask of its page, done for PhWebFragment: shares (from the top
 * bar's right action, the share row, or a channel the page names), refresh and close.
 */
class JsApiAdapter(private val context: Context, private val view: View) {

    interface OnRightActionClickListener {
        fun onRightActionClick()
    }

    interface View {
        fun provideWebView(): WebView
        fun setRightAction(action: String?)
        fun setOnRightActionClickListener(listener: OnRightActionClickListener)
        fun shareLink(sharePro: DirectSharePro?)
        fun goBack()
        fun onRefresh()
        fun onClose()
    }

    /** The top bar's right action opens the ride's share page. */
    fun shareRide(sharePro: RideSharePro?) {
        sharePro ?: return
        view.setRightAction(context.getString(R.string.bl_share))
        view.setOnRightActionClickListener(object : OnRightActionClickListener {
            override fun onRightActionClick() {
                val intent = Intent()
                    .putExtra("orderGuid", sharePro.rideGuid)
                    .putExtra("createTime", sharePro.createTime)
                    .putExtra("pageIndex", 1)
                val page = if ("e".equals(sharePro.bikeType, ignoreCase = true))
                    "com.cytavel.ebike.business.rideshare.EBikeRideShareActivity"
                else
                    "com.cytavel.bike.business.rideshare.BikeRideShareActivity"
                intent.setClassName(context, page)
                startActivity(intent)
            }
        })
    }

    /** The top bar's right action shows the share row for the page's share. */
    fun shareEvent(sharePro: EventSharePro?) {
        sharePro ?: return
        view.setRightAction(context.getString(R.string.bl_share))
        view.setOnRightActionClickListener(object : OnRightActionClickListener {
            override fun onRightActionClick() {
                showShareView(sharePro, null)
            }
        })
    }

    fun shareDirect(sharePro: DirectSharePro?) {
        showShareView(sharePro ?: return, null)
    }

    /** Shares at once to the channel the page names (its tap type). */
    fun performShareLink(sharePro: DirectSharePro?) {
        sharePro ?: return
        handlerFor(sharePro, null).handleShare(sharePro.tapType)
    }

    fun shareDirectWithCallback(sharePro: DirectSharePro?, jsShareCallback: JsShareCallback?) {
        sharePro ?: return
        handlerFor(sharePro, jsShareCallback).handleShare(sharePro.tapType)
    }

    fun onRefresh() {
        view.provideWebView().reload()
    }

    fun onClose() {
        (context as? Activity)?.finish()
    }

    private fun showShareView(sharePro: SharePro, callback: JsShareCallback?) {
        val shareView = ShareAllView(context)
        shareView.setShareType(sharePro.shareParty)
        shareView.setShareHandler(coreHandler(sharePro, callback))
        val qrHandler = QrShareHandler(context)
        qrHandler.setQrShareInfo(sharePro.shareUrl, sharePro.qrShareBg)
        shareView.addItemHandler(qrHandler)
        val dialog = shareView.createDialog()
        shareView.setOnShareClickListener { _, _ -> dialog.dismiss() }
        dialog.show()
    }

    private fun handlerFor(sharePro: SharePro, callback: JsShareCallback?): IShareItemHandler {
        val core = coreHandler(sharePro, callback)
        return object : IShareItemHandler {
            override fun canHandle(shareType: Int) = true

            override fun handleShare(shareType: Int) {
                if (core.canHandle(shareType)) {
                    core.handleShare(shareType)
                } else if (shareType == 6) {
                    QrShareHandler(context).apply { setQrShareInfo(sharePro.shareUrl, sharePro.qrShareBg) }.handleShare(6)
                }
            }
        }
    }

    private fun coreHandler(sharePro: SharePro, callback: JsShareCallback?): ShareCoreHandler {
        val handler = ShareCoreHandler(context)
        if (sharePro.mediaType != 0) {
            handler.setMediaType(sharePro.mediaType)
        }
        handler.setShareInfo(if (sharePro.isPureText) sharePro.convertToPureTextShareInfo() else sharePro.convertToShareInfo())
        handler.setShareResultListener(object : DefaultShareResultListener(context) {
            override fun OnShareResult(shareType: Int, success: Boolean) {
                super.OnShareResult(shareType, success)
                callback?.onShareResult(shareType, success)
            }
        })
        return handler
    }

    private fun startActivity(intent: Intent) {
        try {
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        } catch (e: RuntimeException) {
            e.printStackTrace()
        }
    }
}
