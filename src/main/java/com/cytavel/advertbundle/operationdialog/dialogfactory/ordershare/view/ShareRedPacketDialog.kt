/*
 * Shows a centered share dialog whose layout depends on the content bean's shareEntry. A value of
 * 1 gives a two-button layout whose share button opens a separate share sheet. A value of 2 gives
 * inline WeChat, Moments and close buttons. The Builder collects the content bean, image, click
 * listener, page id and tracking map, and newInstance attaches it to the dialog. initViews
 * inflates the layout and wires the buttons, and initParams fills in the image and title texts.
 * Every share path calls onShare, which builds a ShareInfo from the bean, tags the link with its
 * channel and passes it to ShareCoreHandler.
 */
package com.cytavel.advertbundle.operationdialog.dialogfactory.ordershare.view

import android.app.Dialog
import android.content.Context
import android.graphics.drawable.Drawable
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.StyleRes
import cn.com.zrent.app.R
import com.cheyaoshi.ckshare.ShareInfo
import com.cytavel.ads.utils.EncodeUtils
import com.cytavel.advertbundle.operationdialog.basedialog.ActionBaseDialog
import com.cytavel.advertbundle.operationdialog.basedialog.AdBuilder
import com.cytavel.advertbundle.operationdialog.basedialog.AdDialogChangedListener
import com.cytavel.advertbundle.operationdialog.dialogfactory.ordershare.model.entity.PageContentBean
import com.cytavel.advertbundle.utils.AdUbtUtils
import com.cytavel.advertbundle.utils.AdvertH5Helper
import com.cytavel.bundlelibrary.share.shareView.shareall.ShareAllView
import com.cytavel.bundlelibrary.share.shareView.sharehandler.ShareCoreHandler
import com.cytavel.ui.util.NoDoubleClickListener
import java.util.HashMap

class ShareRedPacketDialog(context: Context, @StyleRes themeResId: Int) : ActionBaseDialog(Gravity.CENTER, true, context, themeResId) {

    /**
     * Only newInstance assigns this, so a dialog built with the plain constructor throws
     * UninitializedPropertyAccessException on its first access.
     */
    private lateinit var mBuilder: Builder
    /**
     * initViews assigns this from whichever layout it inflates. It stays null when shareEntry is
     * neither 1 nor 2, so initParams then sets no image.
     */
    private var imageView: ImageView? = null

    /**
     * Each setter returns the builder through apply so calls can be chained, and create hands the
     * finished builder to newInstance.
     */
    public class Builder(context: Context) : AdBuilder(context) {

        var pageContentBean: PageContentBean? = null
        var drawable: Drawable? = null
        var shareClickListener: OrderShareClickListener? = null
        /**
         * Sent as the page id of the tracking events raised in showShareView. It stays empty
         * unless setPageId is called.
         */
        var pageId=""
        /**
         * Extra tracking parameters. showShareView writes mode_id and page_id into this same map
         * object, so the caller's map is changed as well.
         */
        var hashMap:HashMap<String,String>? = null

        override fun create(): ShareRedPacketDialog {
            return newInstance(this)
        }

        public fun setPageContentBean(pageContentBean: PageContentBean) =
                apply { this.pageContentBean = pageContentBean }

        public fun setDrawable(drawable: Drawable?) =
                apply { this.drawable = drawable }

        public fun setShareClickListener(shareClickListener: OrderShareClickListener?) =
                apply { this.shareClickListener = shareClickListener }

        public fun setPageId(pageId: String) =
            apply { this.pageId = pageId }
        public fun setHashMap(hashMap: HashMap<String,String>) =
            apply { this.hashMap = hashMap }
    }

    override fun getDialogChangedListener(): AdDialogChangedListener? {
        return mBuilder.adDialogChangedListener
    }

    interface OrderShareClickListener {
        fun onUbtEvent(contentId:String)
    }

