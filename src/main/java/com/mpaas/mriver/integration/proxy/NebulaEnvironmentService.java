/*
 * Supplies mostly fixed environment answers to the kernel. The app group, app name and platform
 * codes are constants; language, region, currency and similar values are null or zero, and openUrl
 * does nothing. Only the application context, resources, top activity and product version are
 * live, and all of them are read through MRSetupComposer.current().
 */
package com.mpaas.mriver.integration.proxy;

import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.res.Resources;

import androidx.annotation.Nullable;

import com.alibaba.ariver.kernel.common.service.RVEnvironmentService;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.mpaas.mriver.base.setup.MRSetupComposer;

import java.lang.ref.WeakReference;

public class NebulaEnvironmentService implements RVEnvironmentService {
    @Override
    public int getLpid() {
        return 0;
    }

    @Override
    public int getAppLayoutDirection() {
        return 0;
    }

    @Override
    public String getAppGroup() {
        return "AriverApp";
    }

    @Override
    public String getAppLanguage() {
        return null;
    }

    @Override
    public String getAppRegion() {
        return null;
    }

    @Override
    public String getAppCurrency() {
        return null;
    }

    @Override
    public Application getApplicationContext() {
        return MRSetupComposer.current().getApplicationContext();
    }

    @Override
    public String getAppName() {
        return "MP";
    }

    @Override
    public String getProductId() {
        return null;
    }

    @Override
    public String getProductVersion() {
        // Reads versionName of the host package from the package manager. Any failure is logged
        // and null is returned.
        try {
            PackageInfo info = getApplicationContext().getPackageManager()
                    .getPackageInfo(getApplicationContext().getPackageName(), 0);
            return info.versionName;
        } catch (Exception e) {
            RVLogger.e("Ariver", "getVersion error!", e);
        }
        return null;
    }

    @Override
    public String getAppExternalStoragePath() {
        return null;
    }

    /**
     * appId is ignored, so every app gets the host application's resources.
     */
    @Override
    public Resources getResources(@Nullable String appId) {
        return getApplicationContext().getResources();
    }

    @Nullable
    @Override
    public String extractAppIdFromUrl(String jsapiName) {
        return null;
    }

    // 前后台
    @Override
    public boolean isBackgroundRunning() {
        return false;
    }

    @Override
    public void openUrl(String url) {

    }

    /**
     * Wraps the current top activity in a new WeakReference on each call.
     */
    @Override
    public WeakReference<Activity> getTopActivity() {
        return new WeakReference<>(MRSetupComposer.current().getTopActivity());
    }

    @Override
    public String defaultPlatform() {
       return null;
    }

    /**
     * Maps raw platform codes: "1" to "AP" and "2" to "TB". Any other value, including null, gives
     * null.
     */
    @Override
    public String convertPlatform(String rawPlatform) {
        if("1".equals(rawPlatform)){
            return "AP";
        }else if("2".equals(rawPlatform)){
            return "TB";
        }
        return null;
    }

}
