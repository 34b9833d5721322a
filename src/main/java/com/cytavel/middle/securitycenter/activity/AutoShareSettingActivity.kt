/*
 * This activity lets the user turn two automatic-share settings, "cross" and "inner", on or off
 * and pick a time window for each. init reads the journey type, asks AutoShareVm for the saved
 * settings, then wires the listeners and observers. Each switch change or time pick goes through
 * updateShareSetting; a reported save sets RESULT_OK and reloads, and showAutoShareInfo redraws
 * from the result. The autoShareInfo property keeps the last loaded times that later updates send,
 * and hasContacts, refreshed on every resume, decides whether a switch may be turned on.
 */
package com.cytavel.middle.securitycenter.activity

import android.app.Activity
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import cn.com.zrent.app.R
import com.cytavel.bundlelibrary.business.activity.BaseBackActivity
import com.cytavel.bundlelibrary.business.view.SwitchButton
import com.cytavel.middle.securitycenter.dialog.AddContactsTipsDialog
import com.cytavel.middle.securitycenter.dialog.AutoShareTimePickDialog
import com.cytavel.middle.securitycenter.net.result.AutoShareInfoResult
import com.cytavel.middle.securitycenter.vm.AutoShareVm
import com.cytavel.middle.securitycenter.vm.EmergencyContactVm
import com.cytavel.support.kotlin.extensions.hide
import com.cytavel.support.kotlin.extensions.show
import org.jetbrains.anko.internals.AnkoInternals

/**
 * 自动分享的设置
*/
class AutoShareSettingActivity : BaseBackActivity() {
    //是否有紧急联系人（false需要添加）
    private var hasContacts = false

    /**
     * Each view is looked up on first access, so no lookup runs until bindListeners or a display
     * method touches it.
     */
    private val switchCross by lazy { findViewById<SwitchButton>(R.id.switchCross) }
    private val switchInner by lazy { findViewById<SwitchButton>(R.id.switchInner) }
    private val rlCross by lazy { findViewById<RelativeLayout>(R.id.rlCross) }
    private val rlInner by lazy { findViewById<RelativeLayout>(R.id.rlInner) }
    private val tvCrossTime by lazy { findViewById<TextView>(R.id.tvCrossTime) }
    private val tvInnerTime by lazy { findViewById<TextView>(R.id.tvInnerTime) }
    private val tvCrossTips by lazy { findViewById<TextView>(R.id.tvCrossTips) }

    /**
     * Falls back to 4 here and in init when the "journey_type" extra is absent; every load passes
     * this value.
     */
    private var journeyType = 4

    private val emergencyContactVm by lazy { ViewModelProviders.of(this).get(EmergencyContactVm::class.java) }

    private val autoShareVm by lazy { ViewModelProviders.of(this).get(AutoShareVm::class.java) }

    /**
     * These times are used until the first load replaces the object in showAutoShareInfo, so a
     * switch changed before then sends these values.
     */
    private var autoShareInfo = AutoShareInfoResult(
        crossStartTime = "00:00",
        crossEndTime = "24:00",
        innerStartTime = "21:00",
        innerEndTime = "06:00"
    )

    companion object {
        // Starts the screen for a result, putting the journey type under the same "journey_type"
        // key that init reads; the caller gets RESULT_OK after any successful save.
        fun start(activity: Activity, requestCode: Int, journeyType: Int) {
            AnkoInternals.internalStartActivityForResult(
                activity,
                AutoShareSettingActivity::class.java,
                requestCode,
                arrayOf("journey_type" to journeyType)
            )
        }
    }

    override fun getContentView() = com.cytavel.hellobikeatlas.R.layout.activity_sc_auto_share_setting

    override fun init() {
        super.init()

        journeyType = intent.getIntExtra("journey_type", 4)

        // The load is requested before observeViewModels runs; its result reaches the screen only
        // through the view model's autoShareInfo observer.
        autoShareVm.loadAutoShare(journeyType)

        bindListeners()
        observeViewModels()
    }