    /**
     * Returns null when no content bean was set, and otherwise the bean's popSwitch as given.
     */
    fun getPopupSwitch(): Boolean? {
        val pageContentBean = mBuilder.pageContentBean?:return null
        return pageContentBean.popSwitch
    }

    override fun initParams() {

        // Without a content bean nothing is filled in. initViews also returns null in that case.
        val pageContentBean = mBuilder.pageContentBean ?: return
        if (mBuilder.drawable != null) {
            imageView?.setImageDrawable(mBuilder.drawable!!)
        }

        // Only the shareEntry 1 layout gets the three title parts. The safe calls skip any view
        // that rootView does not contain.
        if(pageContentBean.shareEntry == 1){
            rootView?.findViewById<TextView>(R.id.textViewTitleTextPre)?.text = pageContentBean.dialog2TitleTextPre
            rootView?.findViewById<TextView>(R.id.textViewTitleTextMiddle)?.text = pageContentBean.dialog2TitleTextMiddle
            rootView?.findViewById<TextView>(R.id.textViewTitleTextEnd)?.text = pageContentBean.dialog2TitleTextEnd
        }
    }

    override fun initViews(): View? {
        // Any shareEntry other than 1 or 2, including a null bean, produces no view.
        val adView:View? = when(mBuilder.pageContentBean?.shareEntry){
            1 -> {
                val view = View.inflate(mBuilder.context, com.cytavel.hellobikeatlas.R.layout.ad_dialog_share_redpacket_no_channel, null)
                imageView = view.findViewById(R.id.iconImage)
                // Reports the click event, then opens the share sheet with the same id, which
                // becomes mode_id in the tracking map.
                view.findViewById<TextView>(R.id.click_right).setOnClickListener(object :NoDoubleClickListener(){
                    override fun onNoDoubleClick(v: View) {
                        mBuilder.shareClickListener?.onUbtEvent("spinviter_sharepachetsbutton_app")
                        showShareView("spinviter_sharepachetsbutton_app")
                    }
                })
                view.findViewById<TextView>(R.id.click_left).setOnClickListener(object :NoDoubleClickListener(){
                    override fun onNoDoubleClick(v: View) {
                        mBuilder.shareClickListener?.onUbtEvent("spinviter_sharepachets_cancelbutton_app")
                        dismiss()
                    }
                })
                view
            }
            2 -> {
                val view = View.inflate(context, com.cytavel.hellobikeatlas.R.layout.ad_dialog_share_redpacket_channel, null)
                imageView = view.findViewById(R.id.iconImage)

                view.findViewById<ImageView>(R.id.closeImg).setOnClickListener(object : NoDoubleClickListener() {
                    override fun onNoDoubleClick(v: View) {
                        mBuilder.shareClickListener?.onUbtEvent("spinviter_share_shutupbutton_app")
                        dismiss()
                    }
                })
                // Share type 1 is tagged shareResource=0 and type 2 is tagged shareResource=1 in
                // onShare. The share starts before the click event is reported.
                view.findViewById<LinearLayout>(R.id.share_wx).setOnClickListener(object : NoDoubleClickListener() {
                    override fun onNoDoubleClick(v: View) {
                        onShare(1)
                        mBuilder.shareClickListener?.onUbtEvent("spinviter_share_wechat_app")
                    }
                })
                view.findViewById<LinearLayout>(R.id.share_line).setOnClickListener(object : NoDoubleClickListener() {
                    override fun onNoDoubleClick(v: View) {
                        onShare(2)
                        mBuilder.shareClickListener?.onUbtEvent("spinviter_share_wechatmoments_app")
                    }
                })
                view
            }
            else -> null
        }
        return adView
    }

    /**
     * Fixes only the width, to the padding_300 dimension converted to pixels. The height stays
     * whatever the window attributes already hold.
     */
    override fun setupDialogConfig(dialog: Dialog?) {

        dialog?.apply {
            window?.apply {
                val params = attributes
                params.width = context.resources.getDimensionPixelSize(com.cytavel.hellobikeatlas.R.dimen.padding_300)
                attributes = params
            }
        }
    }

