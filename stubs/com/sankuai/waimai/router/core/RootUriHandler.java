/*
 * Stand-in for the WMRouter library (not served): a small working URI router and service loader
 * with the members this app calls.
 */
package com.sankuai.waimai.router.core;

import android.content.Context;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

/**
 * Where every request starts: the global interceptors, then each child handler in turn. A 301
 * from a handler starts the request again with the uri it set; no handler gives 404.
 */
public class RootUriHandler extends UriHandler {

    private static final String FIELD_REDIRECTS = "com.sankuai.waimai.router.core.redirects";
    private static final int MAX_REDIRECTS = 5;

    private final Context mContext;
    private final ChainedInterceptor mGlobalInterceptor = new ChainedInterceptor();
    private final List<UriHandler> mHandlers = new ArrayList<>();

    public RootUriHandler(Context context) {
        mContext = context;
    }

    public Context getContext() {
        return mContext;
    }

    public RootUriHandler addChildHandler(@NonNull UriHandler handler) {
        mHandlers.add(handler);
        return this;
    }

    public void addGlobalInterceptor(@NonNull UriInterceptor interceptor) {
        mGlobalInterceptor.addInterceptor(interceptor);
    }

    public void lazyInit() {
    }

    public void startUri(@NonNull final UriRequest request) {
        lazyInit();
        handle(request, new UriCallback() {
            @Override
            public void onNext() {
                complete(request, UriResult.CODE_NOT_FOUND);
            }

            @Override
            public void onComplete(int resultCode) {
                int redirects = request.getIntField(FIELD_REDIRECTS, 0);
                if (resultCode == UriResult.CODE_REDIRECT && redirects < MAX_REDIRECTS) {
                    request.putField(FIELD_REDIRECTS, redirects + 1);
                    startUri(request);
                } else {
                    complete(request, resultCode);
                }
            }
        });
    }

    public static void complete(UriRequest request, int resultCode) {
        Debugger.d("%s -> %d", request, resultCode);
        OnCompleteListener listener = request.getOnCompleteListener();
        if (listener == null) {
            return;
        }
        if (resultCode == UriResult.CODE_SUCCESS) {
            listener.onSuccess(request);
        } else {
            listener.onError(request, resultCode);
        }
    }

    @Override
    protected boolean shouldHandle(@NonNull UriRequest request) {
        return true;
    }

    @Override
    protected void handleInternal(@NonNull final UriRequest request, @NonNull final UriCallback callback) {
        mGlobalInterceptor.intercept(request, new UriCallback() {
            @Override
            public void onNext() {
                next(0, request, callback);
            }

            @Override
            public void onComplete(int resultCode) {
                callback.onComplete(resultCode);
            }
        });
    }

    private void next(final int index, final UriRequest request, final UriCallback callback) {
        if (index >= mHandlers.size()) {
            callback.onNext();
            return;
        }
        mHandlers.get(index).handle(request, new UriCallback() {
            @Override
            public void onNext() {
                next(index + 1, request, callback);
            }

            @Override
            public void onComplete(int resultCode) {
                callback.onComplete(resultCode);
            }
        });
    }
}
