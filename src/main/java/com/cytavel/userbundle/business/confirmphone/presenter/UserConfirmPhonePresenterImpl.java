/*
 * Presenter for the confirm-phone screen. It owns a CaptchaImpl and a LoginCheckZmFreeImpl, and
 * both share its view. showPhoneNumbers builds the two button labels from string templates.
 * initSendCaptcha requests a code and, on success, opens VerificationCodeActivity and finishes the
 * screen. The image-captcha listener callbacks are forwarded to the CaptchaImpl, and onDestroy
 * releases both helpers.
 */
package com.cytavel.userbundle.business.confirmphone.presenter;

import android.content.Context;

import cn.com.zrent.app.R;

import com.cytavel.bundlelibrary.business.presenter.impl.AbstractPresenter;
import com.cytavel.bundlelibrary.ubt.UbtUtil;
import com.cytavel.component.logger.Logger;
import com.cytavel.user.service.services.views.presenter.IImageCaptchaLoginViewPresenter;
import com.cytavel.userbundle.business.captcha.CaptchaImpl;
import com.cytavel.userbundle.business.captcha.ICaptchaCallback;
import com.cytavel.userbundle.business.login.VerificationCodeActivity;
import com.cytavel.userbundle.business.login.check.zmfree.LoginCheckZmFreeImpl;
import com.cytavel.userbundle.business.login.model.entity.LoginInfo;
import com.cytavel.userbundle.business.login.view.ImageCaptchaLoginView;
import com.cytavel.userbundle.utils.UserUtils;

public class UserConfirmPhonePresenterImpl extends AbstractPresenter implements UserConfirmPhonePresenter, IImageCaptchaLoginViewPresenter.OnCaptchaImageListener {
    public View view;
    public CaptchaImpl captcha;
    public LoginCheckZmFreeImpl loginCheck;

    public UserConfirmPhonePresenterImpl(Context context, View view) {
        super(context, view);
        this.view = view;
        captcha = new CaptchaImpl(context, this.view, this);
        loginCheck = new LoginCheckZmFreeImpl(context, this.view);
        // A page view is tracked each time a presenter is constructed, which means once per
        // Activity init.
        UbtUtil.addPlatformPageView("APP_\u4e3b\u52a8\u6539\u7ed1\u63d0\u793a", null);
    }

    @Override
    public void showPhoneNumbers(String aliMobile, String cellphone) {
        // Each number is passed through UserUtils.formatMobile and then inserted into its
        // string-resource template.
        view.showPhones(getString(R.string.user_confirm_phone_new_phone_btn_text, UserUtils.formatMobile(aliMobile))
                , getString(R.string.user_confirm_phone_old_phone_btn_text, UserUtils.formatMobile(cellphone)));
    }

    @Override
    public void startZmFreeCheck(String zmFreeCheckResult) {
        loginCheck.loadAccountAndContinue(2, zmFreeCheckResult, null);
    }

    @Override
    public void initSendCaptcha(final String uid, final String sceneObject, final String sceneParam, String sceneParam1, final int typeStatus, final boolean isNew) {
        captcha.sendCaptcha("5", uid, sceneParam1,typeStatus, new ICaptchaCallback() {
            @Override
            public void onCaptchaSuccess(ImageCaptchaLoginView vcodeView) {
                // The image-captcha view may be absent, so it is deactivated only when one is
                // supplied.
                if (vcodeView != null) {
                    vcodeView.inactive();
                }
                if (isNew){
                    LoginInfo loginInfo = view.getLoginInfo();
                    // This defaults to an empty string when the view has no LoginInfo, so the
                    // launch still happens.
                    String encryptUid = "";
                    if (loginInfo != null){
                        encryptUid = loginInfo.getEncryptUid();
                    }
                    Logger.i("Login initSendCaptcha,  mobile:" + uid +",helloMobile:"+sceneObject+",aliMobile:"+sceneParam);
                    // The isNew path passes the encrypted uid and both scene values; the other
                    // path passes only the number and typeStatus.
                    VerificationCodeActivity.startWithDetails(context, uid, encryptUid, sceneObject,sceneParam,typeStatus);
                }else {
                    VerificationCodeActivity.startWithPhone(context, uid,typeStatus);
                }
                // The confirm screen is finished after the verification screen starts, so back
                // from there does not return here.
                view.finish();

            }

            // A failed send or wrong input leads to no action in this presenter, and the screen
            // stays open for another tap.
            @Override
            public void onSendCaptchaFail(int errorCode, String message) {
            }

            @Override
            public void onInputCaptchaError() {
            }
        });
    }

    /**
     * The image-captcha listener callbacks go straight to the CaptchaImpl, which owns that
     * dialog's state.
     */
    @Override
    public void onInputFinish(String vcode) {
        captcha.onInputFinish(vcode);
    }

    @Override
    public void onCaptchaClose() {
        captcha.onCaptchaClose();

    }

    @Override
    public void onCaptchaRefresh() {
        captcha.refreshCaptcha(null);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null checks make sure each helper's onDestroy runs at most once, even if this method
        // is called again.
        view = null;
        if (captcha != null) {
            captcha.onDestroy();
            captcha = null;
        }
        if (loginCheck != null) {
            loginCheck.onDestroy();
            loginCheck = null;
        }
    }

}