    override fun isTintStatusBar(): Boolean = true

    override fun onResume() {
        super.onResume()
        // Contacts are reloaded on every resume, so hasContacts reflects contacts added while this
        // screen was in the background.
        emergencyContactVm.loadContacts()
    }

    /**
     * Inside with, shareSaved and autoShareInfo resolve to the view model's members, not to this
     * activity's autoShareInfo property.
     */
    private fun observeViewModels() = with(autoShareVm) {
        emergencyContactVm.contacts.observe(this@AutoShareSettingActivity, Observer { onContactsLoaded(it) })
        shareSaved.observe(this@AutoShareSettingActivity, Observer { onShareSaved(it) })
        autoShareInfo.observe(this@AutoShareSettingActivity, Observer { onAutoShareInfoLoaded(it) })
    }

    private fun bindListeners() {
        switchCross.setOnCheckedChangeListener { _, isChecked -> onCrossSwitchChanged(switchCross, isChecked) }
        switchInner.setOnCheckedChangeListener { _, isChecked -> onInnerSwitchChanged(switchInner, isChecked) }
        rlCross.setOnClickListener { onCrossTimeClick(it) }
        rlInner.setOnClickListener { onInnerTimeClick(it) }
    }

    private fun onContactsLoaded(it: ArrayList<*>) {
        // hasContacts is only ever set to true; a null or empty list leaves it unchanged.
        if (!it.isNullOrEmpty()) hasContacts = true
    }

    private fun onShareSaved(it: Boolean) {
        // On a successful save the settings are reloaded so the switches and times show the stored
        // state; false changes nothing on screen.
        if (it) {
            setResult(Activity.RESULT_OK)
            autoShareVm.loadAutoShare(journeyType)
        }
    }

    private fun onAutoShareInfoLoaded(it: AutoShareInfoResult) {
        showAutoShareInfo(it)
    }

    /**
     * Turning cross on without contacts puts the switch back to off and shows the tips dialog
     * instead of saving. Otherwise it is saved with status 1 and the stored window, or 00:00 to
     * 24:00 if either time is empty. Turning it off sends status 0 with the current window, so the
     * times stay saved.
     */
    private fun onCrossSwitchChanged(button: SwitchButton, isChecked: Boolean) {
        if (isChecked) {
            if (!hasContacts) {
                button.setCheckedImmediatelyNoEvent(false)
                AddContactsTipsDialog.newInstance().show(supportFragmentManager)
            } else {
                rlCross.show()
                tvCrossTips.hide()
                if (autoShareInfo.crossStartTime.isEmpty() || autoShareInfo.crossEndTime.isEmpty()) {
                    updateShareSetting(false, 1, "00:00", "24:00")
                } else {
                    updateShareSetting(false, 1, autoShareInfo.crossStartTime, autoShareInfo.crossEndTime)
                }
            }
        } else {
            rlCross.hide()
            tvCrossTips.show()
            updateShareSetting(false, 0, autoShareInfo.crossStartTime, autoShareInfo.crossEndTime)
        }
    }

    /**
     * Same rules as the cross switch with isInner true and a fallback window of 21:00 to 06:00; no
     * tips text is toggled.
     */
    private fun onInnerSwitchChanged(button: SwitchButton, isChecked: Boolean) {
        if (isChecked) {
            if (!hasContacts) {
                button.setCheckedImmediatelyNoEvent(false)
                AddContactsTipsDialog.newInstance().show(supportFragmentManager)
            } else {
                rlInner.show()
                if (autoShareInfo.innerStartTime.isEmpty() || autoShareInfo.innerEndTime.isEmpty()) {
                    updateShareSetting(true, 1, "21:00", "06:00")
                } else {
                    updateShareSetting(true, 1, autoShareInfo.innerStartTime, autoShareInfo.innerEndTime)
                }
            }
        } else {
            rlInner.hide()
            updateShareSetting(true, 0, autoShareInfo.innerStartTime, autoShareInfo.innerEndTime)
        }
    }

