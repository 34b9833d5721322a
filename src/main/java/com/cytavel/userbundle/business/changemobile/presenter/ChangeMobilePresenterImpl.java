/*
 * Drives a multi-step mobile-number change. First verifyCurrentMobile validates the old number and
 * moves the view to step 2. Then requestCaptcha checks the new number, keeps it in phoneNumber and
 * requests a code; processCaptchaInfo handles the reply and may open an image-captcha dialog. The
 * dialog feeds pins back through onInputFinish and new images through onCaptchaRefresh, both
 * reusing phoneNumber. Finally submitBind hands number and code to ChangeBindMobileImpl.
 * phoneNumber, captchaDialog and captchaView are shared by all of these steps, and onDestroy
 * releases them.
 */
package com.cytavel.userbundle.business.changemobile.presenter;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;

import cn.com.zrent.app.R;

import com.cytavel.bundlelibrary.business.dialog.EasyBikeDialog;
import com.cytavel.bundlelibrary.business.presenter.impl.AbstractMustLoginPresenter;
import com.cytavel.bundlelibrary.ubt.UbtUtil;
import com.cytavel.hiubt.HiUBT;
import com.cytavel.hiubt.event.ClickButtonEvent;
import com.cytavel.networking.http.core.callback.ApiObserver;
import com.cytavel.userbundle.business.changemobile.ChangeMobileService;
import com.cytavel.userbundle.business.changemobile.bindmobile.ChangeBindMobileImpl;
import com.cytavel.userbundle.business.changemobile.model.api.ChangeMobileValidateAction;
import com.cytavel.userbundle.business.login.datasource.LoginService;
import com.cytavel.userbundle.business.login.model.api.CaptchaAction;
import com.cytavel.userbundle.business.login.model.api.ImageCaptchaAction;
import com.cytavel.userbundle.business.login.model.entity.CaptchaInfo;
import com.cytavel.userbundle.business.login.view.ImageCaptchaView;
import com.cytavel.userbundle.net.UserAuthClient;
import com.cytavel.userbundle.net.UserNetClient;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.HashMap;

public class ChangeMobilePresenterImpl extends AbstractMustLoginPresenter implements ChangeMobilePresenter, ImageCaptchaView.OnCaptchaImageListener {
    /**
     * The same view object is also passed to the superclass and to bindMobile; this field is set
     * to null in onDestroy.
     */
    public ChangeMobilePresenter.View view;
    /**
     * Performs the final bind request and reports to the same view; destroyed and cleared in
     * onDestroy.
     */
    public ChangeBindMobileImpl bindMobile;

    public ChangeMobilePresenterImpl(Context context, ChangeMobilePresenter.View view) {
        super(context, view);
        this.view = view;

        bindMobile = new ChangeBindMobileImpl(context, view);
    }

    @Override
    public void handleIntent(Intent intent) {
        // The intent's contents are not read; the only effect is enabling the next button.
        enableNextStep();
    }

    @Override
    public void requestCaptcha(String mobile) {
        // Null or empty input shows the new-number hint and clears the field, and no request is
        // sent.
        if (TextUtils.isEmpty(mobile)) {
            this.view.showError(getString(R.string.change_mobile_new_hint));
            this.view.resetInput();
            return;
        }
        // Only the length is checked, not the characters: any 11-character string passes, while a
        // 10- or 12-character one is rejected.
        if (mobile.length() != 11) {
            this.view.showError(getString(R.string.msg_phone_invalid));
            this.view.resetInput();
            return;
        }
        // Stored so that later image refreshes and pin submissions can reuse the number without
        // being passed it again.
        phoneNumber = mobile;
        this.view.showLoading();
        sendCaptcha(phoneNumber);
    }

    @Override
    public void submitBind(String mobile, String code) {
        // The false flag is passed through unchanged; success and failure are handled inside
        // ChangeBindMobileImpl.
        bindMobile.changeBindMobile(mobile, code, false);
    }

    @Override
    public void verifyCurrentMobile(String currentMobile) {
        view.showLoading(getString(R.string.change_mobile_loading));
        // Only success is overridden, so failures fall to ApiObserver's default handling. On
        // success the loading indicator is hidden and the view is moved to step 2.
        UserNetClient.INSTANCE.createService(ChangeMobileService.class)
                .validateMobile(new ChangeMobileValidateAction(currentMobile))
                .observeOn(AndroidSchedulers.mainThread())
                .as(autoDispose())
                .subscribe(new ApiObserver<Object>(this) {
                    @Override
                    public void onApiSuccess(Object data) {
                        super.onApiSuccess(data);
                        view.hideLoading();
                        view.showStep(2);
                    }
                });
    }

    @Override
    public void onCaptchaClose() {
        // Dismisses and deactivates only if the dialog is on screen. The reference is dropped in
        // every case, so the next status 1 reply builds a fresh captcha view.
        if (captchaDialog != null && captchaDialog.isShowing()) {
            captchaDialog.dismiss();
            captchaView.inActive();
        }
        captchaView = null;
    }

