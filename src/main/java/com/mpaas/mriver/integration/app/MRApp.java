/*
 * An AppNode subclass that registers two fixed package ids in the global pool at init unless the
 * app type is NATIVE_CUBE. Inside an embed app context, when config allows it, pushPage may start
 * the app again instead of pushing a page.
 */
package com.mpaas.mriver.integration.app;

import android.os.Bundle;
import android.os.Parcel;
import android.text.TextUtils;

import com.alibaba.ariver.app.AppNode;
import com.alibaba.ariver.app.api.AppManager;
import com.alibaba.ariver.app.view.EmbedAppContext;
import com.alibaba.ariver.integration.RVMain;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.RVConfigService;
import com.alibaba.ariver.resource.content.GlobalPackagePool;

public class MRApp extends AppNode {

    public MRApp(AppManager appManager) {
        super(appManager);
    }

    public MRApp(Parcel in) {
        super(in);
    }

    @Override
    public void init(String appId, Bundle startParams, Bundle sceneParams) {
        super.init(appId, startParams, sceneParams);
        // Checked after super.init; any other type, including null, registers both ids.
        if (!TextUtils.equals(getAppType(), "NATIVE_CUBE")) {
            GlobalPackagePool.getInstance().add("66666692");
            GlobalPackagePool.getInstance().add("68687209");
        }
    }

    /**
     * In an embed app context, when enabled by config, starts the app again with the url's hash part as page
     * instead of pushing a new page.
     */
    @Override
    public synchronized boolean pushPage(String url, Bundle extras, Bundle params) {
        if (getAppContext() instanceof EmbedAppContext) {
            if (getActivePage() != null && "yes".equalsIgnoreCase(RVProxy.get(RVConfigService.class).getConfigWithProcessCache("ta_pushwindow_embedpage", ""))) {
                // startApp directly
                int index = url.indexOf("#");
                // For example, a url of "index.html#pages/a" yields page "pages/a"; a url without
                // '#' falls through to the normal push.
                if (index >= 0) {
                    extras.putString("page", url.substring(index + 1));
                    RVMain.startApp(getActivePage().getPageContext().getActivity(), appId, extras, params);
                    // Returns false after starting the app in place of a push.
                    return false;
                }
            }
        }
        return super.pushPage(url, extras, params);
    }
}
