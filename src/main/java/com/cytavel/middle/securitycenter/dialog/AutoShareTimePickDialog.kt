/*
 * Lets the user pick a daily auto-share time window with three wheels: start, a fixed "到" label,
 * and end. The initial start and end come in through fragment arguments and are read in onCreate.
 * The wheel listeners keep startTime and endTime up to date. The confirm button hands them to the
 * callback, which is registered with setOnTimeSelected before the dialog is shown.
 */
package com.cytavel.middle.securitycenter.dialog

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.contrarywind.view.WheelView
import com.cytavel.hellobikeatlas.R
import com.cytavel.middle.securitycenter.adapter.ArrayWheelAdapter
import com.cytavel.support.kotlin.extensions.makeInvisible
import com.cytavel.support.kotlin.extensions.show

/**
 * 自动分享时间设置
 */
class AutoShareTimePickDialog : SCBaseDialog() {

    companion object {
        /**
         * 创建对话框
         */
        fun newInstance(startTime: String, endTime: String): AutoShareTimePickDialog {
            // The times are stored in the arguments bundle rather than in fields, so Android
            // restores them when it recreates the fragment.
            return AutoShareTimePickDialog().apply {
                arguments = Bundle().apply {
                    putString("start_time", startTime)
                    putString("end_time", endTime)
                }
            }
        }
    }

    override fun isBottomSheet(): Boolean = true

    override fun getContentViewId(): Int = R.layout.dialog_sc_auto_share_pick_time

    override fun getTheme(): Int = cn.com.zrent.app.R.style.sc_dialog_theme

    /**
     * Receives (start, end) when the user confirms. If it is null, confirming only dismisses the
     * dialog.
     */
    private var onTimeSelected: ((String, String) -> Unit)? = null

    /**
     * 设置时间选中回调
     */
    fun setOnTimeSelected(callback: ((String, String) -> Unit)?) {
        onTimeSelected = callback
    }

    var startTime = ""
    var endTime = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Missing arguments fall back to "00:00" for both times, which the confirm logic below
        // treats as a full day.
        startTime = arguments?.getString("start_time") ?: "00:00"
        endTime = arguments?.getString("end_time") ?: "00:00"
    }

    override fun onResume() {
        super.onResume()
        setBottomSheetTouchCancelable()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val startWheel = view.findViewById<WheelView>(cn.com.zrent.app.R.id.startWheel)
        val middleWheel = view.findViewById<WheelView>(cn.com.zrent.app.R.id.middleWheel)
        val endWheel = view.findViewById<WheelView>(cn.com.zrent.app.R.id.endWheel)
        val tvAdd = view.findViewById<TextView>(cn.com.zrent.app.R.id.tvAdd)
        val ivClose = view.findViewById<ImageView>(cn.com.zrent.app.R.id.ivClose)

        val startWheelStrings = ArrayList<String>()
        getHostActivity().resources.getStringArray(R.array.sc_auto_share_hour)
            .forEach {
                startWheelStrings.add(it)
            }
        // The all-day option is always the last start item, and the listener checks for it at
        // index size - 1.
        startWheelStrings.add("全天开启")

        val middleWheelStrings = ArrayList<String>()
        middleWheelStrings.add("到")

        val endWheelStrings = ArrayList<String>()
        getHostActivity().resources.getStringArray(R.array.sc_auto_share_hour)
            .forEach {
                endWheelStrings.add(it)
            }
        // The end list gets "24:00" added so a window can run to the end of the day.
        endWheelStrings.add("24:00")

        // indexOf gives -1 when the stored time is not in its list, and that value goes to
        // setCurrentItem unchanged.
        val startIndex = startWheelStrings.indexOf(startTime)
        val endIndex = endWheelStrings.indexOf(endTime)

        startWheel.setTextSize(17f)
        middleWheel.setTextSize(17f)
        endWheel.setTextSize(17f)

        startWheel.setLineSpacingMultiplier(2.2f)
        middleWheel.setLineSpacingMultiplier(2.2f)
        endWheel.setLineSpacingMultiplier(2.2f)

        startWheel.setCyclic(false)
        middleWheel.setCyclic(false)
        endWheel.setCyclic(false)

        startWheel.setAdapter(ArrayWheelAdapter(startWheelStrings))
        middleWheel.setAdapter(ArrayWheelAdapter(middleWheelStrings))
        endWheel.setAdapter(ArrayWheelAdapter(endWheelStrings))

        startWheel.setCurrentItem(startIndex)
        endWheel.setCurrentItem(endIndex)

        // Picking the all-day item hides the middle and end wheels, and any other item shows them
        // again. startTime always takes the selected label.
        startWheel.setOnItemSelectedListener {
            if (it == startWheelStrings.size - 1) {
                middleWheel.makeInvisible()
                endWheel.makeInvisible()
            } else {
                middleWheel.show()
                endWheel.show()
            }
            startTime = startWheelStrings[it]
        }

        endWheel.setOnItemSelectedListener {
            endTime = endWheelStrings[it]
        }

        tvAdd.setOnClickListener {
            // For example, start "全天开启", or start "08:00" with end "08:00", both report ("00:00",
            // "24:00"). Start "08:00" with end "18:00" is passed through as is.
            if (startTime == "全天开启" || startTime == endTime) {
                onTimeSelected?.invoke("00:00", "24:00")
            } else {
                onTimeSelected?.invoke(startTime, endTime)
            }
            dismiss()
        }

        ivClose.setOnClickListener {
            dismiss()
        }
    }
}
