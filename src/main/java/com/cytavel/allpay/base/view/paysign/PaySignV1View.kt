/*
 * A payment panel that can also offer a sign-up option: init inflates the base layout, and the
 * host wires click callbacks and passes agreements and marketing data. setPaySignLayer is the main
 * entry point. Its first call builds an extra sign layer and inserts it into the root
 * LinearLayout, then marketingInfo.signDisplayType picks one of three modes: a single sign layout
 * with an on/off switch, a separate clickable double-button sign layer, or no sign area. Each mode
 * also restyles the pay button through setPayBtnInfo. setSubmitBtnEnable picks its text color from
 * the sign layer's visibility, so its result depends on whether and how setPaySignLayer has run.
 */
package com.cytavel.allpay.base.view.paysign

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import cn.com.zrent.app.R
import com.cytavel.allpay.base.helper.CashierStyleHelper
import com.cytavel.allpay.base.listener.PayBaseNoDoubleClickListener
import com.cytavel.allpay.base.locale.PayLocale
import com.cytavel.allpay.base.locale.getLocaleString
import com.cytavel.allpay.base.model.SignStyleType
import com.cytavel.allpay.base.model.entity.MarketingInfo
import com.cytavel.allpay.base.view.AgreementView
import com.cytavel.allpay.paycomponent.model.entity.PayTypeBean

