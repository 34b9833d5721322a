/*
 * Hosts a web page for identity verification and reports its outcome to the caller's listener when
 * the screen is destroyed. start registers the listener in a static map under a timestamp key and
 * passes that key as an extra. init reads the key and places a WebFragment built from the intent
 * extras. The hybrid service sets authResult before finishing the activity, and onDestroy picks
 * onSuccess or onFail from it and then removes the listener.
 */
package com.cytavel.identityverify.activity

import android.content.Context
import android.content.Intent

import com.cytavel.bundlelibrary.business.activity.BaseBackActivity
import com.cytavel.bundlelibrary.web.WebFragment
import com.cytavel.hellobikeatlas.R
import com.cytavel.identityverify.IdentityVerifyListener
import com.cytavel.identityverify.model.IdentityAuthResult

import kotlin.jvm.JvmStatic

class IdentityVerifyActivity : BaseBackActivity() {

    private var listenerKey: Long? = null
    private var webFragment: WebFragment? = null

    var authResult: IdentityAuthResult? = null

    override fun getContentView() = R.layout.identity_activity_verify

    override fun init() {
        super.init()

        // Without a listener, start puts no key extra, so the key becomes -1. That matches no
        // timestamp entry, and the callbacks in onDestroy do nothing.
        listenerKey = intent.getLongExtra("listenerKey", -1)

        val mWebFragment = webFragment ?: WebFragment.newInstance(intent.extras)
        mWebFragment.setWebClientEnabled(false)
        supportFragmentManager.beginTransaction()
            .replace(cn.com.zrent.app.R.id.web_container, mWebFragment)
            .commitNowAllowingStateLoss()
        webFragment = mWebFragment
    }

    override fun onBackPressed() {
        if (webFragment?.isAdded == true && webFragment?.onBackPressedHandled() == true) {
            return
        }

        super.onBackPressed()
    }

    override fun onDestroy() {
        var handled = false

        // Only a case-insensitive "success" counts. A null result or any other value reaches
        // onFail, with a null token when no result was set.
        if (authResult != null && authResult?.authResult?.lowercase() == "success") {
            listeners[listenerKey]?.onSuccess(authResult?.authToken)
            handled = true
        }

        if (!handled) {
            listeners[listenerKey]?.onFail(authResult?.authToken)
        }

        listeners.remove(listenerKey)

        super.onDestroy()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)

        webFragment?.reloadWithArguments(intent.extras)
    }

    companion object {

        private var listeners = HashMap<Long, IdentityVerifyListener>()

        @JvmStatic
        fun start(context: Context, url: String, listener: IdentityVerifyListener?) {
            val intent = Intent(context, IdentityVerifyActivity::class.java)
            intent.putExtra("url", url)
            listener?.let {
                val key = System.currentTimeMillis()
                listeners[key] = it
                intent.putExtra("listenerKey", key)
            }
            context.startActivity(intent)
        }
    }
}
