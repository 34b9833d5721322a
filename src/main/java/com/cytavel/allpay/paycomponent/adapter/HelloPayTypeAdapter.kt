/*
 * Binds each payment channel row of a cashier list: title, balance state, icons, recommend and
 * channel tags, instalment options, a sub-channel list, tip text, check mark, marketing tags,
 * divider and item border. The host stores the amount, sign state, locale and listeners through
 * setters, and convert reads them on every bind. The amount feeds the balance check, and the sign
 * state goes into the sub-channel adapters and marketing tags. Nested instalment and sub-channel
 * adapters are rebuilt on every bind. Their clicks report back through the host listeners,
 * carrying the row's index in data.
 */
package com.cytavel.allpay.paycomponent.adapter

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.com.zrent.app.R
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cytavel.allpay.base.ability.ChannelAdapterStyleAbility
import com.cytavel.allpay.base.ability.MarketingTagAbility
import com.cytavel.allpay.base.locale.PayLocale
import com.cytavel.allpay.base.locale.localizedString
import com.cytavel.allpay.base.view.PayScrollTextView
import com.cytavel.allpay.init.InitDataHolder
import com.cytavel.allpay.paycomponent.model.entity.HuaBeiInfoBean
import com.cytavel.allpay.paycomponent.model.entity.PayTypeBean
import com.cytavel.allpay.paycomponent.model.entity.PayTypeEnum
import com.cytavel.allpay.utils.EmptyUtils
import com.cytavel.allpay.utils.SizeUtil
import com.cytavel.allpay.utils.roundRect

/**
 * viewType is passed as the cashier type to both the sub-channel adapters and the marketing tags,
 * and composeBalanceChannel is passed to those and to the divider style.
 */
