/*
 * Shows a centered red-packet dialog whose texts, colors, award list and button layout come from a
 * Builder. newInstance attaches the Builder; initViews inflates the layout and wires the click
 * handlers, and initParams copies the Builder's content onto the views. Colors arrive as
 * "rgba(r,g,b,a)" strings and are turned into ARGB ints, and backgrounds are styled by changing
 * each view's existing GradientDrawable. Clicks are reported to both the Builder's
 * dialogClickListener and the separately set userClickListener. Calling upDateDialogInfo after a
 * successful receive sets isReceived, which changes the default button texts and the flag passed
 * to listeners, or closes the dialog.
 */
package com.cytavel.advertbundle.operationdialog.dialogfactory.fallredpacket.view

import android.app.Dialog
import android.content.Context
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import cn.com.zrent.app.R
import com.chad.library.adapter.base.BaseQuickAdapter
import com.cytavel.ads.ext.OnLazyClickListener
import com.cytavel.ads.ext.getDp2px
import com.cytavel.advertbundle.operationdialog.basedialog.ActionBaseDialog
import com.cytavel.advertbundle.operationdialog.basedialog.AdBuilder
import com.cytavel.advertbundle.operationdialog.basedialog.AdDialogChangedListener
import com.cytavel.advertbundle.operationdialog.dialogfactory.fallredpacket.model.entity.AwardBean
import com.cytavel.advertbundle.operationdialog.dialogfactory.fallredpacket.model.entity.RedPacketPageContentBean
import com.cytavel.advertbundle.operationdialog.dialogfactory.fallredpacket.model.entity.StyleBean
import com.cytavel.advertbundle.operationdialog.dialogfactory.fallredpacket.view.adapter.FallRedPacketListAdapter
import com.cytavel.advertbundle.view.AdMaxHeightRecyclerView
import com.cytavel.android.component.logger.core.HiLogger
import com.cytavel.support.kotlin.extensions.getViewString
import com.cytavel.support.kotlin.extensions.hide
import com.cytavel.support.kotlin.extensions.setVisible
import com.cytavel.support.kotlin.extensions.show
import com.cytavel.ui.widget.HMUIToast

class FallRedPacketDialog(context: Context) : ActionBaseDialog(Gravity.CENTER, true, context) {

    /**
     * Null until newInstance assigns it after construction, which is why every read goes through
     * builder?.
     */
    private var builder: Builder? = null

    /**
     * Only stored and handed back through getRecieveCallback; this class never invokes it.
     */
    private var receieveCallBack: ReceieveCallback? = null

    /**
     * False until upDateDialogInfo runs; it picks the default button texts and is forwarded to
     * onReceive and onRefuse.
     */
    private var isReceived: Boolean = false

    private var packetPageContentBean: RedPacketPageContentBean? = null

    /**
     * Notified alongside the Builder's dialogClickListener on every button click, after it.
     */
    private var userClickListener:FallRedPacketDialogClickListener? = null
    
    @ColorInt
    private fun getColorFromRGBA(rgba: String?, @ColorRes defaultColor: Int): Int {
        val defaultIntColor = if (defaultColor == 0) 0 else ContextCompat.getColor(context, defaultColor)

        if (rgba.isNullOrEmpty()) return defaultIntColor

        try {
            // rgba 格式rgba(0,0,0,0)
            val colors = rgba.subSequence(5, rgba.length-1).split(",").map { it.trim().toFloat() }
            // Inputs with fewer or more than four components fall back to the default instead of
            // building a partial color.
            if (colors.size != 4) return defaultIntColor

            val alpha = ((colors[3] * 255.0f) + 0.5f).toInt()
            return (alpha shl 24) or (colors[0].toInt() shl 16) or (colors[1].toInt() shl 8) or colors[2].toInt()
        }catch (e: Exception) {
            HiLogger.e(e.message)
        }
        return defaultIntColor
    }

