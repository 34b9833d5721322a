package com.cytavel.allpay.sign

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.cytavel.allpay.sign.model.entity.SignContractBean

/**
 * 签约并授权：打开签约串（渠道签约地址），渠道回跳或取消后把结果交给 Presenter，页面随即关闭。
 */
class SignAndGrantActivity : AppCompatActivity(), SignAndGrantPresenter.View {

    interface Callback {
        fun onSuccess()

        fun onFailure(code: Int, message: String)
    }

    companion object {
        private const val EXTRA_SIGN_INFO = "paySignInfo"

        @JvmStatic
        fun start(activity: Activity, paySignInfo: String?, callback: Callback?) {
            SignAgreement.pendingCallback = callback
            activity.startActivity(Intent(activity, SignAndGrantActivity::class.java).putExtra(EXTRA_SIGN_INFO, paySignInfo))
        }
    }

    private lateinit var presenter: SignAndGrantPresenter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        presenter = SignWithoutPwdImpl(this, this)
        sign(intent.getStringExtra(EXTRA_SIGN_INFO).orEmpty())
    }

    private fun sign(signUri: String) {
        val manager = SignContractManager(this)
        manager.setSignContractBean(SignContractBean().apply { signUrl = signUri })
        manager.setOnSignResultListener(object : OnSignResultListener {
            override fun onSuccess() {
                presenter.onSignResult(SignAgreement.SUCCESS)
            }

            override fun onFail(code: Int, msg: String) {
                presenter.onSignResult(msg)
            }
        })
        manager.sign()
    }
}
