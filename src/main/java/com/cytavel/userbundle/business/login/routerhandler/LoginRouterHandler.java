/*
 * Routes the login path either straight to the login popup activity or to a redirect onto the
 * versioned login route. Scene and experiment query parameters feed a customization resolver. The
 * popup opens only when shouldSkipLogin is false and the resolved login mode is 1, and it carries
 * the login parameters as JSON. Both branches attach the customization result under the same extra
 * key, so the target screen can read it the same way.
 */
package com.cytavel.userbundle.business.login.routerhandler;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.cytavel.router.HelloUriCallback;
import com.cytavel.router.HelloUriHandler;
import com.cytavel.router.HelloUriRequest;
import com.cytavel.user.service.services.login.model.LoginParams;
import com.cytavel.userbundle.business.login.customization.LoginCustomizationParams;
import com.cytavel.userbundle.business.login.customization.LoginCustomizationResolver;
import com.cytavel.userbundle.business.login.customization.LoginCustomizationResult;
import com.cytavel.userbundle.business.login.loginpopup.LoginPopupActivity;
import com.sankuai.waimai.router.annotation.RouterUri;
import com.sankuai.waimai.router.components.RouterComponents;

@RouterUri(path = "/user/login")
public class LoginRouterHandler extends HelloUriHandler {

    @Override
    public boolean shouldHandle(@NonNull HelloUriRequest request) {
        // Accepts every request, so the choice between the popup and the redirect is made entirely
        // in handleInternal.
        return true;
    }

    @Override
    public void handleInternal(@NonNull HelloUriRequest request, @NonNull HelloUriCallback callback) {

        Uri uri = request.getUri();
        LoginCustomizationParams params = new LoginCustomizationParams();
        params.setSceneId(uri.getQueryParameter("sceneId"));
        params.setSceneName(uri.getQueryParameter("sceneName"));
        params.setExperimentId(uri.getQueryParameter("experimentId"));
        params.setExperimentVersionId(uri.getQueryParameter("experimentVersionId"));

        LoginCustomizationResult result = LoginCustomizationResolver.resolve(request.getContext(), params);

        if (!shouldSkipLogin(request, request.getField(Bundle.class,
                "com.sankuai.waimai.router.activity.intent_extra"))
                && result.isSuccess()
                && result.getLoginMode() != null
                && result.getLoginMode() == 1) {
            LoginParams loginParams = new LoginParams();

            String loginType = uri.getQueryParameter("loginType");
            // Each optional query value is copied only when it is non-empty; otherwise the field
            // on LoginParams is left unset.
            if (!TextUtils.isEmpty(loginType)) {
                loginParams.setLoginType(loginType);
            }

            String phone = uri.getQueryParameter("phone");
            if (!TextUtils.isEmpty(phone)) {
                loginParams.setPhone(phone);
            }

            String biz = uri.getQueryParameter("biz");
            if (!TextUtils.isEmpty(biz)) {
                loginParams.setBiz(biz);
            }

            Intent intent = new Intent(request.getContext(), LoginPopupActivity.class);
            intent.setData(uri.buildUpon().encodedPath("/user/login/v1").build());
            request.putStringExtra("loginParams", new Gson().toJson(loginParams));
            request.putExtra("userLiteLoginCustomizationResult", result);
            // Starting an activity from a non-activity context requires the new-task flag, so that
            // flag is OR-ed into any flags already on the request, with 0 as the default.
            if (!(request.getContext() instanceof Activity)) {
                int loginFlags = request.getIntField("com.sankuai.waimai.router.activity.flags", 0);
                request.putField("com.sankuai.waimai.router.activity.flags", loginFlags | Intent.FLAG_ACTIVITY_NEW_TASK);
            }

            callback.onComplete(RouterComponents.startActivity(request, intent));
        } else {
            request.putExtra("userLiteLoginCustomizationResult",
                    !result.isSuccess() ? LoginCustomizationResult.Companion.getEmpty() : result);
            request.setUri(uri.buildUpon().encodedPath("/user/login/v1").build());
            // 301：重定向到 /user/login/v1
            callback.onComplete(301);
        }
    }

    public final boolean shouldSkipLogin(HelloUriRequest request, Bundle bundle) {
        // Presence alone triggers the skip: an empty value still counts, because only a missing
        // parameter returns null.
        if (request.getUri().getQueryParameter("encryptUserInformation") != null) {
            return true;
        }
        if (bundle != null) {
            // The defaults make an absent key neutral (quick login on, token-invalid false,
            // strategy -1). Only an explicit false, a true, a strategy of 0 or more, or a
            // non-empty login type causes the skip.
            if (!bundle.getBoolean("isOpenQuickLogin", true)
                    || bundle.getBoolean("isFromTokenInValid", false)
                    || bundle.getInt("skipLoginStrategy", -1) >= 0
                    || !TextUtils.isEmpty(bundle.getString("loginType"))) {
                return true;
            }
        }
        // When none of the checks above applies, the outcome depends only on whether the request
        // carries a request-code field.
        return request.hasField("com.sankuai.waimai.router.activity.request_code");
    }
}
