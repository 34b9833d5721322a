package com.cytavel.facebundle.custom.help

import android.app.Activity
import android.app.Fragment
import android.content.Intent

/**
 * Starts an activity for a result and hands the result to a callback, through a fragment without
 * a view added to the starting activity.
 */
class ResultRequest(private val activity: Activity) {

    fun startForResult(intent: Intent, requestCode: Int, callback: HLRouterCallback) {
        val manager = activity.fragmentManager
        var fragment = manager.findFragmentByTag(TAG) as? ResultFragment
        if (fragment == null) {
            fragment = ResultFragment()
            manager.beginTransaction().add(fragment, TAG).commitAllowingStateLoss()
            manager.executePendingTransactions()
        }
        fragment.start(intent, requestCode, callback)
    }

    @Suppress("DEPRECATION")
    class ResultFragment : Fragment() {
        private val callbacks = HashMap<Int, HLRouterCallback>()

        fun start(intent: Intent, requestCode: Int, callback: HLRouterCallback) {
            callbacks[requestCode] = callback
            startActivityForResult(intent, requestCode)
        }

        override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
            super.onActivityResult(requestCode, resultCode, data)
            callbacks.remove(requestCode)?.onActivityResult(resultCode, data)
        }
    }

    companion object {
        private const val TAG = "face_result_request"
    }
}
