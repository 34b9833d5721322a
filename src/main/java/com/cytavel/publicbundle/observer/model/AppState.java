package com.cytavel.publicbundle.observer.model;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ProcessLifecycleOwner;

/**
 * Whether the app is in the background, following the process lifecycle. Call on the main thread.
 */
public class AppState {
    private static AppState instance;
    private final MutableLiveData<Boolean> backGroundState = new MutableLiveData<>(false);

    private AppState() {
        ProcessLifecycleOwner.get().getLifecycle().addObserver((LifecycleEventObserver) (owner, event) -> {
            if (event == Lifecycle.Event.ON_STOP) {
                backGroundState.setValue(true);
            } else if (event == Lifecycle.Event.ON_START) {
                backGroundState.setValue(false);
            }
        });
    }

    public static synchronized AppState getInstance() {
        if (instance == null) {
            instance = new AppState();
        }
        return instance;
    }

    public MutableLiveData<Boolean> getBackGroundState() {
        return backGroundState;
    }
}