    /**
     * Copies the bean's text, thumbnail and link into a new ShareInfo. The mini-program fields
     * come from shareConfig.
     */
    private fun initShareInfo(pageContentBean: PageContentBean): ShareInfo {
        val shareInfo = ShareInfo()
        shareInfo.title = pageContentBean.shareTitle
        shareInfo.desc = pageContentBean.shareDesc
        shareInfo.imageUrl = pageContentBean.shareThumb
        shareInfo.shareUrl = pageContentBean.shareUrl
        shareInfo.miniProgramUserName = pageContentBean.shareConfig?.shareMiniGramOriginId
        if (pageContentBean.shareUrl!=null) {
            shareInfo.miniProgramPath =
                pageContentBean.shareConfig?.miniPath + EncodeUtils.urlEncode(pageContentBean.shareUrl + if((pageContentBean.shareUrl!!.contains("?"))) "&auth=1&originUrl=1" else "?auth=1&originUrl=1" )
        }
        // The thumbnail is swapped for wxMiniImg only when the config carries both a mini path and
        // an origin id.
        if (pageContentBean.shareConfig!=null&&pageContentBean.shareConfig?.miniPath!=null&&pageContentBean.shareConfig?.shareMiniGramOriginId!=null) {
            shareInfo.imageUrl =
                pageContentBean.shareConfig?.wxMiniImg
        }
        return shareInfo
    }
    /**
     * Returns silently without a content bean.
     */
    private fun onShare(shareType: Int) {
        val pageContentBean = mBuilder.pageContentBean?:return
        val shareInfo = initShareInfo(pageContentBean)
        shareInfo.shareType = shareType
        var shareUrl = shareInfo.shareUrl
        // Tag the share link with the channel it is shared through
        when (shareType) {
            1 -> {
                shareInfo.shareUrl = AdvertH5Helper.addUrlParam(shareUrl, "shareResource", "0")
            }
            2 -> {
                shareInfo.shareUrl = AdvertH5Helper.addUrlParam(shareUrl, "shareResource", "1")
            }
        }
        // A new handler is created for each share, using the dialog's context.
        val shareHandler = ShareCoreHandler(context)
        shareHandler.setShareInfo(shareInfo)
        shareHandler.share(shareType, 5)
    }


    /**
     * Offers share types 1 and 2 in the share sheet. Choosing one shares through onShare, tracks a
     * click with an event id specific to that type, and closes only the sheet, leaving this dialog
     * open.
     */
    private fun showShareView(id:String) {
        val hashMap = mBuilder.hashMap
        hashMap?.put("mode_id",id)
        hashMap?.put("page_id",mBuilder.pageId)
        val shareAllView = ShareAllView(context)
        val commonDialog = shareAllView.createDialog()
        val mConfigActionShareList = ArrayList<Int>()
        mConfigActionShareList.add(1)
        mConfigActionShareList.add(2)
        shareAllView.setShareType(mConfigActionShareList)
        shareAllView.setOnShareClickListener { shareType, shareTo ->
            onShare(shareType)
            when (shareType) {
                1 -> {
                    AdUbtUtils.trackClick("platform", mBuilder.pageId, "spinviter_share_wechat_app", hashMap)
                }
                2 -> {
                    AdUbtUtils.trackClick("platform", mBuilder.pageId, "commonsharing_app_wechatmoments", hashMap)
                }
            }
            commonDialog.dismiss()
        }
        commonDialog.show()
        // Exposure is tracked after show, with the map already holding mode_id and page_id. If no
        // map was set, null is passed.
        AdUbtUtils.trackExposure("platform", mBuilder.pageId, "commonsharing_app", "commonsharing_app",hashMap)
    }



    companion object {
        @JvmStatic
        public fun newInstance(builder: Builder) = ShareRedPacketDialog(builder.context, R.style.loadingdialog).apply { mBuilder = builder }
    }
}
