package com.cytavel.allpay.base.view.paysign

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import cn.com.zrent.app.R
import com.cytavel.allpay.base.listener.PayBaseNoDoubleClickListener
import com.cytavel.allpay.base.locale.PayLocale
import com.cytavel.allpay.base.locale.getLocaleString
import com.cytavel.allpay.base.model.SignStyleType
import com.cytavel.allpay.base.model.entity.MarketingInfo
import com.cytavel.allpay.base.view.AgreementView
import com.cytavel.allpay.paycomponent.model.entity.PayTypeBean

/**
 * 新样式的支付/签约区域：协议行、签约开关（单按钮）或签约按钮（双按钮）、支付按钮，自上而下。
 */
class PaySignV2View @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    payLocale: PayLocale = PayLocale.getDefault()
) : BasePaySignView(context, attrs, defStyleAttr, payLocale) {

    private val agreementView = AgreementView(context)
    private val signSwitch = CheckBox(context)
    private val signBtn = TextView(context).apply { setBackgroundResource(R.drawable.allpay_selector_0b82f1_bg) }
    private val payBtn = TextView(context).apply { setBackgroundResource(R.drawable.allpay_selector_0b82f1_bg) }

    init {
        orientation = VERTICAL
        addView(agreementView)
        addView(signSwitch)
        addView(signBtn)
        addView(payBtn)
    }

    override fun setPayClickListener(listener: () -> Unit) {
        payBtn.setOnClickListener(object : PayBaseNoDoubleClickListener() {
            override fun onNoDoubleClick(view: View?) = listener.invoke()
        })
    }

    override fun setSignClickListener(listener: () -> Unit) {
        signBtn.setOnClickListener(object : PayBaseNoDoubleClickListener() {
            override fun onNoDoubleClick(view: View?) = listener.invoke()
        })
    }

    override fun setSignSwitchListener(listener: (checked: Boolean) -> Unit) {
        signSwitch.setOnClickListener { listener.invoke(signSwitch.isChecked) }
    }

    override fun setAgreement(agreementList: List<AgreementView.AgreementInfo>) {
        agreementView.visibility = if (agreementList.isEmpty()) View.GONE else View.VISIBLE
        agreementView.setAgreement(null, agreementList)
    }

    override fun setSubmitBtnEnable(enabled: Boolean) {
        payBtn.isEnabled = enabled
    }

    override fun setPaySignLayer(payProjectGuid: String?, payChannelItem: PayTypeBean?, marketingInfo: MarketingInfo) {
        val style = marketingInfo.signDisplayType
        signSwitch.visibility = if (style == SignStyleType.SINGLE_BTN) View.VISIBLE else View.GONE
        signSwitch.isChecked = payChannelItem?.switchStates == true
        signSwitch.text = marketingInfo.agreementText ?: ""
        signBtn.visibility = if (style == SignStyleType.DOUBLE_BTN) View.VISIBLE else View.GONE
        signBtn.text = marketingInfo.signBtnTitle
        payBtn.text = marketingInfo.payBtnTitle.takeUnless { it.isNullOrEmpty() }
            ?: getLocaleString(context, payLocale, if (style == SignStyleType.DOUBLE_BTN) R.string.ppay_dialog_direct_pay else R.string.ppay_dialog_go_to_pay)
    }
}