class HelloPayTypeAdapter(
    data: MutableList<PayTypeBean>?,
    private val viewType: String = "StandardCashier",
    private val composeBalanceChannel: PayTypeBean?
) :
    BaseMultiItemQuickAdapter<PayTypeBean, BaseViewHolder>(data), MarketingTagAbility,
    ChannelAdapterStyleAbility {
    /**
     * Receives the tapped sub channel and the index of its parent row in data.
     */
    private var subChannelClickListener: ((PayTypeBean, Int) -> Unit)? = null
    /**
     * Receives the row index after an instalment option is chosen; the index is -1 if the item is
     * no longer in data.
     */
    private var positionChangeListener: ((Int) -> Unit)? = null
    /**
     * Forwarded both from sub-channel check changes and into the marketing tag setup.
     */
    private var subChannelCheckListener: ((Boolean, PayTypeBean) -> Unit)? = null
    /**
     * The order amount passed to isBalanceEnough; it stays "0" until setAmountAndSignState is
     * called.
     */
    private var amount: String = "0"

    /**
     * 是否为外部给到的预授权状态
     */
    private var outSignState: Boolean = false

    /**
     * 是否支持多签
     */
    private var supportMultiSign: Boolean = false
    /**
     * Read only for the recommend label text.
     */
    private var payLocale: PayLocale = PayLocale.defaultLocale()

    init {
        // Registers the one row layout, under PAY_TYPE_ITEM; no other item type is registered
        // here.
        addItemType(PayTypeBean.PAY_TYPE_ITEM, com.cytavel.hellobikeatlas.R.layout.pay_view_hello_pay_item_view)
    }

    /**
     * Marks only the entry at position as selected and clears every other, so at most one
     * instalment option stays selected; an out-of-range position clears all of them.
     */
    private fun updateCheckedState(position: Int, hbFqInfo: List<HuaBeiInfoBean>) {
        hbFqInfo.forEachIndexed { index, info ->
            info.isSelected = index == position
        }
    }

    /**
     * Recycled holders keep earlier state, so each branch sets visibility and alpha explicitly for
     * the views it touches. The marketing tags are refreshed before the height is chosen because
     * the height reads their visibility.
     */
    @SuppressLint("SetTextI18n")
    override fun convert(helper: BaseViewHolder, item: PayTypeBean) {
        val rlt = helper.getView<View>(R.id.pay_item_rlt)
        val titleTv = helper.getView<TextView>(R.id.pay_item_title_tv)
        val balanceAmountScroll = helper.getView<PayScrollTextView>(R.id.balance_amount_scroll)
        val aliRecommendTv = helper.getView<TextView>(R.id.ali_recommend_tv)
        val channelTagTv = helper.getView<TextView>(R.id.channel_tag_tv)
        val balanceStatusTv = helper.getView<TextView>(R.id.balance_status_tv)
        val checkIv = helper.getView<ImageView>(R.id.check_iv)
        val huabeiRv = helper.getView<RecyclerView>(R.id.huabei_recyclerview)
        val iconTv = helper.getView<ImageView>(R.id.pay_item_icon_iv)
        val tipsTv = helper.getView<TextView>(R.id.pay_tips_tv)
        val divideLine = helper.getView<View>(R.id.divider_line)
        val marketingTagRv = helper.getView<RecyclerView>(R.id.marketing_tag_rv)
        val iconIv = iconTv
        val channelCode = item.channelCode
        var payChannel: String = EmptyUtils.nullToEmpty(item.payChannel)
        // Appends the phone number in parentheses; for example, channel "Card" with phone "5"
        // gives "Card(5)".
        if (!item.phoneNum.isNullOrEmpty()) {
            payChannel = "$payChannel(${item.phoneNum})"
        }
        titleTv.text = payChannel
        var checkIvVisible = true
        // Treats a row as a balance row when it is flagged as a balance channel or carries the
        // ALL_BALANCE_PAY code.
        if (item.isBalanceChannel || channelCode == PayTypeEnum.ALL_BALANCE_PAY.channelCode) {

            // A null or blank balance is shown as "0".
            var accountBalance = "0"
            if (!item.accountBalance.isNullOrBlank()) {
                accountBalance = item.accountBalance!!
            }
            balanceAmountScroll.visibility = View.VISIBLE

            balanceAmountScroll.textView.textSize = 12f
            balanceAmountScroll.textView.setTextColor(Color.parseColor("#879099"))
            // Tapping the scrolling balance text performs a click on the whole row, so it selects
            // the row like any other tap.
            balanceAmountScroll.setOnTap(object : PayScrollTextView.OnTapListener {

                override fun click(view: View?, callback: PayScrollTextView.OnScrollCallBack?) {
                    helper.itemView.performClick()
                }
            })
            // Server-provided balanceText wins; otherwise the text is "可用¥" plus the balance, e.g.
            // "可用¥12.5".
            balanceAmountScroll.setText(if (item.balanceText.isNullOrEmpty()) "可用¥$accountBalance" else item.balanceText)
            // ALL_BALANCE_PAY rows always render as usable, whatever the amount.
            if (item.isBalanceEnough(amount) || channelCode == PayTypeEnum.ALL_BALANCE_PAY.channelCode) {
                helper.itemView.alpha = 1f
                balanceStatusTv.visibility = View.GONE
                loadIcon(item.icon, iconIv)


            } else {
                // Insufficient balance dims the row to 40%, shows the status text and hides the
                // check mark.
                helper.itemView.alpha = 0.4f
                balanceStatusTv.visibility = View.VISIBLE
                // When balanceEnough is null, a fixed disabled icon replaces item.icon.
                if (item.balanceEnough == null) {
                    loadIcon(
                        "https://resource.51downapp.cn/channel_003_unable.png",
                        iconIv
                    )
                } else {
                    loadIcon(item.icon, iconIv)
                }
                checkIvVisible = false
            }
        } else {
            // Resets the balance-only views in case this holder last showed a balance row.
            helper.itemView.alpha = 1f
            balanceAmountScroll.visibility = View.GONE
            balanceStatusTv.visibility = View.GONE
            loadIcon(item.icon, iconIv)
        }
        aliRecommendTv.text =
            mContext.localizedString(payLocale, R.string.ppay_ali_recommend)
        aliRecommendTv.visibility = if (item.isRecommendChannel) View.VISIBLE else View.GONE
        aliRecommendTv.background =
            mContext.roundRect(
                color = Color.parseColor("#FFEFEF"),
                strokeWidth = 0.5f,
                strokeColor = Color.parseColor("#FFCACA"),
                radius = 4
            )
        val subIconIv = helper.getView<ImageView>(R.id.pay_item_sub_icon_iv)
        // loadIcon makes the sub icon visible again when the URL is usable, which undoes a GONE
        // left over from an earlier bind.
        if (!item.subIconUrl.isNullOrBlank()) {
            loadIcon(item.subIconUrl!!, subIconIv)
        } else {
            subIconIv.visibility = View.GONE
        }
        //设置活动文案
        bindTipText(item, tipsTv)
        //设置活动标签
        if (item.payChannelTag.isNullOrEmpty()) {
            channelTagTv.visibility = View.GONE
        } else {
            channelTagTv.visibility = View.VISIBLE
            channelTagTv.background = mContext.roundRect(
                color = Color.parseColor("#FFEFF2"),
                strokeWidth = 0.5f,
                strokeColor = Color.parseColor("#FFC0C0"),
                radius = 4
            )
            channelTagTv.text = item.payChannelTag ?: ""
        }
        // 花呗
        val huabeiListAdapter = item.fqInfos
        // A non-empty instalment list shows a horizontal picker and hides the row check mark,
        // since the choice is made on the options.
        if (!huabeiListAdapter.isNullOrEmpty()) {
            huabeiRv.visibility = View.VISIBLE
            val huabeiRecyclerAdapter = HuabeiListAdapter(mContext, huabeiListAdapter)
            val flowLayoutManager = LinearLayoutManager(mContext).apply {
                orientation = LinearLayoutManager.HORIZONTAL
            }
            huabeiRv.apply {
                layoutManager = flowLayoutManager
                adapter = huabeiRecyclerAdapter
            }
            // Selects the tapped option, redraws the picker, then reports the parent row's
            // position through data.indexOf(item), which compares by equals.
            huabeiRecyclerAdapter.setOnItemClickListener { adapter1: BaseQuickAdapter<*, *>, _: View, position: Int ->
                val huabeiData = (adapter1 as HuabeiListAdapter).data
                updateCheckedState(position, huabeiData)
                adapter1.notifyDataSetChanged()
                positionChangeListener?.invoke(data.indexOf(item))
            }
            checkIvVisible = false
        } else {
            huabeiRv.visibility = View.GONE
        }

        //更多  数字人民币
        val dcepRv = helper.getView<RecyclerView>(R.id.dcepRv)
        val moreSubChannelIv = helper.getView<ImageView>(R.id.moreSubChannelIv)
        // Sub channels appear only when hasSubChannel is exactly "Y" and subChannelList is
        // non-empty; otherwise both the arrow and the list are hidden.
        if (item.hasSubChannel.isNullOrEmpty() || item.hasSubChannel != "Y" || item.subChannelList.isNullOrEmpty()) {
            moreSubChannelIv.visibility = View.GONE
            dcepRv.visibility = View.GONE
        } else {
            moreSubChannelIv.visibility = View.VISIBLE
            val dcepData = item.subChannelList
            // The sign state is copied into the new adapter at bind time, so a later
            // setAmountAndSignState call reaches sub channels only after the row rebinds.
            val dcepRvAdapter = SubChannelListAdapter(
                dcepData,
                viewType,
                composeBalanceChannel,
                outSignState,
                supportMultiSign
            )
            val flowLayoutManager = LinearLayoutManager(mContext).apply {
                orientation = LinearLayoutManager.VERTICAL
            }
            dcepRv.apply {
                layoutManager = flowLayoutManager
                adapter = dcepRvAdapter
            }
            // Expanded rows show the list with an up arrow, or no arrow once a sub channel is
            // checked; collapsed rows show a down arrow and hide the list.
            if (item.isSubChannelShow) {
                dcepRv.visibility = View.VISIBLE
                //已选中子渠道 则不显示更多
                if (hasCheckedSubChannel(item)) {
                    moreSubChannelIv.visibility = View.GONE
                } else {
                    moreSubChannelIv.visibility = View.VISIBLE
                    moreSubChannelIv.setImageResource(R.drawable.allpay_icon_dc_wallet_up_arrow)
                }
            } else {
                moreSubChannelIv.visibility = View.VISIBLE
                moreSubChannelIv.setImageResource(R.drawable.allpay_icon_dc_wallet_down_arrow)
                dcepRv.visibility = View.GONE
            }
            // Reports the chosen sub channel with its parent index, then rebinds this row so the
            // arrow and list state refresh.
            dcepRvAdapter.setOnSubItemClick { adapter1, index ->
                subChannelClickListener?.invoke(adapter1.data[index], data.indexOf(item))
                notifyItemChanged(data.indexOf(item))
            }

            // The lambda parameter named data shadows the adapter's data and is the sub channel
            // whose check changed.
            dcepRvAdapter.setOnSubCheckChange { check, data ->
                subChannelCheckListener?.invoke(check, data)
            }
            checkIvVisible = false
        }
        // The check mark is shown only for rows with no instalment picker, no sub-channel list,
        // and no insufficient-balance state.
        checkIv.visibility = if (checkIvVisible) View.VISIBLE else View.GONE
        checkIv.setImageResource(if (item.isCheck) R.drawable.icon_radio_select else R.drawable.icon_radio_default)

        // 设置标签营销
        refreshMarketingTags(item, marketingTagRv)

        //设置分割线
        applyChannelStyle(mContext, divideLine, item, composeBalanceChannel, data)

        //设置边框样式
        applyItemStyle(mContext, rlt, item)

        // The height is 54dp when there are no instalment options or when marketing tags are
        // visible, and 43dp otherwise. If layoutParams is null, the height is left unchanged.
        rlt.layoutParams?.height = SizeUtil.instance.dpToPx(
            mContext,
            if (item.fqInfos.isNullOrEmpty() || marketingTagRv.isVisible) {
                54f
            } else
                43f
        )
    }

    companion object {

    }

    /**
     * Returns the listener last set, or null.
     */
    fun getSubChannelCheckListener(): ((Boolean, PayTypeBean) -> Unit)? {
        return subChannelCheckListener
    }


    /**
     * Returns the listener last set, or null.
     */
    fun getSubChannelClickListener(): ((PayTypeBean, Int) -> Unit)? {
        return subChannelClickListener
    }


    /**
     * Returns true as soon as any sub channel is checked, and false for a null channel or an empty
     * list.
     */
    private fun hasCheckedSubChannel(channelType: PayTypeBean?): Boolean {
        if (channelType?.subChannelList.isNullOrEmpty()) {
            return false
        }
        val list = channelType?.subChannelList ?: return false
        for (item in list) {
            if (item.isCheck) {
                return true
            }
        }
        return false
    }

    /**
     * Hides the icon when the host Activity is destroyed or finishing; non-Activity contexts skip
     * that check. Loading goes through the configured iconListener. If the config or the listener
     * is null, the view stays visible and nothing is loaded. Exceptions from the listener hide the
     * icon.
     */
    private fun loadIcon(iconUrl: String?, iconIv: ImageView) {
        (mContext as? Activity)?.let {
            if (it.isDestroyed || it.isFinishing) {
                iconIv.visibility = View.GONE
                return
            }
        }
        if (iconUrl.isNullOrEmpty()) {
            iconIv.visibility = View.GONE
        } else {
            iconIv.visibility = View.VISIBLE
            try {
                InitDataHolder.instance.config?.iconListener?.load(mContext, iconUrl, iconIv)
            } catch (e: Exception) {
                e.printStackTrace()
                iconIv.visibility = View.GONE
            }
        }
    }

    /**
     * Only stores the values and does not notify, so rows already bound keep their old amount and
     * sign state until they are rebound.
     */
    fun setAmountAndSignState(
        amount: String,
        supportMultiSign: Boolean,
        outSignState: Boolean
    ) {
        this.amount = amount
        this.supportMultiSign = supportMultiSign
        this.outSignState = outSignState
    }

    fun setSubChannelCheckListener(subChannelCheckListener: ((Boolean, PayTypeBean) -> Unit)?) {
        this.subChannelCheckListener = subChannelCheckListener
    }

    fun setPositionChangeListener(positionChangeListener: ((Int) -> Unit)?) {
        this.positionChangeListener = positionChangeListener
    }

    fun setSubChannelClickListener(subChannelClickListener: ((PayTypeBean, Int) -> Unit)?) {
        this.subChannelClickListener = subChannelClickListener
    }

    /**
     * Takes effect on the recommend label at the next bind.
     */
    fun setPayLocale(payLocale: PayLocale) {
        this.payLocale = payLocale
    }

    /**
     * 设置标签营销
     */
    @SuppressLint("SetTextI18n")
    private fun refreshMarketingTags(
        currentChannel: PayTypeBean,
        marketingTagRV: RecyclerView,
    ) {
        // Marketing tags are set up only when mContext is an Activity; otherwise the tag list is
        // left as the previous bind left it.
        val act = mContext as? Activity ?: return
        setupMarketingTags(
            activity = act,
            cashierType = viewType,
            currentChannel = currentChannel,
            composeBalanceChannel = composeBalanceChannel,
            outSignState = outSignState,
            supportMultiSign = supportMultiSign,
            marketingTagRV = marketingTagRV,
            subChannelCheckListener = subChannelCheckListener
        )
    }

    /**
     * Picks one tip in priority order: the instalment tip, then the tip for an expanded
     * sub-channel list, then the monthly guide text; with none of these, the tip is hidden.
     */
    private fun bindTipText(item: PayTypeBean, tipsTv: TextView) {
        // 花呗
        val huabeiListAdapter = item.fqInfos
        if (!huabeiListAdapter.isNullOrEmpty()) {
            tipsTv.visibility = View.VISIBLE
            tipsTv.text = mContext.getString(R.string.pay_item_fq_tips)
        } else if ("Y" == item.hasSubChannel
            && !item.subChannelList.isNullOrEmpty() && item.isSubChannelShow
        ) {
            tipsTv.visibility = View.VISIBLE
            tipsTv.text = mContext.getString(R.string.pay_item_sub_channel_tips)
        } else {
            // 月度活动标提示
            if (item.openHelloHuabeiMonthlyGuide.isNullOrEmpty()) {
                tipsTv.visibility = View.GONE
            } else {
                tipsTv.visibility = View.VISIBLE
                tipsTv.text = item.openHelloHuabeiMonthlyGuide ?: ""
            }
        }
    }

    /**
     * Delegates unchanged to the ChannelAdapterStyleAbility default.
     */
    override fun applyItemStyle(context: Context, view: View, channel: PayTypeBean) {
        super<ChannelAdapterStyleAbility>.applyItemStyle(context, view, channel)
    }

    /**
     * Delegates unchanged to the ChannelAdapterStyleAbility default, which receives the full data
     * list as payChannels.
     */
    override fun applyChannelStyle(
        context: Context,
        dividerView: View,
        currentChannel: PayTypeBean,
        composeBalanceChannel: PayTypeBean?,
        payChannels: List<PayTypeBean>?
    ) {
        super<ChannelAdapterStyleAbility>.applyChannelStyle(
            context,
            dividerView,
            currentChannel,
            composeBalanceChannel,
            payChannels
        )
    }

    /**
     * Delegates unchanged to the MarketingTagAbility default.
     */
    override fun setupMarketingTags(
        activity: Activity,
        cashierType: String,
        currentChannel: PayTypeBean,
        composeBalanceChannel: PayTypeBean?,
        outSignState: Boolean,
        supportMultiSign: Boolean,
        marketingTagRV: RecyclerView,
        subChannelCheckListener: ((Boolean, PayTypeBean) -> Unit)?
    ) {
        super<MarketingTagAbility>.setupMarketingTags(
            activity,
            cashierType,
            currentChannel,
            composeBalanceChannel,
            outSignState,
            supportMultiSign,
            marketingTagRV,
            subChannelCheckListener
        )
    }
}
