/*
 * Starts identity-card and phone verification flows, first handing the caller's listener to a
 * static holder so the verifying screen can report back through it. The two startCheckIdCard
 * overloads differ only in which listener slot of the holder they fill, and both open the same
 * verify activity with the token. Phone checks either request a captcha and open verification, or
 * check the number against the SIM card.
 */
package com.cytavel.userbundle.remote.service.account.check;

import android.app.Activity;
import android.content.Context;

import com.cytavel.user.service.services.account.check.IUserAccountCheckService;
import com.cytavel.user.service.services.account.check.listener.AccountCheckIdCardCallBackListener;
import com.cytavel.user.service.services.account.check.listener.AccountCheckIdCardListener;
import com.cytavel.user.service.services.account.check.listener.IAccountCheckPhoneListener;
import com.cytavel.user.service.services.account.check.listener.ICheckPhoneBySimCardListener;
import com.cytavel.userbundle.business.userinfoverify.idcardverify.UserIdCardVerifyActivity;
import com.cytavel.userbundle.business.userinfoverify.idcardverify.listener.AccountCheckIdCardCallBackUtil;
import com.cytavel.userbundle.business.userinfoverify.phoneverify.captcha.CaptchaHelper;
import com.cytavel.userbundle.business.userinfoverify.phoneverify.checksimcard.CheckUserPhoneUtils;
import com.cytavel.userbundle.business.userinfoverify.phoneverify.listener.AccountCheckPhoneCallbackUtil;
import com.sankuai.waimai.router.annotation.RouterService;

@RouterService(interfaces = {IUserAccountCheckService.class})
public class UserAccountCheckServiceImpl implements IUserAccountCheckService {

    public void startCheckIdCard(Context context, String token, AccountCheckIdCardListener listener) {
        // The listener is stored before the activity starts so it is in place by the time the
        // screen can report a result.
        AccountCheckIdCardCallBackUtil.setIdCardListener(listener);
        UserIdCardVerifyActivity.start(context, token);
    }

    public void startCheckPhone(Activity activity, String token, IAccountCheckPhoneListener listener) {
        CaptchaHelper captchaHelper = new CaptchaHelper(activity);
        AccountCheckPhoneCallbackUtil.setCheckPhoneListener(listener);
        // The listener is registered before the captcha request begins, matching the order used
        // for the id card flow.
        captchaHelper.requestCaptchaAndOpenVerify(token);
    }

    public void startCheckIdCard(Context context, String token, AccountCheckIdCardCallBackListener listener) {
        AccountCheckIdCardCallBackUtil.setCallBackListener(listener);
        UserIdCardVerifyActivity.start(context, token);
    }

    public void checkPhoneBySimCard(Context context, String phoneNumber, ICheckPhoneBySimCardListener listener) {
        CheckUserPhoneUtils.checkPhoneBySimCard(context, phoneNumber, listener);
    }
}
