package com.cytavel.bundlelibrary.business.presenter.impl;

import android.content.Context;
import android.text.TextUtils;

import com.cytavel.bundlelibrary.business.presenter.common.ErrorMessageView;
import com.cytavel.bundlelibrary.business.presenter.common.LoadingView;
import com.cytavel.bundlelibrary.business.presenter.inter.BasePresenter;
import com.cytavel.bundlelibrary.coroutine.CoroutineSupport;
import com.cytavel.networking.http.core.callback.ApiCallback;
import com.uber.autodispose.AutoDisposeConverter;

import io.reactivex.subjects.CompletableSubject;

/**
 * Base of the presenters: holds the context and the screen, a coroutine scope and a dispose scope
 * that both end in onDestroy, and reports failures to the screen.
 */
public abstract class AbstractPresenter implements BasePresenter, ApiCallback {

    public Context context;
    public CoroutineSupport coroutine = new CoroutineSupport();
    private final Object baseView;
    private final CompletableSubject destroyed = CompletableSubject.create();
    private volatile boolean destroy;

    public AbstractPresenter(Context context, Object view) {
        this.context = context;
        this.baseView = view;
    }

    public Context getContext() {
        return context;
    }

    public String getString(int resId) {
        return context == null ? "" : context.getString(resId);
    }

    public String getString(int resId, Object... args) {
        return context == null ? "" : context.getString(resId, args);
    }

    /**
     * Observables converted with this stop delivering once the presenter is destroyed.
     */
    public <T> AutoDisposeConverter<T> autoDispose() {
        return new AutoDisposeConverter<>(destroyed);
    }

    /**
     * A request failed: the screen's loading ends and it shows the message.
     */
    public void onFailed(int errorCode, String msg) {
        if (baseView instanceof LoadingView) {
            ((LoadingView) baseView).hideLoading();
        }
        if (baseView instanceof ErrorMessageView && !TextUtils.isEmpty(msg)) {
            ((ErrorMessageView) baseView).showError(msg);
        }
    }

    @Override
    public void onApiFailed(int code, String msg) {
        onFailed(code, msg);
    }

    @Override
    public void onNetError(Throwable error) {
        onFailed(-1, error == null ? null : error.getMessage());
    }

    /** A request was canceled: the screen's loading ends. */
    public void onCanceled() {
        hideLoadingView();
    }

    public void hideLoadingView() {
        if (baseView instanceof LoadingView) {
            ((LoadingView) baseView).hideLoading();
        }
    }

    /** Whether the screen is gone: answers that come later are dropped. */
    public boolean isDestroy() {
        return destroy;
    }

    /**
     * The server says the user is not logged in or the token expired. A presenter that needs a
     * login handles it (AbstractMustLoginPresenter).
     */
    public void notLoginOrTokenInvalidError() {
    }

    @Override
    public void onCreate() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onLowMemory() {
    }

    @Override
    public void onDestroy() {
        destroy = true;
        destroyed.onComplete();
        coroutine.destroy();
    }
}
