/*
 * Defines the contract between the voice code screen and its presenter: the screen reports taps
 * and entered codes, and the presenter calls back to start the countdown, clear the input or hand
 * over a WeChat code.
 */
package com.cytavel.userbundle.business.login.voicecode;

import com.cytavel.bundlelibrary.business.presenter.inter.BasePresenter;
import com.cytavel.userbundle.business.changemobile.bindmobile.IChangeBindMobile;
import com.cytavel.userbundle.business.login.check.ILoginCheck;

public interface VoiceCodePresenter extends BasePresenter {

    /**
     * 点击收不到验证码
     */
    void codeNotReceived();

    /**
     * 发送语音验证码
     */
    void sendVoiceCode();

    /**
     * 校验验证码是否正确
     *
     * @param pCode          验证码
     */
    void verifyCode(String pCode, String pEncryptUid, String pNeedRebindPhone, int pFrom);

    /**
     * Used with the bundle's WeChat token, the phone and the entered code.
     */
    void weChatLogin(String userAuth, String phone, String inputCode);

    interface View extends ILoginCheck.View, IChangeBindMobile.View {

        void startCountDown();

        void clearInput();

        void onWeChatCode(String data);
    }
}
