/*
 * Base layout for pay-sign views that picks an icon URL for a payment channel item and shows it in
 * a given ImageView. Both icon setters map a PayTypeBean to a URL, then share loadIcon. loadIcon
 * hides the ImageView when the URL is empty; otherwise it shows the view and asks the configured
 * iconLoadListener, if any, to load the URL.
 */
package com.cytavel.allpay.base.view.paysign

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout

import com.cytavel.allpay.base.locale.PayLocale
import com.cytavel.allpay.init.InitDataHolder
import com.cytavel.allpay.paycomponent.model.entity.PayTypeBean
import com.cytavel.allpay.paycomponent.model.entity.PayTypeEnum
import com.cytavel.allpay.utils.runBlock

abstract class BasePaySignView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    val payLocale: PayLocale = PayLocale.global()
) : LinearLayout(context, attrs, defStyleAttr), IPaySignView {

    private fun loadIcon(iconIv: ImageView, iconUrl: String) {
        if (iconUrl.isNotEmpty()) {
            iconIv.visibility = View.VISIBLE
            // If config() or iconLoadListener() returns null, nothing is loaded, yet the view
            // stays visible.
            runBlock {
                InitDataHolder.holder.config()?.iconLoadListener()?.loadIcon(context, iconUrl, iconIv)
            }
        } else {
            iconIv.visibility = View.GONE
        }
    }

    fun setDoubleSignIcon(payChannelItem: PayTypeBean?, iconIv: ImageView) {
        val iconUrl = when {
            // A null item yields an empty URL, so the icon is hidden. supportWxpayScore is checked
            // first, so it wins over any channelCode.
            payChannelItem == null -> ""
            payChannelItem.supportWxpayScore -> "https://static.example/wxpay_score_white.png"
            payChannelItem.channelCode == PayTypeEnum.CMB_PAY.channelCode -> "https://static.example/channel_007_white.png"
            payChannelItem.channelCode == PayTypeEnum.CUQ_PAY.channelCode -> "https://static.example/channel_1205_v2.png"
            payChannelItem.channelCode == PayTypeEnum.UPCQP_PAY.channelCode -> "https://static.example/channel_1205_v2.png"
            // DY_PAY uses the item's own icon when it is non-empty, and a fixed URL when it is
            // null or empty. Every other channel code falls through to the final fixed URL.
            payChannelItem.channelCode == PayTypeEnum.DY_PAY.channelCode ->
                payChannelItem.icon.orEmpty().ifEmpty { "https://static.example/channel_2302_v2.png" }
            else -> "https://static.example/alipay_zhima_credit_white.png"
        }
        loadIcon(iconIv, iconUrl)
    }

    fun setSingleSignIcon(item: PayTypeBean?, iconIv: ImageView) {
        val iconUrl = when {
            item?.supportWxpayScore == true -> "https://static.example/wxpay_score_icon.png"
            item?.channelCode == PayTypeEnum.CUQ_PAY.channelCode -> "https://static.example/channel_1205_v2.png"
            else -> {
                // A null item or a null icon gives an empty string, which hides the view.
                item?.icon.orEmpty()
            }
        }
        loadIcon(iconIv, iconUrl)
    }
}