    /**
     * Changes the view's current background in place, so the layout must give the view a
     * GradientDrawable; any other background fails the cast and is only logged.
     */
    private fun setDrawableFromStyle(styleBean: StyleBean?, view: View?, isFill: Boolean = true, @ColorRes defaultStartColor: Int, @ColorRes defaultEndColor: Int, @ColorRes defaultColor: Int) {
        if (styleBean == null || view == null) return
        try {
            val drawable = view.background as GradientDrawable
            if (styleBean.isGradient) {
                // A missing start, end or solid color string returns early, leaving the background
                // as the layout defined it.
                val strColor = getColorFromRGBA(styleBean.backgroundStart ?: return, defaultStartColor)
                val endColor = getColorFromRGBA(styleBean.backgroundEnd ?: return, defaultEndColor)
                if (styleBean.isHorizontal) {
                    drawable.orientation = GradientDrawable.Orientation.LEFT_RIGHT
                }else {
                    drawable.orientation = GradientDrawable.Orientation.TOP_BOTTOM
                }
                drawable.colors = intArrayOf(strColor, endColor)
            }else {
                drawable.setColor(getColorFromRGBA(styleBean.backgroundPure ?: return, defaultColor))

            }
            // Outlined mode adds a 1dp border in the defaultColor resource, so callers passing
            // isFill = false need a real color resource there.
            if (!isFill) {
                drawable.setStroke(getDp2px(1), ContextCompat.getColor(context, defaultColor))
            }
            view.background = drawable
        }catch (e: Exception) {
            HiLogger.e(e.message)
        }
    }

    /**
     * Called once from initParams and again from upDateDialogInfo; a null strText falls back to a
     * string chosen by isReceived.
     */
    private fun setReceiveBtn(strText: String?, textColor: String?, textBgStyle: StyleBean?) {
        rootView?.findViewById<AppCompatTextView>(R.id.receiveBtn)?.let { receiveBtn ->
            setDrawableFromStyle(textBgStyle, receiveBtn, defaultStartColor = R.color.ad_color_ffffedbe, defaultEndColor = R.color.ad_color_ffffda89, defaultColor = 0)
            val defaultStr = if (isReceived) receiveBtn.getViewString(R.string.ad_str_goto_use) else receiveBtn.getViewString(R.string.ad_str_fall_red_packet_receive)
            receiveBtn.setTextColor(getColorFromRGBA(textColor, R.color.ad_color_ec282b))
            receiveBtn.text = strText ?: defaultStr
        }
    }

    /**
     * Same pattern as setReceiveBtn, but drawn as an outline with a 1dp stroke.
     */
    private fun setRefuseBtn(strText: String?, textColor: String?, textBgStyle: StyleBean?) {
        rootView?.findViewById<AppCompatTextView>(R.id.refuseBtn)?.let { refuseBtn ->
            setDrawableFromStyle(textBgStyle, refuseBtn, isFill = false, defaultStartColor = 0, defaultEndColor = 0, defaultColor = R.color.ad_color_ffe3a1)
            val defaultStr = if (isReceived) refuseBtn.getViewString(R.string.ad_str_fall_red_packet_refuse_use) else refuseBtn.getViewString(R.string.ad_str_fall_red_packet_refuse_receive)
            refuseBtn.setTextColor(getColorFromRGBA(textColor, R.color.ad_color_fff0d0))
            refuseBtn.text = strText ?: defaultStr
        }
    }

    override fun getDialogChangedListener(): AdDialogChangedListener? {
        return builder?.adDialogChangedListener
    }

    fun getRecieveCallback(): ReceieveCallback? {
        return receieveCallBack
    }

