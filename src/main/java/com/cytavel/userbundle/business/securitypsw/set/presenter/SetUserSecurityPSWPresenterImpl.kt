/*
 * Checks a new security password, encrypts it with HelloSecurityKit, and posts the result to
 * UserSecurityPSWService. setPsw runs checkPassword first: a known error status shows an inline
 * message and stops. Any other status shows loading and starts encryption. On success,
 * requestSetSecurityPSW sends the first encrypted value and its kToken in a coroutine, then hides
 * loading, shows a message and finishes the screen. The context must be a BaseActivity, since the
 * callbacks and the lazy kit cast it.
 */
package com.cytavel.userbundle.business.securitypsw.set.presenter

import android.content.Context
import cn.com.zrent.app.R
import com.cytavel.bundlelibrary.business.activity.BaseActivity
import com.cytavel.bundlelibrary.business.presenter.impl.AbstractPresenter
import com.cytavel.bundlelibrary.util.FingerPrintHelper
import com.cytavel.networking.http.core.executeAwait
import com.cytavel.publicbundle.utils.EmptyUtils
import com.cytavel.securitykit.HelloSecurityKit
import com.cytavel.securitykit.listener.OnSecurityInfoListener
import com.cytavel.securitykit.model.entity.SecurityInfo
import com.cytavel.userbundle.business.securitypsw.datesource.UserSecurityPSWService
import com.cytavel.userbundle.business.securitypsw.model.api.SetSecurityPSWAction
import com.cytavel.userbundle.business.securitypsw.model.entity.SecurityPSWMatchStatus
import com.cytavel.userbundle.business.securitypsw.utils.SecurityPSWMatcherUtil
import com.cytavel.userbundle.net.UserNetClient
import com.cytavel.userbundle.utils.UserUtils
import kotlinx.coroutines.launch

class SetUserSecurityPSWPresenterImpl(
    context: Context,
    val view: SetUserSecurityPSWPresenter.View
) : AbstractPresenter(context, view), SetUserSecurityPSWPresenter {
    fun setPsw(pswText: String?){
      // Only the three error statuses are matched. Every other status returned by checkPassword
      // falls through to encryption.
      when(SecurityPSWMatcherUtil.checkPassword(pswText)){
          SecurityPSWMatchStatus.CONTENT_ERROR -> view.showInputError(getString(R.string.user_string_security_psw_input_content_error_text))
          SecurityPSWMatchStatus.LENGTH_ERROR -> view.showInputError(getString(R.string.user_string_security_psw_input_length_error_text))
          SecurityPSWMatchStatus.NUM_LETTERS_ERROR -> view.showInputError(getString(R.string.user_string_security_psw_input_error_text))
          else -> {
              // Clears any earlier inline error before the slow encryption and network steps
              // start.
              view.setInputErrorVisible(false)
              view.showLoading()
              helloSecurityKit.encryptText(pswText!!, object : OnSecurityInfoListener {
                  override fun onFail(code: Int, msg: String?) {
                      // Skip UI updates when the page is already gone
                      if (UserUtils.isActivityFinishing(context as BaseActivity)) return
                      view.showMessage(msg)
                      view.hideLoading()
                  }
                  override fun onSuccess(data: SecurityInfo) {
                      if (UserUtils.isActivityFinishing(context as BaseActivity)) return
                      // An empty encryptList ends the flow here with a failure message, and no
                      // network request is made.
                      if (EmptyUtils.isNotEmpty(data.encryptList)) {
                          requestSetSecurityPSW(data)
                      }else{
                          view.hideLoading()
                          view.showMessage(getString(R.string.user_string_security_psw_set_fail))
                      }
                  }
              })
          } }

    }


    /**
     * Built on first use, which is the first password that passes the checks. It takes the
     * activity and the device fingerprint from FingerPrintHelper.
     */
    private val helloSecurityKit by lazy {
        HelloSecurityKit(context as BaseActivity, FingerPrintHelper.getFingerPrint(context))
    }

  private fun requestSetSecurityPSW(securityInfo: SecurityInfo) {
      // Runs on the presenter's coroutine scope, so the code after executeAwait resumes only once
      // the request completes.
      coroutine.launch {
      UserNetClient.getService(UserSecurityPSWService::class.java)
          .setSecurityPsw(SetSecurityPSWAction(securityInfo.encryptList[0] as String).also {
              it.kToken = securityInfo.kToken
          }).executeAwait(this@SetUserSecurityPSWPresenterImpl).also {
          // Loading is hidden before branching, so success and failure both clear it.
          view.hideLoading()
          // Both outcomes close the screen. Only the message differs: set-success or set-fail.
          when{
              it.isSuccess-> {
                  view.showMessage(getString(R.string.user_string_security_psw_set_success))
                  view.finish()
              }
              else -> {
                  view.showMessage(getString(R.string.user_string_security_psw_set_fail))
                  view.finish()
              }

          }


      }
      }

  }

}
