/*
 * Stand-in for the third-party sign-in SDKs (Alipay, WeChat, carrier quick login; not served,
 * sign-in is not rebuilt): the members this app calls. No platform is registered and every
 * request reports that sign-in is unavailable, so the app takes its own fallback paths.
 */
package com.cytavel.alipayauth.provider;

import android.content.Context;

import com.cytavel.alipayauth.model.entity.AliAuthResultModel;
import com.cytavel.alipayauth.model.entity.AliPayAuthInfo;
import com.cytavel.alipayauth.model.entity.OnAliPayAuthListener;
import com.cytavel.thirdpartyauth.BaseAuthPlatform;

public class AliAuthManager {
    private OnAliPayAuthListener listener;

    public AliAuthManager(Context context) {
    }

    public void setIAuthGrantListener(OnAliPayAuthListener listener) {
        this.listener = listener;
    }

    public void startAuth(AliPayAuthInfo info) {
        if (listener != null) {
            listener.fail(new AliAuthResultModel(BaseAuthPlatform.CODE_UNAVAILABLE, null));
        }
    }
}
