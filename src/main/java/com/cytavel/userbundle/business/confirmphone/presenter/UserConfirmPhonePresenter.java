/*
 * Contract between the confirm-phone screen and its presenter. The View provides the LoginInfo and
 * shows two labels, and it inherits the message, loading, captcha and login-check view roles. The
 * presenter formats the numbers, runs the login check and sends the code.
 */
package com.cytavel.userbundle.business.confirmphone.presenter;

import com.cytavel.bundlelibrary.business.presenter.common.CustomerAlertView;
import com.cytavel.bundlelibrary.business.presenter.common.ErrorMessageView;
import com.cytavel.bundlelibrary.business.presenter.common.LoadingMessageView;
import com.cytavel.bundlelibrary.business.presenter.common.LoadingView;
import com.cytavel.bundlelibrary.business.presenter.common.MessageView;
import com.cytavel.bundlelibrary.business.presenter.inter.BasePresenter;
import com.cytavel.userbundle.business.captcha.ICaptcha;
import com.cytavel.userbundle.business.login.check.ILoginCheck;
import com.cytavel.userbundle.business.login.model.entity.LoginInfo;

public interface UserConfirmPhonePresenter extends BasePresenter {

    interface View extends MessageView, ErrorMessageView, CustomerAlertView,
            LoadingMessageView, LoadingView, ICaptcha.View, ILoginCheck.View {
        LoginInfo getLoginInfo();

        /**
         * It receives the finished label text, not the raw numbers.
         */
        void showPhones(String newPhone, String oldPhone);
    }

    void showPhoneNumbers(String newPhone, String oldPhone);

    void startZmFreeCheck(String zmFreeCheckResult);
    /**
     * 向手机发送验证码
     */
    void initSendCaptcha(String uid,String sceneObject,String sceneParam,String sceneParam1,int typeStatus,boolean isNew);

}
