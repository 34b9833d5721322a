/*
 * An adapter for the top list of safety-guarantee entries, scoped to the orderGuid given at
 * construction. Each entry's itemId picks its row layout: SOUND_RECORD shows a switch and a timer,
 * while INSURE and CONTACT show a button label. The recording state is read from SCAudioManager
 * during each bind. It counts only when the manager's recording order matches this adapter's
 * orderGuid. The host registers the switch and permission callbacks through the two setters; the
 * permission callback must be set before rows bind, or binding's permission requests are silently
 * dropped. isAudioRecordingActive applies the same recording test as convert, reading statuses
 * from the data list rather than from the views.
 */
package com.cytavel.middle.securitycenter.adapter

import android.text.TextUtils
import android.view.View
import android.widget.Chronometer
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import cn.com.zrent.app.R
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cytavel.bundlelibrary.business.view.SwitchButton
import com.cytavel.middle.securitycenter.audiorecord.SCAudioManager
import com.cytavel.middle.securitycenter.net.result.GuaranteeEntry
import com.cytavel.middle.securitycenter.util.ChronometerFormatFix
import com.cytavel.imageloader.loadUrl
import com.cytavel.support.kotlin.extensions.hide
import com.cytavel.support.kotlin.extensions.show
import com.yanzhenjie.permission.AndPermission

/**
 * <pre>
 *    desc   : 安全中心 - 安全保障顶部列表Adapter
 * </pre>
 */

class SafeGuaranteeTopAdapter(layout: Int, private val orderGuid: String) :
    BaseQuickAdapter<GuaranteeEntry, BaseViewHolder>(layout) {

    companion object

    /**
     * Switch状态变化回调
     */
    private var switchChangeListener: ((GuaranteeEntry, isOn: Boolean, switch: SwitchButton) -> Unit)? =
        null

    /**
     * 发起权限申请回调
     */
    private var permissionRequestCallback: (() -> Unit)? = null

    /**
     * Switch状态变化回调
     * @param action isOn 是否被选中
     */
    @JvmName("onSwitchChange")
    fun setSwitchChangeListener(action: (entry: GuaranteeEntry, isOn: Boolean, switch: SwitchButton) -> Unit) {
        switchChangeListener = action
    }

    override fun convert(helper: BaseViewHolder?, item: GuaranteeEntry?) {
        if (helper == null) return
        // A null entry hides its row instead of removing it, so the row keeps its position in the
        // list.
        if (item == null) {
            helper.itemView.hide()
            return
        }

        helper.itemView.show()

        val icon = helper.getView<ImageView>(R.id.iv_icon)
        val tv = helper.getView<TextView>(R.id.tv_tip)
        val btnTv = helper.getView<TextView>(R.id.btn_tv)
        val btLayout = helper.getView<LinearLayout>(R.id.bt_layout)
        val switch = helper.getView<SwitchButton>(R.id.record_detail_switch)
        val chronometer = helper.getView<Chronometer>(R.id.view_chronometer)
        val layoutAudioRecording = helper.getView<LinearLayout>(R.id.layout_audio_recording)

        // A null or empty icon URL hides the icon, so rows without an icon collapse that space.
        item.iconUrl.also { iconUrl ->
            if (iconUrl.isNullOrEmpty())
                icon.hide()
            else {
                icon.show()
                icon.loadUrl(iconUrl)
            }
        }
        tv.text = item.itemName

        // For an itemId not listed below, no visibility is set, so the layout, switch and timer
        // views keep their previous state.
        when(item.itemId) {
            // 录音
            "SOUND_RECORD" -> {
                layoutAudioRecording.visibility = View.VISIBLE
                btLayout.visibility = View.GONE
                switch.visibility = View.VISIBLE

                // 计时器
                chronometer.text = mContext.getString(R.string.sc_safe_guarantee_start_time)

                val base = SCAudioManager.getRecordBaseTime()
                // This branch runs only when all four checks hold: audio is being recorded, this
                // adapter has a non-empty orderGuid, that guid equals the recording order's guid,
                // and a base time exists. Example: a recording running for another order falls to
                // the else branch, and the timer is stopped.
                if (SCAudioManager.isRecording() && !TextUtils.isEmpty(orderGuid) && orderGuid==SCAudioManager.getRecordingOrderGuid() && base!=null) {
                    switch.setCheckedImmediatelyNoEvent(true)
                    // 开始计时
                    chronometer.onChronometerTickListener = ChronometerFormatFix()
                    // Setting the base from SCAudioManager makes the shown time count from the
                    // recording's base time, not from this bind, so rebinding the row does not
                    // reset it.
                    chronometer.base = base
                    chronometer.start()
                } else {
                    chronometer.stop()
                    // The status "1" means the switch was on; it is only honoured while
                    // RECORD_AUDIO is granted. Example: status "1" without permission fires the
                    // permission callback and shows the switch off.
                    if (item.status == "1" && hasRecordPermission()) {
                        switch.setCheckedImmediatelyNoEvent(true)
                    } else {
                        if (!hasRecordPermission()) {
                            // The permission callback runs on every bind of this row while
                            // permission is missing, not once per screen.
                            permissionRequestCallback?.invoke()
                        }
                        switch.setCheckedImmediatelyNoEvent(false)
                    }
                }
            }
            // 保险、紧急联系人
            "INSURE", "CONTACT" -> {
                btLayout.visibility = View.VISIBLE
                switch.visibility = View.GONE
                layoutAudioRecording.visibility = View.GONE
                btnTv.text = item.buttonLabel
                // A status of "0" selects the first color resource; any other status, including
                // null, selects the second.
                if (item.status == "0") {
                    helper.setTextColor(R.id.btn_tv, ContextCompat.getColor(mContext, R.color.sc_common_color_242729))
                } else {
                    helper.setTextColor(R.id.btn_tv, ContextCompat.getColor(mContext, R.color.sc_common_color_ff879099))
                }
            }
        }

        // The listener is attached after the switch state is restored, so it captures the current
        // item. The callback receives the entry, the new state and the switch view itself.
        switch.setOnCheckedChangeListener { _, isChecked ->
            switchChangeListener?.invoke(item, isChecked, switch)
        }
    }

    /**
     * 是否具有录音权限
     */
    fun hasRecordPermission(): Boolean {
        // A null context counts as no permission.
        return mContext?.run { AndPermission.hasPermissions(this, "android.permission.RECORD_AUDIO") }
            ?: false
    }

    /**
     * 查询是否正在录音或录音开关已开启
     */
    fun isAudioRecordingActive(): Boolean {
        // This checks the stored status of the SOUND_RECORD entry, not the switch's on-screen
        // state, so a toggle only counts once the data list is updated.
        val switchOn = mData.any {
            it.itemId == "SOUND_RECORD" && it.status == "1"
        }

        val base = SCAudioManager.getRecordBaseTime()
        return (SCAudioManager.isRecording() && !TextUtils.isEmpty(orderGuid) && orderGuid==SCAudioManager.getRecordingOrderGuid() && base!=null) || (switchOn && hasRecordPermission())
    }

    /**
     * 发起权限申请回调
     */
    @JvmName("onPermissionRequest")
    fun setPermissionRequestCallback(callback: () -> Unit) {
        this.permissionRequestCallback = callback
    }
}
