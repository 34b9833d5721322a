package com.cytavel.networking.http.core.callback;

import com.cytavel.networking.http.core.HiResponse;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * Observes a gateway call and splits its answer into success, API failure, missing login and
 * network failure. The failures go on to the owner (a presenter) when it is an {@link ApiCallback}.
 */
public abstract class ApiObserver<T> implements Observer<HiResponse<T>> {
    private final Object owner;

    public ApiObserver() {
        this(null);
    }

    public ApiObserver(Object owner) {
        this.owner = owner;
    }

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onNext(HiResponse<T> response) {
        if (response == null) {
            onNetFailed(null);
        } else if (response.isSuccess()) {
            onApiSuccess(response.getData());
        } else if (response.isNotLogin()) {
            notLoginOrTokenInvalid();
        } else if (response.isApiFailed()) {
            onApiFailed(response.getCode(), response.getMsg(), response.getData());
        } else {
            onNetFailed(response.getError());
        }
    }

    @Override
    public void onError(Throwable e) {
        onNetFailed(e);
    }

    @Override
    public void onComplete() {
    }

    public void onApiSuccess(T data) {
    }

    /** An API failure with the data the server sent along; by default as the two-value form. */
    public void onApiFailed(int code, String msg, T data) {
        onApiFailed(code, msg);
    }

    public void onApiFailed(int code, String msg) {
        if (owner instanceof ApiCallback) {
            ((ApiCallback) owner).onApiFailed(code, msg);
        }
    }

    public void notLoginOrTokenInvalid() {
        if (owner instanceof ApiCallback) {
            ((ApiCallback) owner).notLoginOrTokenInvalidError();
        }
    }

    public void onNetFailed(Throwable e) {
        if (owner instanceof ApiCallback) {
            ((ApiCallback) owner).onNetError(e);
        }
    }
}