    /**
     * Reads only from the Builder and packetPageContentBean, so it needs rootView inflated and
     * builder set first.
     */
    override fun initParams() {
        packetPageContentBean = builder?.redPacketPageContentBean
        builder?.drawable?.let {
            this.rootView?.findViewById<AppCompatImageView>(R.id.imageHeader)?.setImageDrawable(it)
        }

        this.rootView?.findViewById<TextView>(R.id.dialogTitleView)?.let {
            it.setTextColor(getColorFromRGBA(builder?.titleColor, R.color.color_W))
            it.text = builder?.title ?: it.getViewString(R.string.ad_str_fall_red_packet_title)
        }

        this.rootView?.findViewById<LinearLayout>(R.id.layoutDesc)?.let {
            // The description row is hidden for null or empty desc even though the text view below
            // still gets the default subtitle.
            it.setVisible(!builder?.desc.isNullOrEmpty())
        }

        this.rootView?.findViewById<TextView>(R.id.dialogDescView)?.let {
            it.setTextColor(getColorFromRGBA(builder?.descColor, R.color.color_W))
            it.text = builder?.desc ?: it.getViewString(R.string.ad_str_fall_red_packet_subtitle)
        }

        // Decorative side lines appear only for a description of 1 to 9 characters: "Hello" (5)
        // shows them, a 10-character text or null desc does not.
        if (builder?.desc?.length in (1..9)) {
            this.rootView?.findViewById<View>(R.id.leftLineView)?.show()
            this.rootView?.findViewById<View>(R.id.rightLineView)?.show()
        }
        setDrawableFromStyle(packetPageContentBean?.popupBgInfo, this.rootView?.findViewById<LinearLayout>(R.id.layoutContent), defaultStartColor = R.color.ad_color_ff4747, defaultEndColor = R.color.ad_color_ff4747, defaultColor = R.color.ad_color_ff4747)

        // Auto-sent prizes need no buttons, so the button row is hidden and the close icon is the
        // only way out.
        if (builder?.autoSendPrize == true) {
            this.rootView?.findViewById<LinearLayout>(R.id.layoutBtn)?.hide()
            this.rootView?.findViewById<AppCompatImageView>(R.id.dialogCloseView)?.show()
        }else {
            this.rootView?.findViewById<LinearLayout>(R.id.layoutBtn)?.show()
            setDrawableFromStyle(packetPageContentBean?.operationStyle, this.rootView?.findViewById<LinearLayout>(R.id.layoutBtn), defaultStartColor = R.color.color_transparent, defaultEndColor =R.color.color_transparent,  defaultColor = R.color.color_transparent)

            // With the temporary button shown, the refuse button acts as the close path; otherwise
            // the close icon is shown instead.
            if (packetPageContentBean?.showTemporary == true) {
                this.rootView?.findViewById<AppCompatTextView>(R.id.refuseBtn)?.show()
                setRefuseBtn(packetPageContentBean?.temporaryBtn, packetPageContentBean?.temporaryBtnColor, packetPageContentBean?.temporBtnStyle)
            }else {
                this.rootView?.findViewById<AppCompatTextView>(R.id.refuseBtn)?.hide()
                this.rootView?.findViewById<AppCompatImageView>(R.id.dialogCloseView)?.show()
            }
            setReceiveBtn(packetPageContentBean?.receiveBtn, packetPageContentBean?.receiveBtnColor, packetPageContentBean?.receiveBtnStyle)
        }
        
        this.rootView?.findViewById<AdMaxHeightRecyclerView>(R.id.recyclerView)?.apply {
            layoutManager = LinearLayoutManager(context)
            // autoSendPrize is passed as nullable because builder may be null; an absent list
            // becomes an empty one.
            adapter = FallRedPacketListAdapter(builder?.awardList ?: arrayListOf(), builder?.autoSendPrize).apply {
                // The dialog click listener also implements the adapter's child-click interface,
                // so one object handles both item and button clicks.
                setOnItemChildClickListener(builder?.dialogClickListener)
            }
        }
    }

    /**
     * Inflates with the Builder's context and attaches click handlers before initParams fills in
     * the content.
     */
    override fun initViews(): View? {
        val view = View.inflate(builder?.context, com.cytavel.hellobikeatlas.R.layout.ad_dialog_fall_red_packet, null)
        view.run {
            findViewById<AppCompatTextView>(R.id.refuseBtn).setOnClickListener(object : OnLazyClickListener {
                override fun onLazyClick(v: View) {
                    // The Builder's listener is told first, then the user listener, then the
                    // dialog closes.
                    builder?.dialogClickListener?.onRefuse(isReceived)
                    userClickListener?.onRefuse(isReceived)
                    this@FallRedPacketDialog.dismiss()
                }
            })
            findViewById<AppCompatTextView>(R.id.receiveBtn).setOnClickListener(object : OnLazyClickListener {
                // Unlike refuse and close, receiving does not dismiss; the dialog stays open so
                // upDateDialogInfo can restyle it or close it.
                override fun onLazyClick(v: View) {
                    builder?.dialogClickListener?.let {
                        // hasReuseBtn receives showTemporary and url receives afterAppLink, both
                        // possibly null.
                        it.onReceive(isReceived, packetPageContentBean?.showTemporary, packetPageContentBean?.afterAppLink)
                    }
                    userClickListener?.let {
                        it.onReceive(isReceived, packetPageContentBean?.showTemporary, packetPageContentBean?.afterAppLink)
                    }
                }
            })
            findViewById<AppCompatImageView>(R.id.dialogCloseView).setOnClickListener(object : OnLazyClickListener {
                override fun onLazyClick(v: View) {
                    builder?.dialogClickListener?.onCloseDialog()
                    userClickListener?.onCloseDialog()
                    this@FallRedPacketDialog.dismiss()
                }
            })
        }
        return view
    }

    fun setReceieveCallback(backCallback: ReceieveCallback) {
        this.receieveCallBack = backCallback
    }
    
    fun setUserOperationListener(listener:FallRedPacketDialogClickListener){
        this.userClickListener = listener
    }

