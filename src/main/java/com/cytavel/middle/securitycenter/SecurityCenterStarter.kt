package com.cytavel.middle.securitycenter

import android.app.Activity
import android.app.Fragment
import android.content.Context
import android.content.Intent
import com.cytavel.middle.securitycenter.activity.SCRecordAuthActivity
import com.cytavel.middle.securitycenter.entity.JourneyInfo
import com.cytavel.routerprotocol.service.securitycenter.SecurityCenterManger

/**
 * Opens the security centre's pages: the main page, and the recording-authorization page, whose
 * result goes to the caller's listener.
 */
object SecurityCenterStarter {

    const val REQUEST_RECORD_AUTH = 1
    private const val TAG = "sc_result_request"

    interface OnSecurityCenterCompleteListener {
        /** The page was opened. */
        fun onArrival()

        /** The page could not be opened (no activity to open it from). */
        fun onLost()

        fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?)
    }

    /** The main page for a role ([userType] 1 passenger, else driver) and product. */
    fun start(context: Context, userType: Int, productType: Int) {
        context.startActivity(mainIntent(context, userType, productType))
    }

    /** The main page for an order. */
    fun startSecurityCenter(
        context: Context,
        userType: Int,
        productType: Int,
        orderGuid: String?,
        customerName: String?,
        orderStatus: Int?,
        journeyInfo: JourneyInfo?
    ) {
        val intent = mainIntent(context, userType, productType)
            .putExtra("orderGuid", orderGuid)
            .putExtra("name", customerName)
            .putExtra("journeyInfo", journeyInfo)
        orderStatus?.let { intent.putExtra("orderStatus", it) }
        context.startActivity(intent)
    }

    /** The recording-authorization page of scene [sceneNo]; [authSource] tells who asks. */
    fun open(
        context: Context,
        authSource: Int,
        sceneNo: String,
        userType: Int,
        orderGuid: String?,
        orderStatus: Int?,
        listener: OnSecurityCenterCompleteListener?
    ) {
        val activity = context as? Activity
        if (activity == null || activity.isFinishing) {
            listener?.onLost()
            return
        }
        val intent = Intent(activity, SCRecordAuthActivity::class.java)
            .putExtra("recordAuthSource", authSource)
            .putExtra("sceneNo", sceneNo)
            .putExtra("userType", userType)
            .putExtra("orderGuid", orderGuid)
        orderStatus?.let { intent.putExtra("orderStatus", it) }
        val manager = activity.fragmentManager
        var fragment = manager.findFragmentByTag(TAG) as? ResultFragment
        if (fragment == null) {
            fragment = ResultFragment()
            manager.beginTransaction().add(fragment, TAG).commitAllowingStateLoss()
            manager.executePendingTransactions()
        }
        fragment.start(intent, REQUEST_RECORD_AUTH, listener)
        listener?.onArrival()
    }

    fun startForResult(
        activity: Activity,
        authSource: Int,
        sceneNo: String,
        userType: Int,
        orderGuid: String?,
        orderStatus: Int?,
        listener: OnSecurityCenterCompleteListener?
    ) = open(activity, authSource, sceneNo, userType, orderGuid, orderStatus, listener)

    private fun mainIntent(context: Context, userType: Int, productType: Int): Intent {
        val intent = Intent().setClassName(context, SecurityCenterManger.getSecurityCenterActivityName())
            .putExtra("userType", userType)
            .putExtra("productType", productType)
        if (context !is Activity) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        return intent
    }

    /** Receives the page's result for the listener, without a view. */
    @Suppress("DEPRECATION")
    class ResultFragment : Fragment() {
        private val listeners = HashMap<Int, OnSecurityCenterCompleteListener?>()

        fun start(intent: Intent, requestCode: Int, listener: OnSecurityCenterCompleteListener?) {
            listeners[requestCode] = listener
            startActivityForResult(intent, requestCode)
        }

        override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
            super.onActivityResult(requestCode, resultCode, data)
            listeners.remove(requestCode)?.onActivityResult(requestCode, resultCode, data)
        }
    }
}
