/*
 * Extends BaseRomateViewPresenter with active and inactive switching, close and refresh actions,
 * and a listener that receives the typed captcha text or the close and refresh events.
 */
package com.cytavel.user.service.services.views.presenter;

public interface IImageCaptchaLoginViewPresenter extends BaseRomateViewPresenter {


    interface OnCaptchaImageListener{
        void onInputFinish(String captchaText);

        void onCaptchaClose();

        void onCaptchaRefresh();
    }

    void active();

    void inactive();

    void onCaptchaClose();

    void onCaptchaRefresh();

    void setOnCaptchaImageListener(OnCaptchaImageListener l);
}
