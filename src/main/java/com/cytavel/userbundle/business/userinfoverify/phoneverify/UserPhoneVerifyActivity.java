/*
 * Screen where the user enters a code for the phone number passed as the "phone" extra. The number
 * is formatted for display and passed to the presenter. The presenter checks finished input,
 * resends the code or asks for a voice code, and sets the resend button's state and label through
 * setResendEnabled and setResendText. Leaving by back reports onFail to the shared phone-check
 * listener from AccountCheckPhoneCallbackUtil, if one is registered.
 */
package com.cytavel.userbundle.business.userinfoverify.phoneverify;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.cytavel.bundlelibrary.business.activity.BaseActivity;
import com.cytavel.hellobikeatlas.R;
import com.cytavel.user.service.services.account.check.listener.IAccountCheckPhoneListener;
import com.cytavel.user.service.services.views.presenter.IInputEditTextGroupPresenter;
import com.cytavel.userbundle.business.login.view.InputEditTextGroup;
import com.cytavel.userbundle.business.userinfoverify.phoneverify.listener.AccountCheckPhoneCallbackUtil;
import com.cytavel.userbundle.business.userinfoverify.phoneverify.presenter.UserPhoneVerifyPresenter;
import com.cytavel.userbundle.business.userinfoverify.phoneverify.presenter.UserPhoneVerifyPresenterImpl;
import com.cytavel.userbundle.utils.UserUtils;

public class UserPhoneVerifyActivity extends BaseActivity implements UserPhoneVerifyPresenter.View, IInputEditTextGroupPresenter.OnInputFinishedListener {
    public TextView telTv;
    public InputEditTextGroup captchaGroup;
    public TextView resendTv;

    public UserPhoneVerifyPresenter presenter;

    private void onBackClick(View v) {
        goBack();
    }

    private void onResendClick(View v) {
        resendCode();
    }


    private void onVoiceClick(View v) {
        sendVoiceCode();
    }


    public String phone;

    /**
     * Opens the screen with the number to verify as the "phone" extra; init reads it back under
     * the same key.
     */
    public static void start(Context activity, String phone) {
        activity.startActivity(new Intent(activity, UserPhoneVerifyActivity.class)
                .putExtra("phone", phone));
    }

    /**
     * Lets the presenter turn the resend button on or off; setResendText below changes its label,
     * so the presenter alone decides how the button looks.
     */
    @Override
    public void setResendEnabled(boolean enabled) {
        resendTv.setEnabled(enabled);
    }

    @Override
    public void setResendText(String text) {
        resendTv.setText(text);
    }

    @Override
    public void clearInput() {
        captchaGroup.clearInputString();
    }

    @Override
    public int getContentView() {
        return R.layout.user_activity_phone_verify;
    }

    @Override
    public void init() {
        super.init();
        telTv = findViewById(cn.com.zrent.app.R.id.tel_tv);
        captchaGroup = findViewById(cn.com.zrent.app.R.id.captcha_input_edittext_group);
        resendTv = findViewById(cn.com.zrent.app.R.id.resend_tv);
        findViewById(cn.com.zrent.app.R.id.captcha_back_iv).setOnClickListener(view -> onBackClick(view));
        resendTv.setOnClickListener(view -> onResendClick(view));
        findViewById(cn.com.zrent.app.R.id.voice_tv).setOnClickListener(view -> onVoiceClick(view));
        phone = getIntent().getStringExtra("phone");
        // Besides the activity, as both Context and View, the presenter gets the phone number read
        // from the intent.
        presenter = new UserPhoneVerifyPresenterImpl(this, this, phone);
        setPresenter(presenter);
        captchaGroup.setOnInputFinishedListener(this);
        // Focusing the input group waits 500 ms; the null check covers onDestroy having already
        // cleared captchaGroup before the runnable fires.
        captchaGroup.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (captchaGroup != null) {
                    captchaGroup.active();
                }
            }
        }, 500);
        // The raw number goes to the presenter, and only this displayed copy is formatted by
        // UserUtils.formatPhone.
        telTv.setText(UserUtils.formatPhone(phone));
    }

    @Override
    public boolean isTintStatusBar() {
        return true;
    }

    public void goBack() {
        onBackPressed();
    }

    public void resendCode() {
        presenter.resendVerificationCode();
    }

    public void sendVoiceCode() {
        presenter.sendVoiceCode();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The ID-card screen calls onCancel on back, but this screen reports onFail to the
        // phone-check listener.
        IAccountCheckPhoneListener listener = AccountCheckPhoneCallbackUtil.getListener();
        if (listener != null) {
            listener.onFail();
        }
        finish();
    }

    @Override
    public void onDestroy() {
        presenter = null;
        super.onDestroy();
        captchaGroup = null;
    }

    @Override
    public void onInputFinished(String input) {
        // The finished code goes to the presenter's verifyCode, while the resend and voice buttons
        // reach it through resendCode and sendVoiceCode.
        presenter.verifyCode(input);
    }
}
