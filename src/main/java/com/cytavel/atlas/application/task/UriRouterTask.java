/*
 * Startup task that registers the URI router and sets up everything around it. The router scheme
 * and host come from app metadata and feed both the router host and a rewriting interceptor. Three
 * interceptors are registered: one blocks two paths flagged with usePort=1, one repairs a legacy
 * "demoapp" scheme and host, and one maps the wallet balance path to its v2 path. The task then
 * installs UrlOpenInterceptor on WebStarter and initializes AppModule with envTag.
 * UrlOpenInterceptor sends http urls through the router and falls back to RealmWebActivity when
 * routing fails.
 */
package com.cytavel.atlas.application.task;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.NonNull;

import cn.com.zrent.app.R;

import com.blankj.utilcode.util.MetaDataUtils;
import com.cytavel.atlas.AppModule;
import com.cytavel.bifrost.services.ActivityResultCallback;
import com.cytavel.bundlelibrary.util.WebStarter;
import com.cytavel.publicbundle.logger.Logger;
import com.cytavel.rent.web.RealmWebActivity;
import com.cytavel.router.HelloRouter;
import com.cytavel.router.HelloUriCallback;
import com.cytavel.router.HelloUriInterceptor;
import com.cytavel.router.HelloUriRequest;
import com.cytavel.router.listener.OnCompleteListener;
import com.cytavel.router.register.HelloRegisterConfig;
import com.cytavel.router.register.HelloRouterRegister;
import com.cytavel.router.register.RouterHost;
import com.cytavel.startup.task.Task;
import com.cytavel.startup.v2.task.TaskManager;
import com.cytavel.ui.widget.HMUIToast;
import com.sankuai.waimai.router.components.DefaultLogger;
import com.sankuai.waimai.router.core.Debugger;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Its dependency is DatabaseTask or NetTask, depending on whether TaskManager v2 is enabled.
 */
public class UriRouterTask extends Task {

    private final boolean isRelease;
    private final String envTag;

    public UriRouterTask(boolean isRelease, String envTag) {
        this.envTag = envTag;
        this.isRelease = isRelease;
    }

