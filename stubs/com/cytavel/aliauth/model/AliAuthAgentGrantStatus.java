/*
 * Stand-in for the third-party sign-in SDKs (Alipay, WeChat, carrier quick login; not served,
 * sign-in is not rebuilt): the members this app calls. No platform is registered and every
 * request reports that sign-in is unavailable, so the app takes its own fallback paths.
 */
package com.cytavel.aliauth.model;

import android.content.Context;

import com.cytavel.aliauth.model.entity.AliAuthResultModel;
import com.cytavel.aliauth.model.entity.AuthOrderInfo;

public class AliAuthAgentGrantStatus {
    public AliAuthAgentGrantStatus(Context context) {
    }

    public void startGrantAuthRequest(AuthOrderInfo orderInfo, IAuthGrantListener listener) {
        listener.grantFail(new AliAuthResultModel("-1", null));
    }
}