    @Override
    public void onCaptchaRefresh() {
        // Requests a new image for the stored phoneNumber. The reply replaces the image only if a
        // captcha view still exists, which is not the case after onCaptchaClose.
        UserAuthClient.INSTANCE.createService(LoginService.class)
                .fetchImageCaptchaObservable(new ImageCaptchaAction(phoneNumber))
                .observeOn(AndroidSchedulers.mainThread())
                .as(autoDispose())
                .subscribe(new ApiObserver<CaptchaInfo>(this) {
                    @Override
                    public void onApiSuccess(CaptchaInfo data) {
                        view.hideLoading();
                        if (captchaView != null) {
                            captchaView.onCaptchaClear();
                            captchaView.onCaptchaImage(data.getImageCaptcha());
                        }
                    }
                });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The dialog is dismissed before the view is cleared, so it does not outlive the screen.
        if (captchaDialog != null && captchaDialog.isShowing()) {
            captchaDialog.dismiss();
        }
        view = null;
        if (bindMobile != null) {
            bindMobile.onDestroy();
            bindMobile = null;
        }
    }

    @Override
    public void onInputFinish(String pin) {
        // The typed image pin goes with the stored number through the same request that first
        // asked for the code, and the reply is handled by processCaptchaInfo again.
        verifyCaptcha(phoneNumber, pin);
    }

    /**
     * On success the dialog closes and the view is told the captcha passed. Status 2 reloads the
     * image in the current view, and status 1 builds a new captcha view unless one is already
     * showing, in which case its image is reloaded. Any other status does
     * nothing here.
     */
    public final void processCaptchaInfo(CaptchaInfo captchaInfo) {
        if (captchaInfo.isOk()) {
            view.showMessage(getString(R.string.get_vercode_success));
            if (captchaDialog != null && captchaDialog.isShowing()) {
                captchaDialog.dismiss();
            }
            view.onCaptchaPassed();
        } else {
            int imageStatus = captchaInfo.getImageStatus();
            // 2: the entered image captcha was wrong, 1: an image captcha has to be shown
            if (imageStatus == 2) {
                view.showMessage(getString(R.string.captcha_image_error));
                if (captchaView != null) {
                    captchaView.onCaptchaClear();
                    captchaView.onCaptchaImage(captchaInfo.getImageCaptcha());
                }
            } else if (imageStatus == 1) {
                // When the dialog is already showing with a view, the existing view keeps its
                // state and only its image is swapped.
                if (captchaDialog != null && captchaDialog.isShowing() && captchaView != null) {
                    captchaView.onCaptchaClear();
                    captchaView.onCaptchaImage(captchaInfo.getImageCaptcha());
                    return;
                }
                captchaView = new ImageCaptchaView(context);
                captchaView.setOnCaptchaImageListener(this);
                captchaView.onCaptchaImage(captchaInfo.getImageCaptcha());
                EasyBikeDialog.Builder builder = new EasyBikeDialog.Builder(context)
                        .setCustomView(captchaView)
                        .setCancelable(false);
                // Creates and shows a dialog only if none is on screen.
                if (captchaDialog == null || !captchaDialog.isShowing()) {
                    captchaDialog = builder.create();
                    // Input is activated once the dialog is visible, not when it is built.
                    captchaDialog.setOnShowListener(new Dialog.OnShowListener() {
                        @Override
                        public void onShow(DialogInterface dialog) {
                            captchaView.active();
                        }
                    });
                    captchaDialog.show();
                }
            }
        }
    }

    /**
     * Set by requestCaptcha and read by onCaptchaRefresh and onInputFinish.
     */
    public String phoneNumber;
    public EasyBikeDialog captchaDialog;
    public ImageCaptchaView captchaView;

    public final void sendCaptcha(String mobile) {
        // A null captcha marks the first attempt; the reply passes through processCaptchaInfo,
        // which can demand an image captcha.
        verifyCaptcha(mobile, null);

        HashMap<String, String> properties = new HashMap<>();
        // Analytics only; the properties do not affect the request above.
        properties.put("page", "2");
        UbtUtil.addPlatformCustomEvent("click_send_captcha", properties);

        ClickButtonEvent event = new ClickButtonEvent("usr", "usr_online_rebind", "usr_send_code");
        HiUBT.getInstance().track(event);
    }

    public final void enableNextStep() {
        view.setNextEnabled(true);
    }


    public final void verifyCaptcha(String mobile, String captcha) {
        UserAuthClient.INSTANCE
                .createService(LoginService.class)
                .fetchCaptchaObservable(new CaptchaAction(captcha, mobile, "2"))
                .observeOn(AndroidSchedulers.mainThread())
                .as(autoDispose())
                .subscribe(new ApiObserver<CaptchaInfo>(this) {
                    @Override
                    public void onApiSuccess(CaptchaInfo data) {
                        super.onApiSuccess(data);
                        // Hides the loading indicator started in requestCaptcha before the reply
                        // is acted on.
                        view.hideLoading();
                        processCaptchaInfo(data);
                    }

                    @Override
                    public void onApiFailed(int resultCode, String message) {
                        super.onApiFailed(resultCode, message);
                        //失败重新输入
                        view.resetInput();
                    }
                });
    }
}
