package com.cytavel.vehicleplatform.view.dialog.handle.factory

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import cn.com.zrent.app.R
import com.cytavel.vehicleplatform.utils.dp
import com.cytavel.vehicleplatform.view.dialog.VehicleBaseDialog
import com.cytavel.vehicleplatform.view.dialog.handle.Listeners
import com.cytavel.vehicleplatform.view.dialog.handle.dialog.error.data.ButtonListData
import com.cytavel.vehicleplatform.view.dialog.handle.dialog.error.data.ErrorDialogData

/** Makes error dialogs: title, content, an optional close button and a row of buttons. */
class ErrorDialogFactory {

    fun create(data: ErrorDialogData, listeners: Listeners, scene: String?): VehicleBaseDialog =
        ErrorDialog().also {
            it.data = data
            it.listeners = listeners
            it.scene = scene
        }

    class ErrorDialog : VehicleBaseDialog() {
        internal var data: ErrorDialogData? = null
        internal var listeners: Listeners? = null
        internal var scene: String? = null

        override fun getContentViewId(): Int = R.layout.vehicle_error_dialog

        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            // Made again by the system without its data: nothing to show.
            if (data == null) dismissAllowingStateLoss()
        }

        override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
            super.onViewCreated(view, savedInstanceState)
            val d = data ?: return
            isCancelable = d.mask?.isClickAutoClose() ?: true
            text(view.findViewById(R.id.vehicle_error_title), d.title?.text)
            text(view.findViewById(R.id.vehicle_error_content), d.content?.text)
            view.findViewById<View>(R.id.vehicle_error_close).apply {
                visibility = if (d.alert?.isShowCloseButton() == true) View.VISIBLE else View.GONE
                setOnClickListener {
                    listeners?.onCloseListener?.invoke()
                    dismiss()
                }
            }
            val row = view.findViewById<LinearLayout>(R.id.vehicle_error_buttons)
            d.buttonList?.forEachIndexed { index, item ->
                row.addView(button(item).apply {
                    setOnClickListener {
                        listeners?.onItemClick?.invoke(this@ErrorDialog, index, item)
                        if (item.isClickAutoClose() && isAdded) dismiss()
                    }
                }, LinearLayout.LayoutParams(0, 44.dp, 1f).apply {
                    if (index > 0) marginStart = 12.dp
                })
            }
        }

        private fun text(view: TextView, text: String?) {
            view.text = text
            view.visibility = if (text.isNullOrEmpty()) View.GONE else View.VISIBLE
        }

        private fun button(item: ButtonListData): TextView = TextView(requireContext()).apply {
            text = item.title
            gravity = Gravity.CENTER
            if (item.size > 0) setTextSize(TypedValue.COMPLEX_UNIT_SP, item.size)
            parse(item.color)?.let { setTextColor(it) }
            val radius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, item.cornerRadius, resources.displayMetrics)
            val gradient = item.gradientColors?.mapNotNull { parse(it) }
            background = (if (gradient != null && gradient.size > 1) {
                GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, gradient.toIntArray())
            } else {
                GradientDrawable().apply { setColor(gradient?.firstOrNull() ?: parse(item.bgColor) ?: Color.TRANSPARENT) }
            }).apply {
                cornerRadius = radius
                val border = parse(item.borderColor)
                if (item.borderWidth > 0 && border != null) {
                    setStroke(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, item.borderWidth, resources.displayMetrics).toInt(), border)
                }
            }
        }

        private fun parse(color: String?): Int? =
            if (color.isNullOrEmpty()) null else try {
                Color.parseColor(color)
            } catch (e: IllegalArgumentException) {
                null
            }
    }
}
