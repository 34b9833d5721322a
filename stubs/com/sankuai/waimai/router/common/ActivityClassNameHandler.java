/*
 * Stand-in for the WMRouter library (not served): a small working URI router and service loader
 * with the members this app calls.
 */
package com.sankuai.waimai.router.common;

import android.content.Intent;

import androidx.annotation.NonNull;

import com.sankuai.waimai.router.components.RouterComponents;
import com.sankuai.waimai.router.core.UriCallback;
import com.sankuai.waimai.router.core.UriHandler;
import com.sankuai.waimai.router.core.UriRequest;
import com.sankuai.waimai.router.core.UriResult;

/** Opens the activity a route table names; 404 when that class is not in the build. */
public class ActivityClassNameHandler extends UriHandler {

    private final String mClassName;

    public ActivityClassNameHandler(@NonNull String className) {
        mClassName = className;
    }

    @Override
    protected boolean shouldHandle(@NonNull UriRequest request) {
        return true;
    }

    @Override
    protected void handleInternal(@NonNull UriRequest request, @NonNull UriCallback callback) {
        Class<?> activityClass;
        try {
            activityClass = Class.forName(mClassName);
        } catch (ClassNotFoundException e) {
            callback.onComplete(UriResult.CODE_NOT_FOUND);
            return;
        }
        Intent intent = new Intent(request.getContext(), activityClass);
        intent.setData(request.getUri());
        callback.onComplete(RouterComponents.startActivity(request, intent));
    }

    @Override
    public String toString() {
        return mClassName;
    }
}
