/*
 * Receives the return deep links on the three router paths and turns each into a local broadcast,
 * so other code in the process learns the signing outcome. onCreate reads the intent's URI path,
 * sends the matching broadcast action and then finishes at once, so the activity shows no UI of
 * its own.
 */
package com.cytavel.allpay.sign.activity

import android.content.Intent
import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.cytavel.allpay.utils.OrientationUtils
import com.sankuai.waimai.router.annotation.RouterUri

/**
 * 三方 签约之后的跳转统一处理
 */
@RouterUri(
    path = ["/zhima/apso/success", "/zhima/apso/cancel","/settlebalance/sign/success"]
)
internal class HBSignCommonReturnActivity : AppCompatActivity() {


    override fun onCreate(savedInstanceState: Bundle?) {
        OrientationUtils.fixOrientation(this)
        super.onCreate(savedInstanceState)
        // A missing intent or data gives a null path, which falls to the empty else branch, so
        // unknown paths just close the activity.
        val path: String? = intent?.data?.path
        when (path) {
            "/zhima/apso/success" -> {
                //芝麻签约成功
                val intent: Intent =
                    Intent("com.cytavel.pay.zhima.apso.success")
                // LocalBroadcastManager delivers only to receivers registered with it in this
                // process.
                LocalBroadcastManager.getInstance(this).sendBroadcast(intent)
            }
            "/zhima/apso/cancel" -> {
                //芝麻签约取消
                val intent: Intent =
                    Intent("com.cytavel.pay.zhima.apso.cancel")
                LocalBroadcastManager.getInstance(this).sendBroadcast(intent)
            }
            "/settlebalance/sign/success"->{
                //结算余额签约成功通知
                //结算余额 签约成功
                val intent: Intent =
                    Intent("com.cytavel.pay.balance.sign.success")
                LocalBroadcastManager.getInstance(this).sendBroadcast(intent)
            }
            else -> {
            }
        }
        finish()

    }

    companion object

}
