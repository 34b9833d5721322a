/*
 * Stand-in for the third-party sign-in SDKs (Alipay, WeChat, carrier quick login; not served,
 * sign-in is not rebuilt): the members this app calls. No platform is registered and every
 * request reports that sign-in is unavailable, so the app takes its own fallback paths.
 */
package com.cytavel.alipayauth.base;

import android.content.Context;

import com.cytavel.alipayauth.model.entity.AliAuthResultModel;
import com.cytavel.alipayauth.model.entity.AliPayAuthInfo;
import com.cytavel.thirdpartyauth.BaseAuthPlatform;
import com.cytavel.thirdpartyauth.listener.AuthListener;

public class AliPayPlatform extends BaseAuthPlatform {
    public void startAuth(Context context, AliPayAuthInfo info, AuthListener<AliAuthResultModel> listener) {
        listener.onFailed(CODE_UNAVAILABLE, MSG_UNAVAILABLE);
    }
}
