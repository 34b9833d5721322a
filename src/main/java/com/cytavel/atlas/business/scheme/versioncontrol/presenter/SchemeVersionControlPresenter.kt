/*
 * Defines the contract between the version-control screen and its presenter. The presenter exposes
 * a single action, updateVersion. The View combines message, error and loading views with finish,
 * which lets the presenter close the screen.
 */
package com.cytavel.atlas.business.scheme.versioncontrol.presenter

import com.cytavel.bundlelibrary.business.presenter.common.ErrorMessageView
import com.cytavel.bundlelibrary.business.presenter.common.LoadingMessageView
import com.cytavel.bundlelibrary.business.presenter.common.LoadingView
import com.cytavel.bundlelibrary.business.presenter.common.MessageView
import com.cytavel.bundlelibrary.business.presenter.inter.BasePresenter

interface SchemeVersionControlPresenter : BasePresenter{

    fun updateVersion()

    interface View : MessageView,ErrorMessageView,LoadingMessageView,LoadingView {
        // Matches Activity.finish(), so an activity satisfies this member without extra code.
        fun finish()
    }
}
