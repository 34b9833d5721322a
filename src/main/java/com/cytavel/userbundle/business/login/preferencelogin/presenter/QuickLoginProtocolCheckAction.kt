/*
 * A callable that flips the presenter's protocol check and then starts quick login with the stored
 * platform and phone number.
 */
package com.cytavel.userbundle.business.login.preferencelogin.presenter

internal class QuickLoginProtocolCheckAction(
    private val presenter: PreferenceLoginPresenterImpl,
    private val platformType: String?,
    private val phoneNum: String?
) : () -> Unit {
    override fun invoke() {
        presenter.toggleProtocolChecked()
        presenter.startQuickLogin(platformType, phoneNum)
    }

}
