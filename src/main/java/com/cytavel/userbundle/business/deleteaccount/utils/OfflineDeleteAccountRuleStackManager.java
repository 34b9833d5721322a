package com.cytavel.userbundle.business.deleteaccount.utils;

import android.app.Activity;

import com.carkey.hybrid.BaseHybridService.JsCallbackHandler;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * The screens of deleting another (offline) account, opened from a web page: finishAll closes them
 * and tells the web page that asked for it.
 */
public class OfflineDeleteAccountRuleStackManager {
    private static volatile OfflineDeleteAccountRuleStackManager instance;
    private final List<WeakReference<Activity>> activityRefs = new ArrayList<>();
    private JsCallbackHandler jsCallbackHandler;
    private Object callbackData;
    private String callbackId;

    public static OfflineDeleteAccountRuleStackManager getInstance() {
        if (instance == null) {
            synchronized (OfflineDeleteAccountRuleStackManager.class) {
                if (instance == null) {
                    instance = new OfflineDeleteAccountRuleStackManager();
                }
            }
        }
        return instance;
    }

    private OfflineDeleteAccountRuleStackManager() {
    }

    public void addActivity(Activity activity) {
        activityRefs.add(new WeakReference<>(activity));
    }

    public void register(Activity activity) {
        addActivity(activity);
    }

    public OfflineDeleteAccountRuleStackManager getRuleStack() {
        return this;
    }

    public void setJsCallback(JsCallbackHandler handler, Object data, String callbackId) {
        this.jsCallbackHandler = handler;
        this.callbackData = data;
        this.callbackId = callbackId;
    }

    /** Forgets the screens; the web page's callback stays until the flow ends. */
    public void clear() {
        activityRefs.clear();
    }

    /** Finishes the screens still open and answers the web page that started the flow. */
    public void finishAll() {
        List<WeakReference<Activity>> refs = new ArrayList<>(activityRefs);
        activityRefs.clear();
        for (WeakReference<Activity> ref : refs) {
            Activity activity = ref.get();
            if (activity != null && !activity.isFinishing()) {
                activity.finish();
            }
        }
        if (jsCallbackHandler != null) {
            jsCallbackHandler.callbackOk(callbackData, callbackId);
            jsCallbackHandler = null;
            callbackData = null;
            callbackId = null;
        }
    }
}
