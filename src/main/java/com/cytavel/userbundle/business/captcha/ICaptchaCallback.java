package com.cytavel.userbundle.business.captcha;

import com.cytavel.userbundle.business.login.view.ImageCaptchaLoginView;

/**
 * The outcome of one send-code request of CaptchaImpl.
 */
public interface ICaptchaCallback {
    /** The code was sent; captchaView is the image captcha view when one was shown, else null. */
    void onCaptchaSuccess(ImageCaptchaLoginView captchaView);

    /** The typed image captcha was wrong; a new image is shown. */
    void onInputCaptchaError();

    void onSendCaptchaFail(int errCode, String msg);
}
