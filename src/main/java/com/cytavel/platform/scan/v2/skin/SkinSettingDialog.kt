/*
 * Shows a bottom sheet that lets the user switch the scan skin on or off. showSkin stores the
 * SkinEntity, labels the switch button from its current flag and shows the sheet. Tapping switch
 * reports an analytics event, flips displayNewSkin on that same entity and passes it to
 * DialogCallback. Either button closes the sheet through dismissSafely.
 */
package com.cytavel.platform.scan.v2.skin

import android.app.Activity
import android.content.Context
import android.widget.FrameLayout
import android.widget.TextView

import cn.com.zrent.app.R

import com.google.android.material.bottomsheet.BottomSheetDialog
import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.ExposeEvent
import com.cytavel.platform.scan.v2.skin.model.SkinEntity

/**
 * 扫码皮肤切换弹窗
 */
class SkinSettingDialog @JvmOverloads constructor(
        context: Context,
        theme: Int,
        private var callback: DialogCallback? = null
) : BottomSheetDialog(context, theme) {

    private var switchText: TextView? = null
    private var cancelText: TextView? = null

    private var skinEntity: SkinEntity? = null

    init {
        setContentView(com.cytavel.hellobikeatlas.R.layout.scan_skin_setting)
        // Clears the background of the Material bottom sheet container so only the layout's own
        // drawing shows.
        this.window?.run {
            this.findViewById<FrameLayout>(R.id.design_bottom_sheet)
                ?.setBackgroundResource(R.color.color_transparent)
        }

        switchText = findViewById(R.id.switchTv)
        cancelText = findViewById(R.id.cancelTv)

        bindClickListeners()
    }

    /**
     * Dismisses only while the sheet is showing and the host activity is not finishing; any
     * exception from dismiss is swallowed.
     */
    fun dismissSafely() {
        try {
            context?.let {
                val activity = context as? Activity
                if (activity?.isFinishing != true && isShowing) {
                    dismiss()
                }
            }
        } catch (ignore: java.lang.Exception) {
        }
    }


    fun bindClickListeners() {
        switchText?.setOnClickListener { view ->
            skinEntity?.run {
                // The report reads the flag before it is flipped: true sends platform_skin_open,
                // and then the flag becomes false.
                reportSkinToggle(this)
                // The entity is changed in place, so the object given to showSkin sees the new
                // value too.
                displayNewSkin = !displayNewSkin
                callback?.onSkinToggled(this)
            }
            dismissSafely()
        }
        cancelText?.setOnClickListener { view ->
            dismissSafely()
        }
    }

    fun showSkin(data: SkinEntity): SkinSettingDialog {
        skinEntity = data
        if (data.displayNewSkin) {
            switchText?.text = context.getString(R.string.scan_skin_close)
        } else {
            switchText?.text = context.getString(R.string.scan_skin_open)
        }
        context?.let {
            val activity = context as? Activity
            // A second call while already showing only updates the label and the stored entity;
            // returning this allows chaining.
            if (activity?.isFinishing != true && !isShowing) {
                show()
            }
        }
        return this
    }

    interface DialogCallback {
        fun onSkinToggled(data: SkinEntity)
    }

    fun reportSkinToggle(data: SkinEntity) {
        if (data.displayNewSkin) {
            reportSkinOpen()
        } else {
            reportSkinClose()
        }
    }

    fun reportSkinClose() {
        val exposureEvent = ExposeEvent("platform", "all_sacn", "platform_skin_close",
            "platform_skin_close", 1)
        HiUBT.getInstance().track(exposureEvent)
    }

    fun reportSkinOpen() {
        val exposureEvent = ExposeEvent("platform", "all_sacn", "platform_skin_open",
            "platform_skin_open", 1)
        HiUBT.getInstance().track(exposureEvent)
    }


}
