/*
 * Handles a routed deep link: it reads the "type" and "signStr" query parameters, picks a signing
 * path by type and runs it through a SignContractManager. For channel types, signStr is decoded
 * into a SignContractBean and tagged with the matching channel. For the balance type, only
 * "actionOrigin" is read from signStr as a map. The page closes at once on missing input, an
 * unsupported type or channel data that won't parse. Otherwise it closes when the manager's
 * listener reports success or failure, showing a toast for either result.
 */
package com.cytavel.allpay.sign.activity

import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.util.Log

import androidx.appcompat.app.AppCompatActivity

import cn.com.zrent.app.R

import com.cytavel.allpay.sign.OnSignResultListener
import com.cytavel.allpay.sign.SignContractManager
import com.cytavel.allpay.sign.model.HBPFPSignChannel
import com.cytavel.allpay.sign.model.HBSignType
import com.cytavel.allpay.sign.model.entity.SettleBalanceSignModel
import com.cytavel.allpay.sign.model.entity.SignContractBean
import com.cytavel.allpay.utils.JsonUtils
import com.cytavel.allpay.utils.OrientationUtils
import com.cytavel.ui.widget.HMUIToast
import com.sankuai.waimai.router.annotation.RouterUri

@RouterUri(path = ["/platform_pay/sign"])
class PlatformSignUrlActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        // Called ahead of super.onCreate, so the orientation is set before the activity itself is
        // created.
        OrientationUtils.applyOrientation(this)
        super.onCreate(savedInstanceState)

        // A launch without a data Uri has no parameters to read, so the page closes silently with
        // no toast.
        val uri = intent?.data
        if (null == uri) {
            finish()
            return
        }
        //签约类型
        val signType = uri.getQueryParameter("type")
        if (TextUtils.isEmpty(signType)) {
            HMUIToast.toast(this, getString(R.string.sign_url_model_sign_type_empty))
            finish()
            return
        }
        //签约参数字符串
        val signStr = uri.getQueryParameter("signStr")
        if (TextUtils.isEmpty(signStr)) {
            HMUIToast.toast(this, getString(R.string.sign_url_model_sign_str_empty))
            finish()
            return
        }
        Log.i("platform_pay", "signType=$signType signStr=$signStr")

        // Both values passed the isEmpty checks above, which reject null as well as empty, so the
        // !! assertions cannot throw here.
        dispatchSign(signType!!, signStr!!)
    }

    /**
     * Compares signType against each HBSignType value in turn, and the first match starts its path
     * and returns. Five types map to a channel sign with the matching HBPFPSignChannel type, and
     * BALANCE goes to the balance path. Any other string shows an unsupported toast and closes the
     * page. Example: a type equal to HBSignType.SIGN_CHANNEL_CMB.type calls
     * startChannelSign(signStr, HBPFPSignChannel.CMB.type).
     */
    private fun dispatchSign(signType: String, signStr: String) {
        if (signType == HBSignType.SIGN_CHANNEL_ALI.type) {
            startChannelSign(signStr, HBPFPSignChannel.ALI.type)
            return
        }
        if (signType == HBSignType.SIGN_CHANNEL_CMB.type) {
            startChannelSign(signStr, HBPFPSignChannel.CMB.type)
            return
        }
        if (signType == HBSignType.BALANCE.type) {
            startBalanceSign(signStr)
            return
        }
        if (signType == HBSignType.SIGN_CHANNEL_CUQP.type) {
            startChannelSign(signStr, HBPFPSignChannel.CUQP.type)
            return
        }
        if (signType == HBSignType.SIGN_CHANNEL_DOUYIN.type) {
            startChannelSign(signStr, HBPFPSignChannel.DOUYIN.type)
            return
        }
        if (signType == HBSignType.ZHIMA_PL.type) {
            startChannelSign(signStr, HBPFPSignChannel.ZHIMA.type)
            return
        }
        HMUIToast.toast(this, getString(R.string.sign_url_model_sign_type_not_support))
        finish()
    }

    private fun startChannelSign(signStr: String, signChannel: String) {
        // signStr is percent-decoded once more here, on top of the decoding getQueryParameter
        // already applies, before JSON parsing.
        val decodeSignStr = Uri.decode(signStr)
        val signContract = JsonUtils.fromJson(decodeSignStr, SignContractBean::class.java)
        // JSON that won't parse gives null and closes the page without any toast.
        if (null == signContract) {
            finish()
            return
        }
        // These two fields are set after parsing, so any values for them inside signStr are
        // replaced by the type taken from the URL.
        signContract.needLoadingView = true
        signContract.signChannel = signChannel
        val signContractManager = SignContractManager(this)
        signContractManager.setSignContractBean(signContract)
        signContractManager.setOnSignResultListener(object : OnSignResultListener {
            override fun onSuccess() {
                // The result may come after the user has left the page, and this guard skips the
                // toast and a second finish in that case.
                if (isFinishingOrDestroyed()) {
                    return
                }
                HMUIToast.toast(this@PlatformSignUrlActivity, getString(R.string.sign_url_model_success))
                finish()
            }

            override fun onFail(code: Int, msg: String) {
                if (isFinishingOrDestroyed()) {
                    return
                }
                // The failure message from the manager is shown as it is, and the code is not
                // used.
                HMUIToast.toast(this@PlatformSignUrlActivity, msg)
                finish()
            }
        })
        signContractManager.sign()
    }

    private fun startBalanceSign(signStr: String) {
        val decodeSignStr = Uri.decode(signStr)
        // Here signStr is parsed only as a generic map. A parse failure, or an actionOrigin that
        // is missing or not a string, gives an empty actionOrigin and signing still goes ahead.
        val jsonObject = JsonUtils.fromJson(decodeSignStr, Map::class.java)
        val actionOrigin = jsonObject?.get("actionOrigin") as? String ?: ""

        val signContractManager = SignContractManager(this)
        signContractManager.setOnSignResultListener(object : OnSignResultListener {
            override fun onSuccess() {
                if (isFinishingOrDestroyed()) {
                    return
                }
                HMUIToast.toast(this@PlatformSignUrlActivity, getString(R.string.sign_url_model_success))
                finish()
            }

            override fun onFail(code: Int, msg: String) {
                if (isFinishingOrDestroyed()) {
                    return
                }
                HMUIToast.toast(this@PlatformSignUrlActivity, msg)
                finish()
            }
        })
        val settleBalanceSignModel = SettleBalanceSignModel().also { it.actionOrigin = actionOrigin }
        signContractManager.signSettleBalance(settleBalanceSignModel)
    }

    /**
     * Used by both result listeners to ignore results that arrive once the activity is closing or
     * already destroyed.
     */
    private fun isFinishingOrDestroyed(): Boolean {
        return isFinishing || isDestroyed
    }

    companion object
}
