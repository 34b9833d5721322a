/*
 * Gives a starting app a session id in its start parameters when none is set; the init and
 * finalize hooks do nothing.
 */
package com.mpaas.mriver.integration.point;

import android.os.BaseBundle;
import android.text.TextUtils;

import androidx.annotation.Keep;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.point.app.AppStartPoint;

@Keep
public class RVAppStartExtension implements AppStartPoint {

    @Override
    public void onInitialized() {

    }

    @Override
    public void onAppStart(App app) {
        BaseBundle startParams = app.getStartParams();
        if (startParams != null) {
            // 仅在 sessionId 为空时生成
            if (TextUtils.isEmpty(startParams.getString("sessionId"))) {
                // For app id "demo" and hash code 42 this stores "session_demo_42".
                startParams.putString("sessionId", "session_" + app.getAppId() + "_" + app.hashCode());
            }
        }
    }

    @Override
    public void onFinalized() {

    }
}
