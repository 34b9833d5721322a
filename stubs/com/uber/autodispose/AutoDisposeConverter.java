// Stand-in for Uber AutoDispose (com.uber.autodispose, not served): converts an Observable so that
// its subscription ends when the given scope signals (a presenter's destroy).
package com.uber.autodispose;

import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.ObservableConverter;

public final class AutoDisposeConverter<T> implements ObservableConverter<T, ObservableSubscribeProxy<T>> {
    private final Completable scope;

    public AutoDisposeConverter(Completable scope) {
        this.scope = scope;
    }

    @Override
    public ObservableSubscribeProxy<T> apply(Observable<T> upstream) {
        return new ObservableSubscribeProxy<>(upstream.takeUntil(scope.toObservable()));
    }
}
