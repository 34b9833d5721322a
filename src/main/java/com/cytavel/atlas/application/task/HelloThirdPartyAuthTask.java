package com.cytavel.atlas.application.task;

import com.cytavel.startup.TaskDispatcher;
import com.cytavel.thirdpartyauth.HelloThirdPartyAuth;

/**
 * Sets up the third-party login platforms (Alipay, quick login) that the login pages look up.
 */
public class HelloThirdPartyAuthTask {

    private final boolean isDebug;

    public HelloThirdPartyAuthTask(boolean isDebug) {
        this.isDebug = isDebug;
    }

    public void run() {
        HelloThirdPartyAuth.init(TaskDispatcher.getApplication(), isDebug);
    }
}
