package com.cytavel.router;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.cytavel.router.listener.OnCompleteListener;
import com.cytavel.router.register.HelloRouterRegister;
import com.cytavel.router.register.RouterHost;
import com.sankuai.waimai.router.common.DefaultUriRequest;
import com.sankuai.waimai.router.components.ActivityLauncher;
import com.sankuai.waimai.router.core.UriRequest;

import java.io.Serializable;

/**
 * A request to open a link or a path of the app. A bare path ("/app/home") gets the app's own
 * scheme and host; extras, flags and request code go to the page that opens.
 */
public class HelloUriRequest extends DefaultUriRequest {

    public HelloUriRequest(@NonNull Context context, String uriOrPath) {
        super(context, toUri(uriOrPath));
    }

    public HelloUriRequest(@NonNull Context context, Uri uri) {
        super(context, uri);
    }

    static Uri toUri(String uriOrPath) {
        if (uriOrPath == null) {
            return Uri.EMPTY;
        }
        Uri uri = Uri.parse(uriOrPath);
        RouterHost host = HelloRouterRegister.INSTANCE.getRouterHost();
        if (!TextUtils.isEmpty(uri.getScheme()) || host == null) {
            return uri;
        }
        String path = uriOrPath.startsWith("/") ? uriOrPath : "/" + uriOrPath;
        return Uri.parse(host.getScheme() + "://" + host.getHost() + path);
    }

    public Uri createUri() {
        return getUri();
    }

    public HelloUriRequest putExtra(String key, String value) {
        extras().putString(key, value);
        return this;
    }

    public HelloUriRequest putExtra(String key, int value) {
        extras().putInt(key, value);
        return this;
    }

    public HelloUriRequest putExtra(String key, long value) {
        extras().putLong(key, value);
        return this;
    }

    public HelloUriRequest putExtra(String key, boolean value) {
        extras().putBoolean(key, value);
        return this;
    }

    public HelloUriRequest putExtra(String key, double value) {
        extras().putDouble(key, value);
        return this;
    }

    public HelloUriRequest putExtra(String key, Serializable value) {
        extras().putSerializable(key, value);
        return this;
    }

    public HelloUriRequest putExtra(String key, Parcelable value) {
        extras().putParcelable(key, value);
        return this;
    }

    public HelloUriRequest putExtras(Bundle extras) {
        if (extras != null) {
            extras().putAll(extras);
        }
        return this;
    }

    public HelloUriRequest putString(String key, String value) {
        return putExtra(key, value);
    }

    public HelloUriRequest putStringExtra(String key, String value) {
        return putExtra(key, value);
    }

    public HelloUriRequest putInt(String key, int value) {
        return putExtra(key, value);
    }

    public HelloUriRequest putBoolean(String key, boolean value) {
        return putExtra(key, value);
    }

    public HelloUriRequest withBoolean(String key, boolean value) {
        return putExtra(key, value);
    }

    public HelloUriRequest setIntentFlags(int flags) {
        putField(ActivityLauncher.FIELD_START_ACTIVITY_FLAGS, flags);
        return this;
    }

    public HelloUriRequest setFlags(int flags) {
        return setIntentFlags(flags);
    }

    public HelloUriRequest flags(int flags) {
        return setIntentFlags(flags);
    }

    public HelloUriRequest setRequestCode(int requestCode) {
        putField(ActivityLauncher.FIELD_REQUEST_CODE, requestCode);
        return this;
    }

    public HelloUriRequest onComplete(final OnCompleteListener listener) {
        onComplete(listener == null ? null : new com.sankuai.waimai.router.core.OnCompleteListener() {
            @Override
            public void onSuccess(@NonNull UriRequest request) {
                listener.onSuccess((HelloUriRequest) request);
            }

            @Override
            public void onError(@NonNull UriRequest request, int resultCode) {
                listener.onError((HelloUriRequest) request, resultCode);
            }
        });
        return this;
    }

    public HelloUriRequest setOnCompleteListener(OnCompleteListener listener) {
        return onComplete(listener);
    }

    public HelloUriRequest setCompleteListener(OnCompleteListener listener) {
        return onComplete(listener);
    }

    public void navigate() {
        start();
    }
}
