/*
 * Provides the shared setup and exit path for manual code-entry screens. Subclasses supply the
 * presenter through createPresenter. init builds it lazily, registers it with setPresenter and
 * hands it the scan id from the launch intent. finishWithResult reports the outcome in two ways,
 * as a local broadcast and as the activity result, before closing.
 */
package com.cytavel.platform.scan.internal.manual

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannedString
import android.text.TextUtils
import android.text.style.AbsoluteSizeSpan
import android.widget.EditText

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import cn.com.zrent.app.R
import com.gyf.barlibrary.ImmersionBar
import com.cytavel.bundlelibrary.business.activity.BaseBackActivity
import com.cytavel.platform.scan.internal.manual.presenter.OpenLockManualPresenter

abstract class BaseManualActivity : BaseBackActivity(), OpenLockManualPresenter.View {

    override fun getContext(): Context = this

    /**
     * Lazy, so createPresenter first runs when init calls getPresenter, after the subclass object
     * is fully constructed.
     */
    private val mPresenter by lazy { createPresenter() }

    abstract fun createPresenter(): OpenLockManualPresenter

    private var scanId: String? = null

    override fun init() {
        super.init()
        ImmersionBar.with(this)
            .statusBarColor(R.color.color_white_bg)
            .fitsSystemWindows(true)
            .statusBarDarkFont(true)
            .init()
        setPresenter(getPresenter())
        scanId = intent.getStringExtra("scan_id_k")
        // A missing or empty "scan_id_k" extra falls back to "scan.create.ride".
        if (TextUtils.isEmpty(scanId)) {
            scanId = "scan.create.ride"
        }
        getPresenter().pendingType = scanId
    }

    fun getPresenter(): OpenLockManualPresenter {
        return mPresenter
    }

    fun getScanId(): String? {
        return scanId
    }

    /**
     * An empty default; subclasses override it when they need reset behaviour.
     */
    override fun onReset() {

    }

    /**
     * An empty default that subclasses override to show their own failure message.
     */
    override fun showCheckFailed() {
    }

    fun setHintWithSize(editText: EditText, hint: String?, size: Int) {
        val ss = SpannableString(hint)
        val ass = AbsoluteSizeSpan(size, true)
        // The span covers the whole hint. The true flag makes size a dp value, so 18 stays the
        // same physical size across screen densities.
        ss.setSpan(ass, 0, ss.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        val hintSS = SpannedString(ss)
        editText.hint = hintSS
    }

    /**
     * A null result becomes an empty bundle. The broadcast nests the bundle under "result.data",
     * while the activity result carries the same keys as flat extras with result code 4112.
     */
    override fun finishWithResult(result: Bundle?) {
        val bundle = Bundle()
        if (result != null) {
            bundle.putAll(result)
        }
        val intent = Intent()
        intent.action = "broadcase_finish_scan_action"
        intent.putExtra("result.data", bundle)
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent)
        Intent().apply {
            putExtras(bundle)
            setResult(4112, this)
        }
        finish()
    }
}
