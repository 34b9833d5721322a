/*
 * A router interceptor that checks the request URI's minVersion against the installed app version.
 * When the check passes, onNext lets the chain continue. Otherwise it starts the version-control
 * page from the request's context and completes the request with code -999.
 */
package com.cytavel.atlas.business.scheme;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.annotation.NonNull;

import com.cytavel.atlas.business.scheme.versioncontrol.SchemeVersionControlActivity;
import com.cytavel.bundlelibrary.util.AppUtils;
import com.cytavel.publicbundle.utils.EmptyUtils;
import com.cytavel.router.HelloUriCallback;
import com.cytavel.router.HelloUriInterceptor;
import com.cytavel.router.HelloUriRequest;

/**
 * 路由拦截器：如果当前版本低于最低版本，跳转版本控制页，不继续执行后续跳转
 */
public class SchemeVersionInterceptor extends HelloUriInterceptor {
    @Override
    public void intercept(@NonNull HelloUriRequest helloUriRequest, @NonNull HelloUriCallback helloUriCallback) {
        if (!isAppBelowMinVersion(helloUriRequest.getContext(), helloUriRequest.getUri())) {
            helloUriCallback.onNext();
        } else {
            final Intent intent = new Intent(helloUriRequest.getContext(), SchemeVersionControlActivity.class);
            helloUriRequest.getContext().startActivity(intent);
            helloUriCallback.onComplete(-999);
        }
    }

    /**
     * 检验外链给出的最低版本是否高于当前APP版本
     */
    public final boolean isAppBelowMinVersion(Context context, Uri uri) {
        if (uri != null) {
            String minVersion = uri.getQueryParameter("minVersion");
            //当前APP的版本
            String appVersion = AppUtils.getVersionName(context);
            if (EmptyUtils.isNotEmpty(minVersion)) {
                //外链可以给的最低版本大于当前版本，进到版本过低流程
                return AppUtils.compareVersion(appVersion, minVersion) == -1;
            }
        }

        return false;
    }
}
