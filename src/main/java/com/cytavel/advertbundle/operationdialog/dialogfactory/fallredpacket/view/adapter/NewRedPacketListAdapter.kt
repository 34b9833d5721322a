/*
 * Renders award entries as rows of a red-packet list, one `AwardBean` per row. `convert` first
 * resets every region a row can change, then styles the row as a top or a normal coupon, and then
 * fills it by `awardType` with an ad image, an amount with a prefix or suffix, a discount, or an
 * icon. Amount text is sized by scaling design values against a 375-wide design and the screen
 * width in pixels. Clicks go to the listener given to `setOnClickListener`, and `mTopInter` is
 * told after each bind. Call `bindUseBtn` before rows bind, or the use button keeps its layout
 * background.
 */
package com.cytavel.advertbundle.operationdialog.dialogfactory.fallredpacket.view.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.util.TypedValue
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat

import cn.com.zrent.app.R

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cytavel.ads.ext.getDp2px
import com.cytavel.ads.ext.gone
import com.cytavel.ads.ext.invisible
import com.cytavel.ads.ext.visible
import com.cytavel.ads.utils.DpUtils
import com.cytavel.advertbundle.operationdialog.dialogfactory.fallredpacket.model.entity.AwardBean
import com.cytavel.advertbundle.operationdialog.dialogfactory.fallredpacket.model.entity.StyleBean
import com.cytavel.android.component.logger.core.HiLogger
import com.cytavel.imageloader.ImageLoaderManager
import com.cytavel.magiccube.utils.BorderHelper
import com.cytavel.publicbundle.logger.Logger
import com.cytavel.support.kotlin.extensions.setVisible

import java.math.BigDecimal

/**
 * Holds the rows in `list`, which is also passed to the base adapter; click indexes are looked up
 * in this same list.
 */
