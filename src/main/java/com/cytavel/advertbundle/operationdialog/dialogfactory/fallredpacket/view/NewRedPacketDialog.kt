/*
 * Shows a centered red-packet award dialog whose header, colors, buttons and award list come from
 * a Builder and its page-content bean. The Builder is stored right after construction, and every
 * later step reads it through a null-safe call. initViews inflates the layout and wires the click
 * handlers, while initParams fills the views: header image or Lottie animation, content tint,
 * button row, cover strip and list adapter. Button clicks go to two listeners, the Builder's
 * dialogClickListener and the one set with setUserOperationListener. A later upDateDialogInfo call
 * sets isReceived, then either closes the dialog with a toast or refreshes the list and switches
 * the buttons to their after-receiving text and style.
 */
package com.cytavel.advertbundle.operationdialog.dialogfactory.fallredpacket.view

import android.animation.ValueAnimator
import android.app.Dialog
import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.annotation.ColorRes
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import cn.com.zrent.app.R
import com.airbnb.lottie.LottieAnimationView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.animation.GlideAnimation
import com.bumptech.glide.request.target.SimpleTarget
import com.chad.library.adapter.base.BaseQuickAdapter
import com.cytavel.ads.ext.OnLazyClickListener
import com.cytavel.ads.ext.dp2px
import com.cytavel.ads.utils.DpUtils
import com.cytavel.ads.widget.SafeLottieAnimationView
import com.cytavel.advertbundle.operationdialog.basedialog.ActionBaseDialog
import com.cytavel.advertbundle.operationdialog.basedialog.AdBuilder
import com.cytavel.advertbundle.operationdialog.basedialog.AdDialogChangedListener
import com.cytavel.advertbundle.operationdialog.dialogfactory.fallredpacket.model.entity.AwardBean
import com.cytavel.advertbundle.operationdialog.dialogfactory.fallredpacket.model.entity.NewPageContentBean
import com.cytavel.advertbundle.operationdialog.dialogfactory.fallredpacket.model.entity.StyleBean
import com.cytavel.advertbundle.operationdialog.dialogfactory.fallredpacket.view.adapter.ColorUtils
import com.cytavel.advertbundle.operationdialog.dialogfactory.fallredpacket.view.adapter.NewRedPacketListAdapter
import com.cytavel.advertbundle.view.AdMaxHeightRecyclerView
import com.cytavel.android.component.logger.core.HiLogger
import com.cytavel.bundlelibrary.util.WebStarter
import com.cytavel.imageloader.ImageLoaderManager
import com.cytavel.imageloader.ImageStrategy
import com.cytavel.imageloader.constant.Config
import com.cytavel.magiccube.utils.LottieHelper
import com.cytavel.support.kotlin.extensions.getViewString
import com.cytavel.support.kotlin.extensions.hide
import com.cytavel.support.kotlin.extensions.show
import com.cytavel.ui.widget.HMUIToast