    private fun onCrossTimeClick(view: View?) {
        // The picker opens on the current window, and a picked window is saved with status 1 as
        // the cross setting.
        AutoShareTimePickDialog.newInstance(autoShareInfo.crossStartTime, autoShareInfo.crossEndTime).apply {
            setOnTimeSelected { startTime, endTime -> updateShareSetting(false, 1, startTime, endTime) }
        }.show(supportFragmentManager)
    }

    private fun onInnerTimeClick(view: View?) {
        // A window picked here is saved with status 1 as the inner setting.
        AutoShareTimePickDialog.newInstance(autoShareInfo.innerStartTime, autoShareInfo.innerEndTime).apply {
            setOnTimeSelected { startTime, endTime -> updateShareSetting(true, 1, startTime, endTime) }
        }.show(supportFragmentManager)
    }

    /**
     * 开始结束时间是否跨天
     */
    private fun isCrossingMidnight(startTime: String, endTime: String) :Boolean{
        // Only the hour fields are compared, and minutes are ignored: 21:00 to 06:00 gives 21 >=
        // 6, true; 00:00 to 24:00 gives 0 >= 24, false; 08:00 to 08:30 gives true. A non-numeric
        // or empty hour makes toInt throw NumberFormatException.
        return startTime.split(":")[0].toInt() >= endTime.split(":")[0].toInt()
    }

    private fun showAutoShareInfo(entity:AutoShareInfoResult){
        // Storing the entity makes later switch and picker handlers reuse the loaded times. The
        // time text is redrawn only for a setting whose status is 1, and a disabled one keeps its
        // old text.
        autoShareInfo = entity
        if (entity.crossStatus == 1) {
            switchCross.setCheckedImmediatelyNoEvent(true)
            rlCross.show()
            tvCrossTips.hide()
            showCrossTime(entity.crossStartTime, entity.crossEndTime)
        } else {
            switchCross.setCheckedImmediatelyNoEvent(false)
            rlCross.hide()
            tvCrossTips.show()
        }

        if (entity.innerStatus == 1) {
            switchInner.setCheckedImmediatelyNoEvent(true)
            rlInner.show()
            showInnerTime(entity.innerStartTime, entity.innerEndTime)
        } else {
            rlInner.hide()
            switchInner.setCheckedImmediatelyNoEvent(false)
        }
    }

    /**
     * 更新自动分享配置
     */
    private fun updateShareSetting(isInner: Boolean, status: Int, startTime: String, endTime: String) {
        // Every change goes through this call; the outcome returns only through the shareSaved
        // observer.
        autoShareVm.updateAutoShare(isInner, status, startTime, endTime)
    }

    private fun showCrossTime(crossStartTime: String, crossEndTime: String) {
        // These writes keep autoShareInfo in step with the times just shown.
        autoShareInfo.crossStartTime = crossStartTime
        autoShareInfo.crossEndTime = crossEndTime

        // The "tomorrow" string is chosen when the window wraps past midnight by the hour test,
        // for example 22:00 to 02:00.
        if (isCrossingMidnight(crossStartTime,crossEndTime)){
            tvCrossTime.text = getString(R.string.sc_order_share_time_tomorrow, crossStartTime, crossEndTime)
        }else {
            tvCrossTime.text = getString(R.string.sc_order_share_time, crossStartTime, crossEndTime)
        }
    }

    private fun showInnerTime(innerStartTime: String, innerEndTime: String) {
        autoShareInfo.innerStartTime = innerStartTime
        autoShareInfo.innerEndTime = innerEndTime

        if (isCrossingMidnight(innerStartTime,innerEndTime)){
            tvInnerTime.text = getString(R.string.sc_order_share_time_tomorrow, innerStartTime, innerEndTime)
        }else {
            tvInnerTime.text = getString(R.string.sc_order_share_time, innerStartTime, innerEndTime)
        }
    }
}
