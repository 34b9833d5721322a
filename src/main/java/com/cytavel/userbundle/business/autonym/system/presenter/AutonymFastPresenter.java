/*
 * Contract for a fast real-name authentication presenter and the view it drives. The view combines
 * loading, error-message, message and custom-alert capabilities. startFastAuth takes the scene,
 * Alipay usage and binding flags, bizCode, and the certificate scope as both an object and an
 * integer code. It also takes the user's name and card number and whether a picture is already
 * uploaded.
 */
package com.cytavel.userbundle.business.autonym.system.presenter;

import com.cytavel.bundlelibrary.business.presenter.common.CustomerAlertView;
import com.cytavel.bundlelibrary.business.presenter.common.ErrorMessageView;
import com.cytavel.bundlelibrary.business.presenter.common.LoadingView;
import com.cytavel.bundlelibrary.business.presenter.common.MessageView;
import com.cytavel.bundlelibrary.business.presenter.inter.BasePresenter;
import com.cytavel.user.service.services.alipayauth.model.CertScope;

public interface AutonymFastPresenter extends BasePresenter {

    interface View extends LoadingView,
            ErrorMessageView,
            MessageView,
            CustomerAlertView{

    }

    void startFastAuth(int authScene,
                       boolean isAliUsed,
                       String bizCode,
                       CertScope certScope,
                       int certScopeCode,
                       String userName,
                       String userCardNumber,
                       boolean isAlreadyUploadPicture,
                       boolean bindAlipay);

    void finishAuth();

    void showAuthResult();
}