    private void initUriRouter() {
        HelloRegisterConfig helloRegisterConfig = new HelloRegisterConfig();

        // Both values are read once here and captured by the RouterHost and by the scheme-repair
        // interceptor.
        final String scheme = MetaDataUtils.getMetaDataInApp("ROUTE_SCHEME_KEY");
        final String host = MetaDataUtils.getMetaDataInApp("ROUTE_HOST_KEY");
        helloRegisterConfig.setRouterHost(new RouterHost() {

            @NotNull
            @Override
            public String getScheme() {
                return scheme;
            }

            @NotNull
            @Override
            public String getHost() {
                return host;
            }
        });

        //region 设置路由拦截器
        List<HelloUriInterceptor> interceptorList = new ArrayList<>(6);
        // Ends the chain with onComplete(0) when usePort is exactly "1" and the path is exactly
        // "/hitch" or "/app/home", for example "/hitch?usePort=1". Any other request, including
        // usePort=2, continues with onNext.
        interceptorList.add(new HelloUriInterceptor() {

            private void showChannelOnlyToast() {
                HMUIToast.toast(mContext, mContext.getString(R.string.app_coupon_hello_channel_only));
            }

            @Override
            public void intercept(@NonNull HelloUriRequest helloUriRequest, @NonNull HelloUriCallback helloUriCallback) {
                Uri requestUri = helloUriRequest.getUri();
                String usePort = requestUri.getQueryParameter("usePort");
                String path = requestUri.getPath();
                if (TextUtils.equals("1", usePort) && (TextUtils.equals("/hitch", path) || TextUtils.equals("/app/home", path))) {
                    // Toasts must be shown on the main thread, so off-main calls are posted to a
                    // main-looper Handler.
                    if (Looper.getMainLooper() == Looper.myLooper()) {
                        showChannelOnlyToast();
                    } else {
                        new Handler(Looper.getMainLooper()).post(this::showChannelOnlyToast);
                    }
                    helloUriCallback.onComplete(0);
                } else {
                    helloUriCallback.onNext();
                }
            }
        });

        // Rewrites a "demoapp" scheme to the configured scheme, and the host "demoapp.example" to
        // the configured host. Other hosts are kept, and the request always continues with onNext.
        interceptorList.add(new HelloUriInterceptor() {

            private void showInvalidUriToast(Uri requestUri) {
                Toast.makeText(mContext, mContext.getString(R.string.app_router_invalid_uri, requestUri), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void intercept(@NonNull HelloUriRequest helloUriRequest, @NonNull HelloUriCallback helloUriCallback) {
                Uri requestUri = helloUriRequest.getUri();
                if (TextUtils.equals("demoapp", requestUri.getScheme())) {
                    Uri.Builder uriBuilder = helloUriRequest.getUri().buildUpon().scheme(scheme);
                    if (TextUtils.equals("demoapp.example", requestUri.getHost())) {
                        uriBuilder.authority(host);
                    }
                    helloUriRequest.setUri(uriBuilder.build());
                    // In every env other than "pro", including a null envTag, the old URI is
                    // toasted and logged so the bad link gets noticed. The toast lambda captures
                    // the URI from before the rewrite.
                    if (!TextUtils.equals(envTag, "pro")) {
                        new Handler(Looper.getMainLooper()).post(() -> showInvalidUriToast(requestUri));
                        Logger.log("路由的scheme或者host错误，请尽快修复 == " + requestUri);
                    }
                }
                helloUriCallback.onNext();
            }
        });

        interceptorList.add(new HelloUriInterceptor() {
            @Override
            public void intercept(@NonNull HelloUriRequest helloUriRequest, @NonNull HelloUriCallback helloUriCallback) {
                // The match is exact, so "/wallet_balance/" or "/wallet_balance/x" are not
                // rewritten. buildUpon keeps the query and scheme and replaces only the path.
                if (TextUtils.equals(helloUriRequest.getUri().getPath(), "/wallet_balance")) {
                    helloUriRequest.setUri(helloUriRequest.getUri().buildUpon().path("/wallet_balance/v2").build());
                }
                helloUriCallback.onNext();
            }
        });

        helloRegisterConfig.setInterceptors(interceptorList);
        //endregion

        HelloRouterRegister.INSTANCE.register(mContext, helloRegisterConfig);

        // Router debug logging is turned on only in non-release builds.
        if (!isRelease) {
            Debugger.setLogger(DefaultLogger.INSTANCE);
            Debugger.setEnableLog(true);
        }

        WebStarter.setUrlOpenInterceptor(new UrlOpenInterceptor());

        // envTag is passed to AppModule under the key "envTag".
        Bundle bundle = new Bundle();
        bundle.putString("envTag", envTag);
        new AppModule().initialize(mContext, bundle);
    }

    @Override
    public List<Class<? extends Task>> dependsOn() {
        List<Class<? extends Task>> dependsOnList = new ArrayList<>();
        // The dependency is chosen when the scheduler asks, so the v2 switch must already be
        // settled by then.
        if (TaskManager.getInstance().isV2Enable()) {
            dependsOnList.add(DatabaseTask.class);
        } else {
            dependsOnList.add(NetTask.class);
        }
        return dependsOnList;
    }

    @Override
    public boolean needWait() {
        return true;
    }

    @Override
    public void run() {
        initUriRouter();
    }

    /**
     * Handles WebStarter url opens. Returning false for a null url or a url not starting with
     * "http" leaves it to other handling. Any url starting with "http", which includes "https",
     * returns true once the router request has been started, whatever the routing outcome.
     */
    public static class UrlOpenInterceptor implements WebStarter.OnUrlOpenInterceptor {

        @Override
        public boolean intercept(final Context context, final String url, int type, ActivityResultCallback callback, final Bundle bundle) {
            if (url == null) {
                return false;
            }

            if (url.startsWith("http") || url.startsWith("https")) {
                HelloRouter.build(context, url).onComplete(new OnCompleteListener() {

                    @Override
                    public void onSuccess(@NonNull HelloUriRequest helloUriRequest) {
                    }

                    @Override
                    public void onError(@NonNull HelloUriRequest helloUriRequest, int resultCode) {
                        // Fallback when the router cannot handle the url: the page opens in
                        // RealmWebActivity with the caller's bundle as extras.
                        try {
                            if (url != null && (url.startsWith("http") || url.startsWith("https"))) {
                                Intent intent = new Intent();
                                intent.setClass(context, RealmWebActivity.class);
                                if (bundle != null) {
                                    intent.putExtras(bundle);
                                    // -1 marks a missing value. When "KEY_LAUNCH_FLAGS" is
                                    // present, setFlags replaces every flag on the intent.
                                    int launchFlags = bundle.getInt("KEY_LAUNCH_FLAGS", -1);
                                    if (launchFlags != -1) {
                                        intent.setFlags(launchFlags);
                                    }
                                }

                                // type is used as the request code, so a result is requested only
                                // for a nonzero type with a callback from an Activity context. The
                                // callback itself is not called here.
                                if (type != 0 && callback != null && context instanceof Activity) {
                                    ((Activity) context).startActivityForResult(intent, type);
                                } else {
                                    // FLAG_ACTIVITY_NEW_TASK is required when starting an activity
                                    // from a non-Activity context such as the application.
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    context.startActivity(intent);
                                }
                            }
                        } catch (Exception e) {
                            // Any failure to start the activity is printed and swallowed, so it
                            // never reaches the router.
                            e.printStackTrace();
                        }
                    }
                }).start();
                return true;
            }
            return false;
        }
    }
}
