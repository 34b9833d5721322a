/*
 * Shows the withdrawal result page through the shared DSL activity, rendering it only from a map
 * passed in the launching intent. It supplies no state or data LiveData, so nothing is loaded from
 * a server here and retry does nothing.
 */
package com.cytavel.platform.balance.activity

import android.os.Bundle
import androidx.lifecycle.MutableLiveData
import cn.com.zrent.app.R
import com.cytavel.platform.balance.net.ApiState
import com.cytavel.platform.balance.util.toDataMap

internal class WithdrawResultActivity : CommonDSLActivity() {

    companion object {}

    override fun getTitleText(): String = getString(R.string.pb_withdraw_result_title)

    override fun getStateLiveData(): MutableLiveData<ApiState.State>? = null

    override fun getDataLiveData(): MutableLiveData<Map<String, Any>>? = null

    override fun onRetry() {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The extra must be a serialized map; if it is missing or of another type, the safe cast
        // yields null, which is passed on to toDataMap.
        val data = intent.getSerializableExtra("withdrawResultData") as? Map<*, *>
        loadDsl(null, data.toDataMap())
    }

    override fun onDataLoaded(dataFromServer: Map<String, Any>) {
    }

    /**
     * Only the close-and-redirect call is handled, and it just finishes this activity; any other
     * method name is ignored.
     */
    override fun onNativeCall(params: Map<String, Any?>) {
        when (params["method"] as? String) {
            "pbClosePageAndRedirectBalancePage" -> finish()
        }
    }

}
