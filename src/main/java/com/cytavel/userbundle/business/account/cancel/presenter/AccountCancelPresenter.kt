package com.cytavel.userbundle.business.account.cancel.presenter

import com.cytavel.bundlelibrary.business.presenter.common.BaseView
import com.cytavel.bundlelibrary.business.presenter.inter.BasePresenter

interface AccountCancelPresenter : BasePresenter {

    interface View : BaseView
}
