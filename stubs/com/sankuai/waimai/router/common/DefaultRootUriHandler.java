/*
 * Stand-in for the WMRouter library (not served): a small working URI router and service loader
 * with the members this app calls.
 */
package com.sankuai.waimai.router.common;

import android.content.Context;

import androidx.annotation.NonNull;

import com.sankuai.waimai.router.core.RootUriHandler;
import com.sankuai.waimai.router.service.ServiceLoader;

/** The root handler with the routes of every route table (IUriAnnotationInit) in the build. */
public class DefaultRootUriHandler extends RootUriHandler {

    private final UriAnnotationHandler mAnnotationHandler;
    private boolean mInitDone;

    public DefaultRootUriHandler(Context context, String defaultScheme, String defaultHost) {
        super(context);
        mAnnotationHandler = new UriAnnotationHandler(defaultScheme, defaultHost);
        addChildHandler(mAnnotationHandler);
    }

    @NonNull
    public UriAnnotationHandler getUriAnnotationHandler() {
        return mAnnotationHandler;
    }

    @Override
    public synchronized void lazyInit() {
        if (mInitDone) {
            return;
        }
        mInitDone = true;
        for (IUriAnnotationInit table : ServiceLoader.load(IUriAnnotationInit.class).getAll()) {
            table.init(mAnnotationHandler);
        }
    }
}
