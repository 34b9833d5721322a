// Stand-in for Uber AutoDispose (com.uber.autodispose, not served): the subscribe side of a
// scoped Observable.
package com.uber.autodispose;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

public final class ObservableSubscribeProxy<T> {
    private final Observable<T> observable;

    ObservableSubscribeProxy(Observable<T> observable) {
        this.observable = observable;
    }

    public void subscribe(Observer<? super T> observer) {
        observable.subscribe(observer);
    }

    public Disposable subscribe(Consumer<? super T> onNext) {
        return observable.subscribe(onNext);
    }

    public Disposable subscribe(Consumer<? super T> onNext, Consumer<? super Throwable> onError) {
        return observable.subscribe(onNext, onError);
    }
}