    /**
     * Width is the screen width minus the margin dimension on each side: a 1080px screen with a
     * 60px dimension gives 960px.
     */
    override fun setupDialogConfig(dialogConfig: Dialog?) {
        dialogConfig?.window?.let {
            val layoutParams = it.attributes.apply {
                width = it.context.resources.displayMetrics.widthPixels - it.context.resources.getDimensionPixelSize(com.cytavel.hellobikeatlas.R.dimen.ad_dimen_fall_red_packet_dialog_width) *2
                windowAnimations = R.style.advertDialogAnim
            }
            it.attributes = layoutParams
        }
        // Outside touches do not dismiss, so the dialog closes only through its buttons or close
        // icon.
        dialogConfig?.setCanceledOnTouchOutside(false)
    }

    /**
     * isReceived is set before the buttons are restyled so that their null-text fallbacks switch
     * to the after-receive strings.
     */
    fun upDateDialogInfo() {
        isReceived = true
        // When the content asks to close on receive, a success toast replaces the button update.
        if (packetPageContentBean?.isCloseDialog == true) {
            HMUIToast.toast(context, context.getString(R.string.ad_str_fall_red_packet_receive_success))
            dismiss()
            return
        }

        // The refuse button is restyled only when it was shown in initParams.
        if (packetPageContentBean?.showTemporary == true) {
            setRefuseBtn(packetPageContentBean?.afterCloseText, packetPageContentBean?.afterCloseTextColor, packetPageContentBean?.afterCloseBtnBg)
        }
        setReceiveBtn(packetPageContentBean?.afterBtnText, packetPageContentBean?.afterBtnColor, packetPageContentBean?.afterBtnBg)
    }


    /**
     * Collects everything initParams reads; each setter returns the Builder so calls can be
     * chained before create().
     */
    class Builder(context: Context) : AdBuilder(context) {

        var desc: String? = null
        var title: String? = null
        var redPacketPageContentBean: RedPacketPageContentBean? = null
        var dialogClickListener: FallRedPacketDialogClickListener? = null

        var componentKey: String? = null
        var drawable: Drawable? = null
        /**
         * Defaults to an empty list so the adapter always has data even when no awards are set.
         */
        var awardList: List<AwardBean> = arrayListOf()
        var titleColor: String? = null
        var descColor: String? = null
        /**
         * When true, initParams hides the receive and refuse buttons and passes the flag to the
         * list adapter.
         */
        var autoSendPrize: Boolean = false

        fun setDialogDesc(desc: String?): Builder {
            this.desc = desc
            return this
        }

        fun setDialogTitle(title: String?): Builder {
            this.title = title
            return this
        }

        fun setDrawable(drawable: Drawable?): Builder {
            this.drawable = drawable
            return this
        }

        fun setFallRedPacketDialogClickListener(dialogClickListener: FallRedPacketDialogClickListener?): Builder {
            this.dialogClickListener = dialogClickListener
            return this
        }

        fun setPageContent(contentBeanRedPacket: RedPacketPageContentBean): Builder {
            this.redPacketPageContentBean = contentBeanRedPacket
            return this
        }

        fun setAwardList(list: List<AwardBean>): Builder {
            this.awardList = list
            return this
        }

        fun setComponentKey(componentKey: String?): Builder {
            this.componentKey = componentKey
            return this
        }

        fun setDescColor(descColor: String?): Builder {
            this.descColor = descColor
            return this
        }

        fun setTitleColor(titleColor: String?): Builder {
            this.titleColor = titleColor
            return this
        }

        fun setAutoSendPrize(autoSendPrize: Boolean): Builder {
            this.autoSendPrize = autoSendPrize
            return this
        }

        /**
         * Hands this Builder to newInstance, which stores it on the new dialog.
         */
        override fun create(): FallRedPacketDialog {
            return newInstance(this)
        }
        
    }

    interface ReceieveCallback {
        fun onResponse(recieveSuccess: Boolean)
    }
    
    /**
     * onReceive and onRefuse receive the current isReceived so callers can tell a first receive
     * from a later use tap.
     */
    interface FallRedPacketDialogClickListener: BaseQuickAdapter.OnItemChildClickListener {
    
        fun onCloseDialog()
    
        fun onReceive(isReceived: Boolean, hasReuseBtn: Boolean?, url: String?)
    
        fun onRefuse(isReceived: Boolean)
    }

    companion object {
        @JvmStatic
        fun newInstance(builder: Builder): FallRedPacketDialog {
            return FallRedPacketDialog(builder.context).apply {
                this.builder = builder
            }
        }
    }

}
