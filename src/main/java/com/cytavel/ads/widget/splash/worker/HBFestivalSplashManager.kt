/*
 * Draws festival greeting overlays into a host ViewGroup: a centred birthday line, or an
 * anniversary layout with registration date and year count. initFestivalSplash picks the branch
 * from the creative's festival type and catches any exception, printing its stack trace. The last
 * added view is kept in view, and each branch first detaches it, so repeated calls replace the
 * overlay instead of stacking. Sizes come from MagicBoxLayout.parseValue with rpx strings.
 */
package com.cytavel.ads.widget.splash.worker

import android.graphics.Color
import android.graphics.Typeface
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.cytavel.ads.dataservice.model.HBAdCreativeBean
import com.cytavel.ads.dataservice.model.HBFestivalModel
import com.cytavel.ads.utils.DateFormatUtil
import com.cytavel.hellobikeatlas.R
import com.cytavel.magiccube.utils.TypefaceUtils
import com.cytavel.magiccube.widget.MagicBoxLayout

class HBFestivalSplashManager {

    private var layoutInflater: LayoutInflater? = null
    private var view: View? = null

    private fun initBirthdaySplash(viewGroup: ViewGroup, festivalModel: HBFestivalModel) {
        initView()
        // The previous view is reused only when it is a TextView; otherwise a fresh TextView is
        // created.
        val view = view as? TextView ?: TextView(viewGroup.context)
        view.setTextSize(TypedValue.COMPLEX_UNIT_PX, MagicBoxLayout.parseValue("40rpx"))
        view.setTextColor(Color.WHITE)
        view.textAlignment = View.TEXT_ALIGNMENT_CENTER
        // An empty or null nickname leaves the text blank rather than showing the greeting alone.
        view.text = festivalModel.usr_pub_nick_name.let {
            if (it.isNullOrEmpty()) "" else "亲爱的$it"
        }
        view.layoutParams = ViewGroup.MarginLayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        ).apply {
            this.topMargin = MagicBoxLayout.parseValue("174rpx").toInt()
        }

        viewGroup.addView(view)
        this.view = view
    }

    private fun initRegisterSplash(viewGroup: ViewGroup, festivalModel: HBFestivalModel) {
        initView()
        // The inflater is created once from the host's context and cached for later calls.
        val inflater = layoutInflater ?: LayoutInflater.from(viewGroup.context)
            .also { layoutInflater = it }
        // Not attached here so the layout params fit viewGroup; the view is added explicitly
        // below.
        val view = inflater.inflate(R.layout.hb_ad_layout_anniversary, viewGroup, false)
        view.run {
            val tvTitle = findViewById<TextView>(R.id.hbAdTvTitle)
            tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, MagicBoxLayout.parseValue("36rpx"))
            tvTitle.text = festivalModel.usr_pub_create_time.let { date ->
                val dateStr = DateFormatUtil.parseYMD(date)
                // An unparseable registration date leaves the title blank.
                if (dateStr.isNullOrEmpty()) "" else  "${dateStr}注册了哈啰"
            }
            val titleLp = tvTitle.layoutParams
            (titleLp as? ViewGroup.MarginLayoutParams)?.topMargin = MagicBoxLayout.parseValue("220rpx").toInt()

            val tvNo = findViewById<TextView>(R.id.hbAdTvYearCount).apply {
                setTypeface(TypefaceUtils.getTypeface(viewGroup.context, "DINAlternate-Bold"), Typeface.NORMAL)
                setTextSize(TypedValue.COMPLEX_UNIT_PX, MagicBoxLayout.parseValue("120rpx"))
            }

            tvNo.text = run {
                val yearDiff = DateFormatUtil.calculateYearDiff(festivalModel.usr_pub_create_time)
                // A year difference of 0 or less shows nothing, so the count appears only from the
                // first full year.
                yearDiff.takeIf { it > 0 }?.let {
                    yearDiff.toString()
                } ?: ""
            }

            (tvNo.layoutParams as? ViewGroup.MarginLayoutParams)?.let {
                it.height = MagicBoxLayout.parseValue("140rpx").toInt()
                it.topMargin = MagicBoxLayout.parseValue("282rpx").toInt()
            }

            viewGroup.addView(this)
        }

        this.view = view
    }

    /**
     * Removing the stored view from whatever parent holds it lets the next branch re-add or
     * replace it safely.
     */
    private fun initView() {
        (view?.parent as? ViewGroup)?.removeView(view)
    }

    fun initFestivalSplash(viewGroup: ViewGroup, creativeBean: HBAdCreativeBean) {
        creativeBean.modeSegment?.festivalModel?.let { festivalModel ->
            kotlin.runCatching {
                // Any other type leaves the current overlay untouched.
                when (creativeBean.findFestivalType()) {
                    "birthBlessing" -> {//生日祝福
                        initBirthdaySplash(viewGroup, festivalModel)
                    }
                    "anniversaryBlessing" -> {//注册哈啰周年庆
                        initRegisterSplash(viewGroup, festivalModel)
                    }
                    else -> {
                    }
                }
            }.onFailure {
                it.printStackTrace()
            }
        }
    }
}
