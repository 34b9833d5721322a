/*
 * Adapts PhWebStarter.start() to a Kotlin one-argument function so a launch can be passed as a
 * callback, ignoring the String it receives and replaying the request code, result callback and
 * bundle captured at construction.
 */
package com.cytavel.bundlelibrary.phWeb;

import android.os.Bundle;

import com.cytavel.bifrost.services.ActivityResultCallback;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

class StartWithCallbackFunction implements Function1<String, Unit> {

    private final PhWebStarter starter;
    private final int requestCode;
    private final ActivityResultCallback callback;
    private final Bundle bundle;

    public StartWithCallbackFunction(PhWebStarter starter, int requestCode, ActivityResultCallback callback, Bundle bundle) {
        this.starter = starter;
        this.requestCode = requestCode;
        this.callback = callback;
        this.bundle = bundle;
    }

    @Override
    public Unit invoke(String s) {
        starter.start(requestCode, callback, bundle);
        return null;
    }
}