class NewRedPacketDialog(context: Context) :
        ActionBaseDialog(Gravity.CENTER, true, context) {

    companion object {
        @JvmStatic
        fun newInstance(builder: Builder): NewRedPacketDialog {
            // The builder is assigned inside apply after the constructor returns, so any code that
            // runs during construction sees a null builder.
            return NewRedPacketDialog(builder.context).apply { this.builder = builder }
        }
    }

    /**
     * Every read goes through ?., so a dialog created without newInstance keeps the layout's
     * default views and has no listeners.
     */
    private var builder: Builder? = null

    /**
     * Stays false until upDateDialogInfo gets a non-null list. It picks the before or after button
     * text and style in setBtn, and it is passed to onReceive and onRefuse.
     */
    private var isReceived = false

    var packetPageContentBean: NewPageContentBean? = null

    /**
     * Within this class the callback is only stored and returned, never invoked.
     */
    private var receieveCallBack: ReceieveCallback? = null

    private var userClickListener: FallRedPacketDialogClickListener? = null

    /**
     * Hands the base dialog the change listener held by the Builder, or null when no builder is
     * set.
     */
    override fun getDialogChangedListener(): AdDialogChangedListener? {
        return builder?.adDialogChangedListener
    }

    fun getRecieveCallback(): ReceieveCallback? {
        return receieveCallBack
    }

    fun setReceieveCallback(receieveCallBack: ReceieveCallback) {
        this.receieveCallBack = receieveCallBack
    }

    override fun initParams() {
        packetPageContentBean = builder?.redPacketPageContentBean

        // The header is only filled when the Builder carries a drawable and topImgJson is
        // non-null. A URL ending in ".gif" is loaded from the network, and any other value shows
        // the Builder's drawable.
        builder?.drawable?.let { drawable ->

            rootView?.findViewById<AppCompatImageView>(R.id.imageHeader)
                ?.let { imageHeader ->

                    packetPageContentBean?.let { page ->
                        page.topBgNew?.topImgJson?.let {
                            // "x.gif" loads the URL. "x.png" and "x.json" both show the drawable,
                            // but for ".json" the image view is hidden again below.
                            if (it.endsWith(".gif")) {
                                ImageLoaderManager.loadImageToView(
                                    ImageStrategy.setFileRes(0)
                                        .setScaleType(Config.SCALE.FIT_CENTER)
                                        .setUrl(page.topBgNew?.topImgJson), imageHeader
                                )
                            } else {
                                imageHeader.setImageDrawable(drawable)
                            }
                        }
                    }

                }
        }

        // Tints the content panel with the redPacketColor style. The ff4747 resource is the
        // fallback for the start, end and plain colors when a given color value can't be used.
        setDrawableFromStyle(
            packetPageContentBean?.topBgNew?.redPacketColor, rootView
                ?.findViewById<LinearLayout>(R.id.layoutContent), true,
            R.color.ad_color_ff4747,
            R.color.ad_color_ff4747,
            R.color.ad_color_ff4747
        )

        // A ".json" header swaps the image view for the Lottie view and loads the animation from
        // the same string. If no composition loads, the Lottie view stays visible but empty.
        if (packetPageContentBean?.topBgNew?.topImgJson?.endsWith(".json") == true) {
            rootView?.findViewById<AppCompatImageView>(R.id.imageHeader)?.hide()
            rootView?.findViewById<SafeLottieAnimationView>(R.id.lottieHeader)?.show()
            LottieHelper.loadComposition(context, packetPageContentBean?.topBgNew?.topImgJson
                ?: "") { composition ->
                if (composition == null) {
                    return@loadComposition
                }
                rootView?.findViewById<LottieAnimationView>(R.id.lottieHeader)
                    ?.apply {
                        // Loops the header animation until the view is gone.
                        repeatCount = ValueAnimator.INFINITE
                        setComposition(composition)
                        playAnimation()
                    }
            }
        }
        // With automatic prize sending there is nothing to claim, so the button row is hidden and
        // the close icon shown. Otherwise the row is shown and setBtn fills it. setCover runs next
        // and may show the row again.
        if (builder?.autoSendPrize == true) {
            rootView?.findViewById<LinearLayout>(R.id.layoutBtn)
                ?.hide()
            rootView?.findViewById<AppCompatImageView>(R.id.dialogCloseView)
                ?.show()
        } else {
            rootView?.findViewById<LinearLayout>(R.id.layoutBtn)
                ?.show()
            setBtn()
        }
        // This runs after the branch above, so its visibility and size for layoutBtn win over the
        // ones just set.
        setCover(packetPageContentBean?.footBg)
        rootView?.findViewById<AdMaxHeightRecyclerView>(R.id.recyclerView)?.let { rv ->
            rv.layoutManager = LinearLayoutManager(context)
            // Falls back to an empty list when there is no builder. The nullable autoSendPrize is
            // passed to the adapter as is.
            val adapter =
                NewRedPacketListAdapter(builder?.awardList ?: arrayListOf(), builder?.autoSendPrize)
            adapter.mTopInter = builder?.reportInter
            packetPageContentBean?.topBgNew?.btnUseBg?.let {
                // The !! holds because the enclosing let only runs when btnUseBg is non-null.
                adapter.bindUseBtn(packetPageContentBean?.topBgNew?.btnUseBg!!)
            }
            // The same listener also serves as the adapter's item-click listener, since its
            // interface extends OnItemClickListener.
            builder?.dialogClickListener?.let { adapter.setOnClickListener(it) }

            rv.adapter = adapter
        }

    }

    /**
     * Inflates with the builder's context. Each handler below reads isReceived and
     * packetPageContentBean when clicked, not when wired, so they see values set later by
     * initParams or upDateDialogInfo.
     */
    override fun initViews(): View? {

        return View.inflate(builder?.context, com.cytavel.hellobikeatlas.R.layout.ad_dialog_new_red_packet, null)
            .apply {
                // Refuse tells both listeners whether the award was already received, then closes
                // the dialog.
                findViewById<AppCompatTextView>(R.id.refuseBtn)
                    .setOnClickListener(object : OnLazyClickListener {
                        override fun onLazyClick(view: View) {
                            builder?.dialogClickListener?.onRefuse(isReceived)
                            userClickListener?.onRefuse(isReceived)
                            dismiss()
                        }
                    })
                findViewById<AppCompatTextView>(R.id.receiveBtn)
                    .setOnClickListener(object : OnLazyClickListener {
                        // Receive notifies both listeners but does not dismiss. The dialog stays
                        // open until upDateDialogInfo, refuse or close ends it.
                        override fun onLazyClick(view: View) {
                            builder?.dialogClickListener?.onReceive(
                                isReceived,
                                packetPageContentBean?.showTemporary(),
                                packetPageContentBean?.getBtnAfterAppLink
                            )
                            userClickListener?.onReceive(
                                isReceived, packetPageContentBean?.showTemporary(),
                                packetPageContentBean?.getBtnAfterAppLink
                            )
                        }
                    })
                findViewById<AppCompatImageView>(R.id.imageHeader)
                    .setOnClickListener(object : OnLazyClickListener {
                        override fun onLazyClick(view: View) {
                            packetPageContentBean?.let {
                                // Jumps only when the page says the header is clickable and an app
                                // target URL exists. Otherwise the tap does nothing.
                                if (it.judgeClickable(it.topBgNew?.clickType)) {
                                    it.topBgNew?.targetUrl?.app?.let { url ->
                                        builder?.onDialogOtherClickListener?.onHeaderImageClick()
                                        WebStarter.create(this@NewRedPacketDialog.context).setUrl(url).start()
                                        dismiss()
                                    }
                                }
                            }
                        }
                    })

                findViewById<SafeLottieAnimationView>(R.id.lottieHeader)
                    .setOnClickListener(object : OnLazyClickListener {
                        override fun onLazyClick(view: View) {
                            packetPageContentBean?.let {
                                if (it.judgeClickable(it.topBgNew?.clickType)) {
                                    it.topBgNew?.targetUrl?.app?.let { url ->
                                        WebStarter.create(this@NewRedPacketDialog.context).setUrl(url).start()
                                        dismiss()
                                    }
                                }
                            }
                        }
                    })
                // Shown in automatic mode and when there is no refuse button. It notifies both
                // listeners and closes.
                findViewById<AppCompatImageView>(R.id.dialogCloseView)
                    .setOnClickListener(object : OnLazyClickListener {
                        override fun onLazyClick(view: View) {
                            builder?.dialogClickListener?.onCloseDialog()
                            userClickListener?.onCloseDialog()
                            dismiss()
                        }
                    })
            }
    }

    fun setUserOperationListener(listener: FallRedPacketDialogClickListener) {
        userClickListener = listener
    }

    /**
     * Sizes the bottom strip and list by mode and award count. Example: 5 awards without auto-send
     * gives a 60dp button row, a 30dp bottom margin and 28dp bottom padding. With 2 awards it
     * gives a 58dp margin and no padding. With auto-send, 5 awards give a 43dp cover strip with
     * both buttons hidden, and 2 awards hide the row.
     */
    private fun setCover(styleBean: StyleBean?) {
        if (builder == null || builder?.awardList == null) {
            return
        }
        if (builder?.autoSendPrize == true) {

            // The cutoff is more than three awards, so 4 awards take this branch and 3 do not.
            if (builder!!.awardList.size > 3) {
                rootView?.findViewById<LinearLayout>(R.id.layoutBtn)
                    ?.show()
                rootView?.findViewById<AppCompatTextView>(R.id.receiveBtn)
                    ?.hide()
                rootView?.findViewById<AppCompatTextView>(R.id.refuseBtn)
                    ?.hide()
                rootView?.findViewById<LinearLayout>(R.id.layoutBtn)
                    ?.apply {
                        layoutParams?.height = DpUtils.dp2px(43f)
                        background = ContextCompat.getDrawable(this@NewRedPacketDialog.context, R.drawable.couponcover_bg)
                    }
                (rootView?.findViewById<AdMaxHeightRecyclerView>(R.id.recyclerView)
                    ?.layoutParams as FrameLayout.LayoutParams).setMargins(
                    DpUtils.dp2px(10f),
                    DpUtils.dp2px(6f),
                    DpUtils.dp2px(10f),
                    DpUtils.dp2px(30f)
                )
                rootView?.findViewById<AdMaxHeightRecyclerView>(R.id.recyclerView)
                    ?.apply { setPadding(0, 0, 0, DpUtils.dp2px(8f)) }
            } else {
                rootView?.findViewById<AdMaxHeightRecyclerView>(R.id.recyclerView)
                    ?.apply { setPadding(0, 0, 0, 0) }
                rootView?.findViewById<LinearLayout>(R.id.layoutBtn)
                    ?.hide()
            }
        } else {
            rootView?.findViewById<LinearLayout>(R.id.layoutBtn)
                ?.show()
            // The non-auto row is always shown at 60dp with the button background, whatever the
            // award count.
            rootView?.findViewById<LinearLayout>(R.id.layoutBtn)?.apply {
                layoutParams?.height = DpUtils.dp2px(60f)
                background = ContextCompat.getDrawable(this@NewRedPacketDialog.context, R.drawable.couponbtn_bg)
            }
            if (builder!!.awardList.size > 3) {
                (rootView?.findViewById<AdMaxHeightRecyclerView>(R.id.recyclerView)
                    ?.layoutParams as FrameLayout.LayoutParams).setMargins(
                    DpUtils.dp2px(10f),
                    DpUtils.dp2px(6f),
                    DpUtils.dp2px(10f),
                    DpUtils.dp2px(30f)
                )
                rootView?.findViewById<AdMaxHeightRecyclerView>(R.id.recyclerView)
                    ?.apply { setPadding(0, 0, 0, DpUtils.dp2px(28f)) }
            } else {
                (rootView?.findViewById<AdMaxHeightRecyclerView>(R.id.recyclerView)
                    ?.layoutParams as FrameLayout.LayoutParams).setMargins(
                    DpUtils.dp2px(10f),
                    DpUtils.dp2px(6f),
                    DpUtils.dp2px(10f),
                    DpUtils.dp2px(58f)
                )
                rootView?.findViewById<AdMaxHeightRecyclerView>(R.id.recyclerView)
                    ?.apply { setPadding(0, 0, 0, 0) }
            }
        }

        // The footer image loads without blocking. When it arrives it replaces whatever background
        // layoutBtn has, even if the row is hidden.
        if (styleBean != null) {
            styleBean.backgroundImage?.let {
                Glide.with(context!!).load(it).asBitmap().into(object : SimpleTarget<Bitmap?>() {
                    override fun onResourceReady(bitmap: Bitmap?, glideAnimation: GlideAnimation<in Bitmap?>?) {
                        rootView?.findViewById<LinearLayout>(R.id.layoutBtn)
                                ?.apply {
                                    background = BitmapDrawable(this@NewRedPacketDialog.context.resources, bitmap)
                                }
                    }
                })


            }
        }
    }

    override fun setupDialogConfig(dialog: Dialog?) {
        dialog?.let {
            it.window?.let {
                val params = it.attributes
                // Makes the dialog 76.8% of the screen width. Example: 1080px wide gives 829.44,
                // truncated to 829px.
                params.width = (it.context.resources.displayMetrics.widthPixels * 0.768f).toInt()
                params.windowAnimations = R.style.advertDialogAnim

                it.attributes = params
            }
        }

        // Outside taps do not close the dialog, so it only ends through its own buttons, header
        // jump or upDateDialogInfo.
        dialog?.setCanceledOnTouchOutside(false)
    }

    private fun setDialog() {
    }

    /**
     * Recolors the view's existing GradientDrawable in place. If the background is another type,
     * the cast fails, the error is logged and the view is unchanged.
     */
    private fun setDrawableFromStyle(styleBean: StyleBean?, view: View?, isFill: Boolean = true,
                                     @ColorRes defaultStartColor: Int, @ColorRes defaultEndColor: Int,
                                     @ColorRes defaultColor: Int) {
        if (styleBean == null || view == null) return
        try {
            val drawable: GradientDrawable = view.background as GradientDrawable
            if (styleBean.isGradient) {
                // A gradient needs both start and end colors. If either is missing, the drawable
                // keeps its current colors and orientation.
                if (styleBean.backgroundStart == null) return
                val colorStart = ColorUtils.getColorValue(context, styleBean.backgroundStart,
                    defaultStartColor)
                if (styleBean.backgroundEnd == null) return
                val colorEnd = ColorUtils.getColorValue(context, styleBean.backgroundEnd, defaultEndColor)
                if (styleBean.isHorizontal) {
                    drawable.orientation = GradientDrawable.Orientation.LEFT_RIGHT
                } else {
                    drawable.orientation = GradientDrawable.Orientation.TOP_BOTTOM
                }
                // The two colors fill the gradient in the orientation chosen above, left to right
                // or top to bottom.
                drawable.colors = intArrayOf(colorStart, colorEnd)
            } else {
                if (styleBean.backgroundPure == null) return
                drawable.setColor(ColorUtils.getColorValue(context, styleBean.backgroundPure, defaultColor))
            }
            // isFill false adds a 1dp outline in defaultColor, which setRefuseBtn uses to draw an
            // outlined button.
            if (!isFill) {
                drawable.setStroke(1.dp2px, ContextCompat.getColor(context, defaultColor))
            }
            view.background = drawable
        } catch (e: Exception) {
            HiLogger.e(e.message)
        }
    }

    /**
     * Runs from initParams and again after upDateDialogInfo, so every view it touches is set
     * explicitly in both branches instead of relying on earlier state.
     */
    private fun setBtn() {
        if (packetPageContentBean?.showTemporary() == true) {
            rootView?.findViewById<AppCompatTextView>(R.id.refuseBtn)?.show()
            if (isReceived) {
                // The !! holds here because showTemporary() returned true through the same
                // non-null reference.
                setRefuseBtn(packetPageContentBean!!.cancelBtnAfterText,
                    packetPageContentBean!!.cancelBtnAfterColor,
                    packetPageContentBean!!.cancelBtnAfterBg)
            } else {
                setRefuseBtn(packetPageContentBean!!.cancelBtnText, packetPageContentBean!!.cancelBtnColor,
                    packetPageContentBean!!.cancelBtnBg)
            }
        } else {
            // Without a refuse button, the receive button gets 16dp side margins and the close
            // icon gives the user a way out.
            val params =
                (rootView?.findViewById<AppCompatTextView>(R.id.receiveBtn)?.layoutParams as LinearLayout.LayoutParams)
            params.marginStart = DpUtils.dp2px(16f)
            params.marginEnd = DpUtils.dp2px(16f)
            rootView?.findViewById<AppCompatTextView>(R.id.refuseBtn)
                ?.hide()
            rootView?.findViewById<AppCompatImageView>(R.id.dialogCloseView)
                ?.show()
        }
        // The receive button always gets its text and style, switching to the after-receiving set
        // once isReceived is true.
        if (isReceived) {
            setReceiveBtn(packetPageContentBean?.getBtnAfterText, packetPageContentBean?.getBtnAfterColor,
                packetPageContentBean?.getBtnAfterBg)
        } else {
            setReceiveBtn(packetPageContentBean?.getBtnText, packetPageContentBean?.getBtnColor,
                packetPageContentBean?.getBtnBg)
        }
    }

    /**
     * Missing values fall back to defaults: the ffffedbe and ffffda89 gradient, the ec282b text
     * color, and a "use" or "receive" string picked by isReceived.
     */
    private fun setReceiveBtn(strText: String?, textColor: String?, textBgStyle: StyleBean?) {
        rootView?.findViewById<AppCompatTextView>(R.id.receiveBtn)?.apply {
            setDrawableFromStyle(textBgStyle, this, true, R.color.ad_color_ffffedbe,
                R.color.ad_color_ffffda89, 0)
            setTextColor(ColorUtils.getColorValue(context, textColor, R.color.ad_color_ec282b))
            text = strText ?: if (isReceived) {
                getViewString(R.string.ad_str_goto_use)
            } else {
                getViewString(R.string.ad_str_fall_red_packet_receive)
            }
        }
    }

    /**
     * Drawn with isFill false, so the refuse button gets a 1dp ffe3a1 outline. A null text falls
     * back to a refuse string picked by isReceived.
     */
    private fun setRefuseBtn(strText: String?, textColor: String?, textBgStyle: StyleBean?) {
        rootView?.findViewById<AppCompatTextView>(R.id.refuseBtn)?.apply {
            setDrawableFromStyle(textBgStyle, this, false, 0, 0, R.color.ad_color_ffe3a1)
            setTextColor(ColorUtils.getColorValue(context, textColor, R.color.ad_color_fff0d0))
            text = strText ?: if (isReceived) {
                getViewString(R.string.ad_str_fall_red_packet_refuse_use)
            } else {
                getViewString(R.string.ad_str_fall_red_packet_refuse_receive)
            }
        }
    }

    /**
     * A null list is ignored and isReceived stays as it was. Otherwise the claim is recorded
     * before the dialog either closes or refreshes.
     */
    fun upDateDialogInfo(list: MutableList<AwardBean>?) {
        if (list == null) return
        isReceived = true
        // When the page asks to close after claiming, a success toast is shown and the list is not
        // updated.
        if (packetPageContentBean?.isCloseDialog == true) {
            HMUIToast.toast(context,
                    context.getString(R.string.ad_str_fall_red_packet_receive_success))
            dismiss()
        } else {

            rootView?.findViewById<AdMaxHeightRecyclerView>(R.id.recyclerView)
                ?.apply {
                    (adapter as? NewRedPacketListAdapter)?.apply {
                        // this@apply here is the inner apply, the adapter, so its own list is
                        // cleared and refilled in place. If that list is not an ArrayList, the
                        // rows stay as they were but the buttons still switch.
                        if (this@apply.list is ArrayList) {
                            (this@apply.list as ArrayList<AwardBean>)?.clear()
                            (this@apply.list as ArrayList<AwardBean>)?.addAll(list)
                            this.notifyDataSetChanged()
                        }

                    }
                }
            // Re-run after isReceived is set, so both buttons take their after-receiving text and
            // style.
            setBtn()
        }


    }

    /**
     * Collects the dialog's configuration. The with* and set* methods return the builder for
     * chaining, while the bind* methods return nothing. create hands the builder to newInstance.
     */
    class Builder(context: Context) : AdBuilder(context) {

        var desc: String? = null

        var descColor: String? = null

        var title: String? = null

        var titleColor: String? = null

        /**
         * withAwardList stores the caller's list itself. setCover compares its size to three, and
         * the adapter is created from it.
         */
        var awardList:List<AwardBean> = mutableListOf()

        //是否自动发放奖励
        var autoSendPrize: Boolean = false

        var componentKey:String? = null

        var drawable:Drawable? = null

        fun setDialogDesc(desc: String?): Builder {
            this.desc = desc
            return this
        }

        fun setDialogTitle(title: String?): Builder {
            this.title = title
            return this
        }

        fun setFallRedPacketDialogClickListener(dialogClickListener: FallRedPacketDialogClickListener?): Builder {
            this.dialogClickListener = dialogClickListener
            return this
        }

        /**
         * Gets the receive, refuse and close events plus the adapter's item clicks.
         */
        var dialogClickListener: FallRedPacketDialogClickListener? = null

        var redPacketPageContentBean: NewPageContentBean? = null

        /**
         * Used only by the static header image's jump.
         */
        var onDialogOtherClickListener: OnDialogOtherClickListener? = null

        var reportInter: NewRedPacketListAdapter.ReportInter? = null

        fun bindOnDialogOtherClickListener(listener: OnDialogOtherClickListener?) {
            onDialogOtherClickListener = listener
        }

        fun bindReportInter(report: NewRedPacketListAdapter.ReportInter?) {
            reportInter = report
        }

        fun setPageContent(contentBeanRedPacket: NewPageContentBean): Builder {
            redPacketPageContentBean = contentBeanRedPacket
            return this
        }

        fun withAutoSendPrize(autoSendPrize: Boolean): Builder {
            this.autoSendPrize = autoSendPrize
            return this
        }

        fun withAwardList(list: List<AwardBean>): Builder {
            this.awardList = list
            return this
        }

        fun withComponentKey(componentKey: String?): Builder {
            this.componentKey = componentKey
            return this
        }

        fun withDescColor(descColor: String?): Builder {
            this.descColor = descColor
            return this
        }

        fun withDrawable(drawable: Drawable?): Builder {
            this.drawable = drawable
            return this
        }

        fun withTitleColor(titleColor: String?): Builder {
            this.titleColor = titleColor
            return this
        }

        /**
         * Returns a new dialog each call, all sharing this same builder.
         */
        override fun create(): NewRedPacketDialog {
            return newInstance(this)
        }
    }

    /**
     * Reports whether receiving succeeded.
     */
    interface ReceieveCallback {
        fun onResponse(recieveSuccess: Boolean)
    }

    interface OnDialogOtherClickListener {
        fun onHeaderImageClick()
    }

    /**
     * Extends the adapter's item-click interface, so one object handles list taps and dialog
     * buttons. onReceive gets showTemporary() as hasReuseBtn and getBtnAfterAppLink as url.
     */
    interface FallRedPacketDialogClickListener : BaseQuickAdapter.OnItemClickListener {
        fun onReceive(isReceived: Boolean, hasReuseBtn: Boolean?, url: String?)

        fun onRefuse(isReceived: Boolean)

        fun onCloseDialog()
    }

}