class NewRedPacketListAdapter(var list: List<AwardBean>, var autoSendPrize: Boolean? = false) :
    BaseQuickAdapter<AwardBean, BaseViewHolder>(com.cytavel.hellobikeatlas.R.layout.ad_item_new_red_packet_award, list) {

    /**
     * Set only through `setOnClickListener`; while it is null, taps on the use button and on ad
     * rows do nothing.
     */
    private var mOnItemClickListener: BaseQuickAdapter.OnItemClickListener? = null
    /**
     * Style for the use button's background; it stays null until `bindUseBtn` is called.
     */
    private var mUseBtn: StyleBean? = null
    /**
     * Gets a callback each time a row binds, so the same item may be reported again when its row
     * is rebound.
     */
    var mTopInter: ReportInter? = null

    fun bindUseBtn(style: StyleBean) {
        mUseBtn = style
    }

    fun setOnClickListener(listener: BaseQuickAdapter.OnItemClickListener) {
        mOnItemClickListener = listener
    }

    @SuppressLint("SetTextI18n")
    override fun convert(helper: BaseViewHolder, item: AwardBean) {
        // This is the holder's position, not the index in `list`; it is only passed to
        // `mTopInter`.
        val pos = helper.adapterPosition
        val view = helper.itemView
        // The listener receives `list.indexOf(item)`: the index of the first element equal to
        // `item`, or -1 if none is.
        view.findViewById<FrameLayout>(R.id.tvGoToUse).setOnClickListener {
            mOnItemClickListener?.onItemClick(this, it, list.indexOf(item))
        }
        // Sets the money column to 59.5 design units, scaled; on a 1080px-wide screen that is 59.5
        // / 375 * 1080 = 171px.
        val lp = view.findViewById<LinearLayout>(R.id.layout_money_container).layoutParams
        lp.width = switchSize(59.5f, view.context).toInt()
        view.requestLayout()

        // Gives the title layout a 6dp radius through `BorderHelper`.
        val helper = BorderHelper(view.context, view.findViewById<LinearLayout>(R.id.couponTitleLayout))
        helper.setRadius(DpUtils.dp2px(6f))
        // Rows are reused, so every region the later steps may show, hide or restyle is first put
        // back to its default.
        resetRegion(view)
        if (item.isTop) {
            setTopCoupn(view, item)
        } else {
            setNormalToUse(view, item)
        }
        // Does nothing when `mUseBtn` is null; the default colour resources are fallbacks passed
        // to `ColorUtils`.
        setDrawableFromStyle(
            view.context,
            mUseBtn,
            view.findViewById<TextView>(R.id.useBtn),
            true,
            R.color.ad_color_ff8e40,
            R.color.ad_color_ff4c3b,
            R.color.ad_color_ff4c3b
        )
        // Several types share a branch: 2 and 9 show a discount, and 6, 7 and 8 show an amount
        // with no intro. Any type not listed falls back to the icon image, as 4 does.
        when (item.awardType) {
            0 -> setAd(view, item.adUrl, item)
            1 -> setAmount(view, "${item.worth}", item.subheading, item.unit)
            2, 9 -> setDisCount(
                view,
                item.discount,
                unit = item.unit,
                intro = item.subheading
            )

            3 -> setCouponWithIntro(view, item.worth, item.subheading, item.unit)
            4 -> setImage(view, item.iconUrl)
            5 -> setImageResource(view, R.drawable.ad_coupon_ridecard)
            6, 7, 8 -> {
                setAwardWithUnit(view, item.worth, item.unit)
            }
            else -> setImage(view, item.iconUrl)
        }
        //标题
        view.findViewById<TextView>(androidx.room.R.id.title).text = item.propertyName
        //有效期
        val effectiveDesc = item.effectiveDesc
        // When `effectiveDesc` is null, the date stays invisible from `resetRegion`, so it still
        // takes up its space.
        if (effectiveDesc != null) {
            view.findViewById<TextView>(R.id.validityDate).apply {
                visible(this)
                text = effectiveDesc
            }
        }
        // Runs after the row is fully bound.
        mTopInter?.reportItemShowing(pos, item)
    }

    /**
     * Undoes each change the branches below can make, including the row click listener that
     * `setAd` sets.
     */
    private fun resetRegion(view: View) {
        view.findViewById<LinearLayout>(R.id.main_rl).also {
            visible(it)//默认显示主布局
        }
        view.findViewById<ImageView>(R.id.ad_iv).also {
            gone(it)
        }
        view.findViewById<LinearLayout>(R.id.layout_amount).also {
            gone(it)//默认隐藏数额布局（不已经包含intro）
        }
        view.findViewById<TextView>(R.id.intro_tv).also {
            gone(it)
        }
        view.findViewById<ImageView>(R.id.mark_iv).also {
            gone(it)
        }
        view.findViewById<TextView>(R.id.validityDate).also {
            it.invisible()
        }
        // Both text sizes are in sp here, while `calcFontSize` later sets `money` in px or with
        // spans.
        view.findViewById<TextView>(R.id.moneyAfterfix).textSize = 9F
        view.findViewById<LinearLayout>(R.id.coupon_info_ll)
            .setBackgroundColor(ContextCompat.getColor(mContext, R.color.color_W))
        view.findViewById<FrameLayout>(R.id.tvGoToUse)
            .setBackground(mContext.getDrawable(R.drawable.coupon_whitebg))
        view.findViewById<TextView>(R.id.money).textSize = 25F
        view.setOnClickListener(null)
    }

    /**
     * 设置广告图片
     */
    private fun setAd(view: View, adUrl: String?, item: AwardBean) {
        // A null URL leaves the default layout showing with no image, and the row gets no click
        // listener.
        if (adUrl == null) return
        view.findViewById<LinearLayout>(R.id.main_rl).also {
            gone(it)
        }
        view.findViewById<ImageView>(R.id.ad_iv).also {
            visible(it)
            ImageLoaderManager.loadImageByName(adUrl, it)//加载图片
        }
        // Only ad rows get a whole-row click; `resetRegion` clears it again when the row is
        // rebound.
        view.setOnClickListener {
            mOnItemClickListener?.onItemClick(this, view, list.indexOf(item))
        }
    }

    /**
     * 设置数额，占位（例如：券和余额）
     * @param view list的item父局
     * @param amount 数额
     * @param intro 描述
     * @param unit 单位（1.骑行券 2.折扣券 3.字符串券)
     */
    private fun setAmount(view: View, amount: String, intro: String?, unit: Int) {
        // Shows the amount even when `intro` is null; the intro line only appears when `intro` is
        // given.
        handleAmount(view, amount, unit)
        intro?.also {
            view.findViewById<TextView>(R.id.intro_tv).also {
                visible(it)
                it.text = intro
            }
        }
    }

    /**
     * 设置logic隐藏规则的券
     * @param view list的item父局
     * @param amount 数额
     * @param intro 描述
     */
    private fun setLogicCoupon(view: View, amount: String, intro: String?) {
        view.findViewById<LinearLayout>(R.id.layout_amount).also {
            visible(it)
        }
        view.findViewById<TextView>(R.id.intro_tv).apply {
            visible(this)
        }
    }

    /**
     * 设置非骑行数额的券
     * 单位（1.骑行券 2.折扣券 3.字符串券)
     */
    private fun setCouponWithIntro(view: View, amount: BigDecimal?, intro: String?, unit: Int) {
        // A null amount hides the amount block and skips the intro as well.
        val layout = view.findViewById<LinearLayout>(R.id.layout_amount)
        if (amount == null) {
            gone(layout)
            return
        }
        handleAmount(view, amount.toString(), unit)
        intro ?: return
        view.findViewById<TextView>(R.id.intro_tv).also {
            visible(it)
            it.text = intro
        }
    }

    /**
     * 处理价格
     * 单位（1.骑行券 2.折扣券 3.字符串券)
     */
    private fun handleAmount(view: View, amount: String, unit: Int) {
        view.findViewById<LinearLayout>(R.id.layout_amount).also {
            visible(it)
        }
        val moneyPrefix = view.findViewById<TextView>(R.id.moneyPrefix)
        val money = view.findViewById<TextView>(R.id.money)
        val moneyAfterfix = view.findViewById<TextView>(R.id.moneyAfterfix)
        when (unit) {
            1 -> {
                //骑行券
                moneyPrefix.setVisible(true)
                moneyAfterfix.setVisible(false)
                moneyPrefix.text = "¥"
                moneyAfterfix.text = ""
            }
            2 -> {
                //折扣券
                moneyPrefix.setVisible(false)
                moneyAfterfix.setVisible(true)
                moneyPrefix.text = ""
                moneyAfterfix.text = "折"
            }
            3 -> {
                //字符串券
                moneyPrefix.setVisible(false)
                moneyAfterfix.setVisible(true)
                moneyPrefix.text = ""
                moneyAfterfix.text = "个"
            }
            else -> {
                moneyPrefix.setVisible(false)
                moneyAfterfix.setVisible(false)
                moneyPrefix.text = ""
                moneyAfterfix.text = ""
            }
        }
        Logger.log("fhpfhp", "amount = $amount unit = $unit")
        calcFontSize(money, amount, 25f)
    }

    //计算字体大小用的设计稿值
    private var designWidth = 375F
    /**
     * Picks a size step from the numeric value: below 1000 uses 23, below 10000 uses 19, and
     * larger values use 15. Each step is scaled with `switchSize`. When the text does not parse as
     * a number, `design` is used instead.
     */
    private fun calcFontSize(view: TextView, text: String, design: Float = 25F) {
        //计算字体
        val mAmount: String = text
        // Decimal amounts get two absolute pixel spans. For "12.5" on a 1080px-wide screen, "12"
        // gets 66px and ".5" gets 40px, which is 14 scaled.
        if (mAmount.contains(".")) {
            //带小数点 两段
            val splitStr = mAmount.split("\\.".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
            val textSize = try {
                if (mAmount.toDouble() < 1000) {
                    switchSize(23F, view.context)
                } else if (mAmount.toDouble() < 10000) {
                    switchSize(19F, view.context)
                } else {
                    switchSize(15F, view.context)
                }
            } catch (e: Throwable) {
                e.printStackTrace()
                switchSize(design, view.context)
            }
            val floatSize = textSize.toInt()
            val textSizeStr = mAmount
            val floatSizeStr = 14
            val startStr: SpannableStringBuilder = SpannableStringBuilder(textSizeStr)
            val absoluteSizeSpan1 = AbsoluteSizeSpan(floatSize, false)

            startStr.setSpan(absoluteSizeSpan1, 0, splitStr[0].length, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
            val absoluteSizeSpan2 = AbsoluteSizeSpan(
                switchSize(
                    floatSizeStr.toFloat(),
                    view.context
                ).toInt(), false
            )
            // The second span starts at the dot and covers the digits after it, so the dot takes
            // the smaller size.
            startStr.setSpan(
                absoluteSizeSpan2,
                splitStr[0].length,
                splitStr[0].length + 1 + splitStr[1].length,
                Spanned.SPAN_INCLUSIVE_INCLUSIVE
            )
            view.text = startStr
        } else {
            //不带小数点 一段
            var textSize = try {
                if (mAmount.toInt() < 1000) {
                    switchSize(23F, view.context)
                } else if (mAmount.toInt() < 10000) {
                    switchSize(19F, view.context)
                } else {
                    switchSize(15F, view.context)
                }
            } catch (e: Throwable) {
                e.printStackTrace()
                switchSize(design, view.context)
            }
            view.text = mAmount
            //设置字体大小
            view.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)
        }
    }

    /** 屏幕宽 */
    private fun screenWidth(context: Context): Int {
        // This is the width in pixels for the current orientation, so sizes change when the device
        // rotates.
        return context.resources.displayMetrics.widthPixels
    }

    /**
     * 根据屏幕宽度进行缩放字体
     * @param value 设计稿字体大小
     * @param context
     * return 当前手机字体大小
     */
    private fun switchSize(value: Float, context: Context): Float {
        // Scales linearly with the screen: 23 on a 1080px-wide screen gives 23 / 375 * 1080 =
        // 66.24.
        return (value / designWidth) * screenWidth(context)
    }

    /**
     * 占位 （不显示券的描述和具体数额）
     */
    private fun setImageResource(view: View, @DrawableRes resId: Int) {
        // Shows the fixed drawable in the mark slot; the amount and intro stay hidden from
        // `resetRegion`.
        view.findViewById<ImageView>(R.id.mark_iv).also {
            visible(it)
            it.setImageResource(resId)
        }
    }

    /**
     * 占位 （加载图片显示，不显示券的描述和具体数额）
     */
    private fun setImage(view: View, iconUrl: String?) {
        // A null URL leaves the mark hidden, so the row shows only its title and date.
        iconUrl ?: return
        view.findViewById<ImageView>(R.id.mark_iv).also {
            visible(it)
            ImageLoaderManager.loadImageByName(iconUrl, it)
        }
    }

    /**
     * 设置折扣字段
     */
    private fun setDisCount(view: View, discount: BigDecimal?, unit: Int, intro: String?) {
        // A null discount still shows the amount block, with empty text, and with the suffix
        // chosen by `unit`.
        var num = ""
        if (discount != null) {
            num = "$discount"
        }
        handleAmount(view, num, unit)
        if (intro == null) return
        view.findViewById<TextView>(R.id.intro_tv).also {
            visible(it)
            it.text = intro
        }
    }

    /**
     * 设置带单位的数额
     */
    private fun setAwardWithUnit(view: View, amount: BigDecimal?, unit: Int) {
        // Like `setCouponWithIntro` but with no intro, so `intro_tv` stays hidden.
        val layout = view.findViewById<LinearLayout>(R.id.layout_amount)
        if (amount == null) {
            gone(layout)
            return
        }
        handleAmount(view, amount.toString(), unit)
    }

    /**
     * 普通券
     */
    private fun setNormalToUse(view: View, item: AwardBean) {
        // Normal rows keep the white backgrounds set in `resetRegion` and only toggle the use
        // button.
        if (item.isShowGoToUseBtn) {
            visible(view.findViewById<FrameLayout>(R.id.tvGoToUse))
        } else {
            gone(view.findViewById<FrameLayout>(R.id.tvGoToUse))
        }
    }

    /**
     * 顶部券被修改部分
     */
    private fun setTopCoupn(view: View, item: AwardBean) {
        // Top rows replace the info background, and when the button shows, they replace its white
        // background with the yellow one.
        view.findViewById<LinearLayout>(R.id.coupon_info_ll)
            .setBackground(mContext.getDrawable(R.drawable.ad_shape_coupon_top))
        //立即使用
        if (item.isShowGoToUseBtn) {
            visible(view.findViewById<FrameLayout>(R.id.tvGoToUse))
            view.findViewById<FrameLayout>(R.id.tvGoToUse)
                .setBackground(mContext.getDrawable(R.drawable.coupon_yellowbg))
        } else {
            gone(view.findViewById<FrameLayout>(R.id.tvGoToUse))
        }
    }

    /**
     * Implemented by whoever sets `mTopInter`, to learn which items have been bound.
     */
    interface ReportInter {
        fun reportItemShowing(position: Int, item: AwardBean)
    }

    /**
     * 自定义背景
     * @param styleBean  样式
     * @param view 控件
     * @param isFill 是否需要填充
     * @param defaultStartColor defaultEndColor 渐变的开始、结束色
     * @param defaultColor  纯色
     */
    private fun setDrawableFromStyle(
        context: Context,
        styleBean: StyleBean?,
        view: View?,
        isFill: Boolean = true,
        @ColorRes defaultStartColor: Int,
        @ColorRes defaultEndColor: Int,
        @ColorRes defaultColor: Int
    ) {
        // Without a style or a view, the background is left as it is.
        if (styleBean == null || view == null) {
            return
        }
        try {
            // If the background is not a `GradientDrawable`, the cast throws; the catch below logs
            // it and nothing is changed.
            val mGradientDrawable = view.background as GradientDrawable
            if (styleBean.isGradient) {
                //渐变的
                val startColor = styleBean.backgroundStart ?: return
                val start = ColorUtils.getColorValue(context, startColor, defaultStartColor)
                val endColor = styleBean.backgroundEnd ?: return
                val end = ColorUtils.getColorValue(context, endColor, defaultEndColor)
                if (styleBean.isHorizontal) {
                    //水平渐变
                    mGradientDrawable.orientation = GradientDrawable.Orientation.LEFT_RIGHT
                } else {
                    //垂直渐变
                    mGradientDrawable.orientation = GradientDrawable.Orientation.TOP_BOTTOM
                }
                // Replaces any single fill colour with a two-stop gradient in the chosen
                // direction.
                mGradientDrawable.colors = intArrayOf(start, end)
            } else {
                //纯色值
                val colorStrat = styleBean.backgroundPure ?: return
                val mColor = ColorUtils.getColorValue(context, colorStrat, defaultColor)
                //设置color
                mGradientDrawable.setColor(mColor)
            }
            // The stroke is added only when `isFill` is false; the call in `convert` passes true,
            // so the use button gets no border.
            if (!isFill) {
                // 填充时，不需要边框
                mGradientDrawable.setStroke(1.getDp2px(), ContextCompat.getColor(context, defaultColor))
            }
            // Sets the same drawable back on the view after it was changed.
            view.background = mGradientDrawable
        } catch (e: Exception) {
            // Any failure in restyling is only logged, and binding goes on.
            HiLogger.e(e.message)
        }
    }
}
