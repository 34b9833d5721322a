/*
 * Main-thread startup task that runs after DatabaseTask and sets up the app environment from the
 * environment tag and manifest meta-data. It switches off EnvConfig, initializes the component and
 * gateway environments, and sets the deep-link scheme, the user-agent suffix and the WeChat app
 * id. It then wraps the router's default factory so that requests for the generic WeChat service
 * return the app's own implementation. A lifecycle callback hides the login-problems view each
 * time the login screen resumes.
 */
package com.cytavel.atlas.application.task;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.blankj.utilcode.util.MetaDataUtils;
import com.cytavel.android.component.envrionment.config.EnvConfig;
import com.cytavel.atlas.environment.AppNewComponent;
import com.cytavel.bifrost.services.BiFrostConfig;
import com.cytavel.bundlelibrary.util.AppUtils;
import com.cytavel.gateway.EnvironmentManger;
import com.cytavel.platform.services.wx.WxServiceImpl;
import com.cytavel.router.DeepLinkHelper;
import com.cytavel.startup.task.MainTask;
import com.cytavel.startup.task.Task;
import com.cytavel.startupprotect.mock.MockCrashManager;
import com.cytavel.userbundle.business.login.LoginActivity;
import com.cytavel.wxapi.RentCarWxServiceImpl;
import com.sankuai.waimai.router.components.RouterComponents;
import com.sankuai.waimai.router.service.IFactory;

import java.util.ArrayList;
import java.util.List;

public class AppEnvironmentTask extends MainTask {
    private String envTag;

    public AppEnvironmentTask(String envTag) {
        this.envTag = envTag;
    }

    private void initAppEnvironment() {
        initStartupOpt();
        AppNewComponent.getInstance().init(envTag, mContext.getPackageName());
        EnvironmentManger.getInstance().init(envTag);
        MockCrashManager.INSTANCE.mockStartupFirstTime();
        DeepLinkHelper.INSTANCE.setScheme(MetaDataUtils.getMetaDataInApp("ROUTE_SCHEME_KEY"));
        // Example: meta-data values X and Y with version 1.2.3 give "; app=X; version=1.2.3;
        // systemCode=Y".
        AppUtils.setUserAgent("; app=" + MetaDataUtils.getMetaDataInApp("APP_UA_KEY") + "; version=" + AppUtils.getVersionName(mContext) + "; systemCode=" + MetaDataUtils.getMetaDataInApp("SYSTEM_CODE_KEY"), true);
        BiFrostConfig.Companion.getInstance().setWxId(MetaDataUtils.getMetaDataInApp("WX_APP_ID"));
        // The current factory is captured before it is replaced, so every class other than
        // WxServiceImpl is still created the same way as before.
        IFactory originalFactory = RouterComponents.getDefaultFactory();
        RouterComponents.setDefaultFactory(new IFactory() {
            @Override
            @NonNull
            public <T> T create(@NonNull Class<T> clazz) throws Exception {
                if (clazz == WxServiceImpl.class) {
                    return (T) new RentCarWxServiceImpl();
                } else {
                    return originalFactory.create(clazz);
                }
            }
        });
        mContext.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle bundle) {

            }

            @Override
            public void onActivityStarted(@NonNull Activity activity) {

            }

            @Override
            public void onActivityResumed(@NonNull Activity activity) {
                Class<? extends Activity> ac = activity.getClass();
                if (LoginActivity.class == ac) {
                    // The view is looked up by name at runtime; getIdentifier returns 0 when no
                    // such id exists, and both that case and a missing view are skipped.
                    int resId = activity.getResources().getIdentifier("tv_login_problems", "id", activity.getPackageName());
                    if (resId != 0) {
                        View view = activity.findViewById(resId);
                        if (view != null) {
                            // Applied on every resume, so the view stays hidden even if the screen
                            // is rebuilt.
                            view.setVisibility(View.GONE);
                        }
                    }
                }
            }

            @Override
            public void onActivityPaused(@NonNull Activity activity) {

            }

            @Override
            public void onActivityStopped(@NonNull Activity activity) {

            }

            @Override
            public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle bundle) {

            }

            @Override
            public void onActivityDestroyed(@NonNull Activity activity) {

            }
        });
    }

    private void initStartupOpt() {
        try {
            // Sets a static flag; any throwable is printed and does not stop the rest of the
            // environment setup.
            EnvConfig.enabled = false;
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public List<Class<? extends Task>> dependsOn() {
        List<Class<? extends Task>> tasks = new ArrayList<>();
        tasks.add(DatabaseTask.class);
        return tasks;
    }

    @Override
    public void run() {
        initAppEnvironment();
    }
}
