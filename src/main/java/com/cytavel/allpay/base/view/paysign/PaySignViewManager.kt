/*
 * Builds two sign-layer views, V1 and V2, inside the container and keeps one visible at a time.
 * The constructor adds both views, shows V1, and routes both views' sign-switch callbacks to one
 * replaceable listener. setPaySignLayer picks the visible view from the sign display type and an
 * A/B check, then passes the data only to that view. setAgreement and setSubmitBtnEnable also
 * reach only the visible view, while click listeners go to both views. Call setPaySignLayer before
 * those two, because they act on whichever view is visible when they are called.
 */
package com.cytavel.allpay.base.view.paysign

import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.cytavel.allpay.base.helper.PayABResultHelper
import com.cytavel.allpay.base.locale.PayLocale
import com.cytavel.allpay.base.model.SignStyleType
import com.cytavel.allpay.base.model.entity.MarketingInfo
import com.cytavel.allpay.base.view.AgreementView
import com.cytavel.allpay.paycomponent.model.entity.PayTypeBean
import kotlin.jvm.JvmOverloads

class PaySignViewManager @JvmOverloads constructor(
    private val context: Context,
    private val containerView: ViewGroup,
    private val payLocale: PayLocale = PayLocale.getDefault()
) {

    /**
     * The wrapper built in setupSignSwitchListener reads this each time a callback fires, so it
     * can be set or replaced after construction.
     */
    var onSignSwitchListener: ((Boolean) -> Unit)? = null

    private var paySignViewV1: PaySignV1View? = null
    private var paySignViewV2: PaySignV2View? = null

    /**
     * Order matters: the views must exist before the listener wrapper is attached to them.
     */
    init {
        initPaySignViews()
        setupSignSwitchListener()
    }

    private fun initPaySignViews() {
        paySignViewV1 = PaySignV1View(context, payLocale = payLocale)
        containerView.addView(paySignViewV1, ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        ))

        paySignViewV2 = PaySignV2View(context, payLocale = payLocale)
        containerView.addView(paySignViewV2, ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        ))

        // This is the default until setPaySignLayer runs, so the visibility checks elsewhere find
        // V1 at first.
        showV1View()
    }

    private fun setupSignSwitchListener() {
        // Wrapping the property instead of passing its value lets later assignments to
        // onSignSwitchListener take effect.
        val listener: (Boolean) -> Unit = { isSelected ->
            onSignSwitchListener?.invoke(isSelected)
        }
        paySignViewV1?.setSignSwitchListener(listener)
        paySignViewV2?.setSignSwitchListener(listener)
    }

    private fun showV1View() {
        paySignViewV1?.visibility = View.VISIBLE
        paySignViewV2?.visibility = View.GONE
    }

    private fun showV2View() {
        paySignViewV2?.visibility = View.VISIBLE
        paySignViewV1?.visibility = View.GONE
    }

    fun setAgreement(agreementList: List<AgreementView.AgreementInfo>) {
        // Only the visible view gets the list, so a view switched in later by setPaySignLayer
        // lacks it until this is called again.
        when {
            paySignViewV1?.visibility == View.VISIBLE -> {
                paySignViewV1?.setAgreement(agreementList)
            }
            paySignViewV2?.visibility == View.VISIBLE -> {
                paySignViewV2?.setAgreement(agreementList)
            }
        }
    }

    /**
     * Both views get the handler, so it survives a later switch between them.
     */
    fun setPayClickListener(listener: () -> Unit) {
        paySignViewV1?.setPayClickListener(listener)
        paySignViewV2?.setPayClickListener(listener)
    }

    fun setPaySignLayer(
        payProjectGuid: String?,
        payChannelItem: PayTypeBean?,
        marketingInfo: MarketingInfo
    ) {
        // For example, DOUBLE_BTN with the A/B check false shows V1, and any other type except
        // SINGLE_BTN shows V2.
        when (marketingInfo.signDisplayType) {
            SignStyleType.SINGLE_BTN -> {
                if (PayABResultHelper.isSingleButtonV2Style(context)) {
                    showV2View()
                } else {
                    showV1View()
                }
            }

            SignStyleType.DOUBLE_BTN -> {
                if (PayABResultHelper.isDoubleButtonV2Style(context)) {
                    showV2View()
                } else {
                    showV1View()
                }
            }

            else -> {
                showV2View()
            }
        }

        when {
            // This runs after the switch above, so the data goes to the view that was just made
            // visible.
            paySignViewV1?.visibility == View.VISIBLE -> {
                paySignViewV1?.setPaySignLayer(payProjectGuid, payChannelItem, marketingInfo)
            }

            paySignViewV2?.visibility == View.VISIBLE -> {
                paySignViewV2?.setPaySignLayer(payProjectGuid, payChannelItem, marketingInfo)
            }
        }
    }

    fun setSignClickListener(listener: () -> Unit) {
        paySignViewV1?.setSignClickListener(listener)
        paySignViewV2?.setSignClickListener(listener)
    }

    fun setSubmitBtnEnable(enabled: Boolean) {
        when {
            paySignViewV1?.visibility == View.VISIBLE -> {
                paySignViewV1?.setSubmitBtnEnable(enabled)
            }
            paySignViewV2?.visibility == View.VISIBLE -> {
                paySignViewV2?.setSubmitBtnEnable(enabled)
            }
        }
    }
}
