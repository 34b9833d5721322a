/*
 * Lifecycle observer that acts when its owner reaches ON_STOP. On devices from one manufacturer,
 * it copies the latest BadgerLiveData count to the launcher badge through BadgerUtil. The ON_START
 * handler does nothing.
 */
package com.cytavel.userbundle.observer;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.cytavel.userbundle.observer.model.entity.BadgerLiveData;
import com.cytavel.userbundle.utils.BadgerUtil;

public class AppLifecycleBadgerObserver implements LifecycleObserver {
    public Context context;

    public AppLifecycleBadgerObserver(Context context) {
        this.context = context;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public void onEnterBackground() {
        // The manufacturer is lowercased so the substring check ignores case. A null count,
        // meaning nothing has been posted yet, skips the badge update.
        String manf = Build.MANUFACTURER.toLowerCase();
        Integer integer = BadgerLiveData.getInstance().getValue();
        if (!TextUtils.isEmpty(manf) && manf.contains("xiaomi") && integer != null) {
            BadgerUtil.setBadgeCount(context, integer);
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onEnterForeground() {

    }
}