class PaySignV1View @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    payLocale: PayLocale = PayLocale.getDefault()
) : BasePaySignView(context, attrs, defStyleAttr, payLocale) {

    /**
     * Each lazy lookup calls findViewById on first access, which can only happen after the
     * constructor's init block has inflated the layout into this view.
     */
    private val agreementView: AgreementView by lazy {
        findViewById(R.id.agreement_view)
    }
    private val authLogo: ImageView by lazy {
        findViewById(R.id.auth_logo)
    }
    private val authTv: TextView by lazy {
        findViewById(R.id.auth_tv)
    }
    private val paySubmitTv: TextView by lazy {
        findViewById(R.id.paySubmitTv)
    }
    private val paySubTitleTv: TextView by lazy {
        findViewById(R.id.pay_sub_title_tv)
    }
    private val payLayer: View by lazy {
        findViewById(R.id.pay_layer)
    }
    private val paySignV1RootLayer: LinearLayout by lazy {
        findViewById(R.id.pay_sign_v1_root_layer)
    }
    private val singleSignLayout: View by lazy {
        findViewById(R.id.single_sign_layout)
    }
    private val switchAuthLogo: ImageView by lazy {
        findViewById(R.id.switch_auth_logo)
    }
    private val singleSignTipAllLayout: View by lazy {
        findViewById(R.id.single_sign_tip_all_layout)
    }
    private val singleSignTipTv: TextView by lazy {
        findViewById(R.id.single_sign_tip_tv)
    }

    /**
     * Stored rather than attached to a view, because the view that fires it is only created in
     * initNewSignLayer; it is read at click time, so while it is null a click on the sign layer
     * does nothing.
     */
    private var signBtnClickListener: (() -> Unit)? = null

    /**
     * Tri-state guard: null means initNewSignLayer has not run yet, and true or false records the
     * style chosen on that single run.
     */
    private var isNewDoubleBtnDetailStyle: Boolean? = null
    /**
     * These stay null until the first setPaySignLayer call, so every use goes through a safe call
     * or null check; before that, setSubmitBtnEnable falls back to white text.
     */
    private var btnSignAllLayer: View? = null
    private var btnSignLayer: View? = null
    private var signIconIv: ImageView? = null
    private var signTitleTv: TextView? = null
    private var signDescTv: TextView? = null
    private var signDescLl: View? = null
    private var signGuideTv: TextView? = null

    /**
     * attachToRoot is true, so the layout's views become children of this view and the lazy
     * lookups above can find them.
     */
    init {
        LayoutInflater.from(context)
            .inflate(com.cytavel.hellobikeatlas.R.layout.pay_base_pay_sign_view_v1, this, true)
    }

    override fun setPayClickListener(listener: () -> Unit) {
        // Clicks are routed through PayBaseNoDoubleClickListener's onNoDoubleClick rather than a
        // plain onClick.
        payLayer.setOnClickListener(object : PayBaseNoDoubleClickListener() {
            override fun onNoDoubleClick(view: View?) {
                listener.invoke()
            }
        })
    }

    override fun setSignClickListener(listener: () -> Unit) {
        signBtnClickListener = listener
    }

    override fun setSignSwitchListener(listener: (checked: Boolean) -> Unit) {
        // The state is flipped first and the new value is then reported, e.g. a switch that is not
        // selected becomes selected, shows the open image, and the listener receives true.
        switchAuthLogo.setOnClickListener {
            setSwitchState(!switchAuthLogo.isSelected)
            listener.invoke(switchAuthLogo.isSelected)
        }
    }

    override fun setAgreement(agreementList: List<AgreementView.AgreementInfo>) {
        // An empty list hides the agreement view entirely instead of showing it with no items.
        if (agreementList.isNotEmpty()) {
            agreementView.visibility = View.VISIBLE
            agreementView.setAgreement(null, agreementList)
        } else {
            agreementView.visibility = View.GONE
        }
    }

    /**
     * In double-button mode (sign layer present and visible) the text is dark grey when enabled
     * and light grey when disabled; otherwise it is white either way. This overrides the color
     * that setPayBtnInfo set.
     */
    override fun setSubmitBtnEnable(enabled: Boolean) {
        payLayer.isEnabled = enabled
        if (enabled) {
            paySubmitTv.setTextColor(
                context.resources.getColor(
                    if (btnSignAllLayer != null && btnSignAllLayer?.visibility == View.VISIBLE) R.color.pay_base_color_5a6066 else R.color.pay_base_color_white))
        } else {
            paySubmitTv.setTextColor(
                context.resources.getColor(
                    if (btnSignAllLayer != null && btnSignAllLayer?.visibility == View.VISIBLE) R.color.pay_base_color_bcc4cc else R.color.pay_base_color_white))
        }
    }

    /**
     * isSelected is what the switch listener reads, so the image and the selected flag must be
     * updated together.
     */
    private fun setSwitchState(switchState: Boolean) {
        switchAuthLogo.setImageResource(if (switchState) R.drawable.auth_openstatus_btn else R.drawable.auth_closestatus_btn)
        switchAuthLogo.isSelected = switchState
    }

    override fun setPaySignLayer(
        payProjectGuid: String?,
        payChannelItem: PayTypeBean?,
        marketingInfo: MarketingInfo
    ) {
        // Must run before the mode switch so that btnSignAllLayer exists for the double-button and
        // hide branches to show or hide.
        initNewSignLayer(payProjectGuid)
        when (marketingInfo.signDisplayType) {
            SignStyleType.SINGLE_BTN -> {
                showSingleBtnStyle(payChannelItem, marketingInfo)
            }
            SignStyleType.DOUBLE_BTN -> {
                showDoubleBtnStyle(payChannelItem, marketingInfo)
            }
            else -> {
                // Any display type other than the two button styles hides both sign areas and
                // gives the pay button its single-button styling.
                hideSignLayout(marketingInfo)
            }
        }
    }

    /**
     * 隐藏签约布局
     */
    private fun hideSignLayout(marketingInfo: MarketingInfo) {
        singleSignLayout.visibility = View.GONE
        btnSignAllLayer?.visibility = View.GONE
        setPayBtnInfo(false, marketingInfo)
    }

    /**
     * 初始化新样式的签约布局，只执行一次
     */
    private fun initNewSignLayer(payProjectGuid: String?) {
        // Makes a repeated setPaySignLayer call only update content, so the sign layer is never
        // inflated or added twice and the style from the first call is kept.
        if (isNewDoubleBtnDetailStyle != null) {
            return
        }

        isNewDoubleBtnDetailStyle = CashierStyleHelper.isNewDoubleBtnDetailStyle(
            context,
            payProjectGuid
        )
        // Inflated without a parent, so its layout params come from signTextLp when it is added to
        // the root below.
        val newSignLayer = LayoutInflater.from(context).inflate(
            com.cytavel.hellobikeatlas.R.layout.pay_view_new_sign_layer,
            null
        )
        btnSignAllLayer = newSignLayer
        if (btnSignAllLayer != null) {
            btnSignLayer = btnSignAllLayer?.findViewById(R.id.btn_sign_layer)
            signDescLl = btnSignAllLayer?.findViewById(R.id.signDescLl)
            signDescTv = btnSignAllLayer?.findViewById(R.id.signDescTv)
            signIconIv = btnSignAllLayer?.findViewById(R.id.signIconIv)
            signTitleTv = btnSignAllLayer?.findViewById(R.id.signTitleTv)
            signGuideTv = btnSignAllLayer?.findViewById(R.id.sign_guide_tv)

            val signTextLp = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )
            // The new style inserts the layer just before the root's last child, e.g. with 3
            // children it goes in at index 2; the other style puts it at the top, index 0.
            if (isNewDoubleBtnDetailStyle == true) {
                paySignV1RootLayer.addView(
                    btnSignAllLayer,
                    paySignV1RootLayer.childCount - 1,
                    signTextLp
                )
            } else {
                paySignV1RootLayer.addView(btnSignAllLayer, 0, signTextLp)
            }

            // The listener field is read inside the click, so a setSignClickListener call made
            // after this point still takes effect.
            btnSignAllLayer?.setOnClickListener(object : PayBaseNoDoubleClickListener() {
                override fun onNoDoubleClick(view: View?) {
                    signBtnClickListener?.invoke()
                }

            })
        }
    }

    /**
     * 设置签约layer
     */
    private fun showSingleBtnStyle(item: PayTypeBean?, marketingInfo: MarketingInfo) {
        singleSignLayout.visibility = View.VISIBLE
        btnSignAllLayer?.visibility = View.GONE

        setPayBtnInfo(false, marketingInfo)

        authTv.text = marketingInfo.agreementText ?: ""
        val signTips: CharSequence? = marketingInfo.signTips
        val switchState: Boolean = item?.switchStates ?: false
        // The tip is shown only when there is tip text and the switch is off, e.g. switchStates
        // true hides it even if signTips has text; a null item counts as off.
        if (signTips.isNullOrEmpty() || switchState) {
            singleSignTipTv.text = ""
            singleSignTipAllLayout.visibility = View.GONE
        } else {
            singleSignTipTv.text = signTips
            singleSignTipAllLayout.visibility = View.VISIBLE
        }
        setSwitchState(switchState)
        setSingleSignIcon(item, authLogo)
    }

    /**
     * 设置两个按钮支付的签约layer
     */
    private fun showDoubleBtnStyle(item: PayTypeBean?, marketingInfo: MarketingInfo) {
        btnSignAllLayer?.visibility = View.VISIBLE
        singleSignLayout.visibility = View.GONE

        setPayBtnInfo(true, marketingInfo)

        // The icon is set only if the inflated sign layer contains signIconIv.
        signIconIv?.let { setDoubleSignIcon(item, it) }
        setDoubleSignBtnBg(item)

        val singTitle: CharSequence? = marketingInfo?.signBtnTitle
        // A null or empty title hides the title view rather than showing blank text.
        if (!singTitle.isNullOrEmpty()) {
            signTitleTv?.text = singTitle
            signTitleTv?.visibility = View.VISIBLE
        } else {
            signTitleTv?.visibility = View.GONE
        }

        val singAgreement: CharSequence? = marketingInfo?.agreementText
        // The whole description container is hidden, not just its text, when there is no agreement
        // text.
        if (!singAgreement.isNullOrEmpty()) {
            signDescTv?.text = singAgreement
            signDescLl?.visibility = View.VISIBLE
        } else {
            signDescLl?.visibility = View.GONE
        }

        val singTips: CharSequence? = marketingInfo?.signTips
        if (!singTips.isNullOrEmpty()) {
            signGuideTv?.visibility = View.VISIBLE
            signGuideTv?.text = singTips
        } else {
            signGuideTv?.visibility = View.GONE
        }
    }

    /**
     * 双按钮模式下，签约区域按钮的背景设置
     */
    private fun setDoubleSignBtnBg(item: PayTypeBean?) {
        // Green background only when supportWxpayScore is exactly true; false or a null item gives
        // the blue selector.
        val defaultBg = if (item?.supportWxpayScore ==
            true
        ) R.drawable.allpay_selector_btn_green_radius_8 else R.drawable.allpay_selector_0b82f1_bg
        btnSignLayer?.setBackgroundResource(defaultBg)
    }

    /**
     * @param isDoubleSign 是否为双按钮模式
     *
     * 设置支付按钮相关信息
     */
    private fun setPayBtnInfo(isDoubleSign: Boolean, marketingInfo: MarketingInfo) {
        // A non-empty server title replaces the localized default chosen below in either mode.
        val payTimesSignPayTitle = marketingInfo.payBtnTitle
        val directPayTitle: String
        // Double mode makes the pay button secondary (grey background, dark regular text, the
        // direct-pay string); single mode makes it primary (blue background, bold white text, the
        // go-to-pay string).
        if (isDoubleSign) {
            payLayer.setBackgroundResource(R.drawable.allpay_selector_e1e6eb_radius_8)
            paySubmitTv.setTextColor(ContextCompat.getColor(context, R.color.pay_base_color_5a6066))
            paySubmitTv.typeface = Typeface.DEFAULT
            directPayTitle =
                getLocaleString(context, payLocale, R.string.ppay_dialog_direct_pay)
            paySubTitleTv.setTextColor(
                ContextCompat.getColor(
                    context,
                    R.color.pay_base_color_5e6266
                )
            )
        } else {
            payLayer.setBackgroundResource(R.drawable.allpay_selector_0b82f1_bg)
            paySubmitTv.setTextColor(ContextCompat.getColor(context, R.color.pay_base_color_white))
            paySubmitTv.typeface = Typeface.DEFAULT_BOLD
            directPayTitle =
                getLocaleString(context, payLocale, R.string.ppay_dialog_go_to_pay)
            paySubTitleTv.setTextColor(
                ContextCompat.getColor(
                    context,
                    R.color.pay_base_color_white
                )
            )
        }
        // Null or empty falls back to the mode's localized default, e.g. an empty payBtnTitle in
        // single mode shows the go-to-pay string.
        if (payTimesSignPayTitle != null && payTimesSignPayTitle.isNotEmpty()) {
            paySubmitTv.text = payTimesSignPayTitle
        } else {
            paySubmitTv.text = directPayTitle
        }

        val payTimesSignSubPayTitle = marketingInfo.payBtnSubTitle
        // Without a subtitle the view is GONE, so it takes no space inside the pay button.
        if (payTimesSignSubPayTitle != null && payTimesSignSubPayTitle.isNotEmpty()) {
            paySubTitleTv.visibility = View.VISIBLE
            paySubTitleTv.text = payTimesSignSubPayTitle
        } else {
            paySubTitleTv.visibility = View.GONE
        }
    }
}
