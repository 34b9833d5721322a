/*
 * Stand-in for the mini-program container kernel (ariver, a host program that is not served):
 * only the types and calls this project uses.
 */
package com.alibaba.ariver.app.api;

import android.content.Context;
import android.os.Bundle;

import com.alibaba.ariver.app.api.ui.loading.SplashView;

public interface AppContext {
    SplashView getSplashView();

    /** The app's tab bar, or null when it has none. */
    default com.alibaba.ariver.app.api.ui.tabbar.TabBar getTabBar() {
        return null;
    }

    /** Brings the app's screen back to the front with the extras of a new start: false when it can't. */
    default boolean moveToForeground(Context context, Bundle extras) {
        return false;
    }

    /** Sends the app's screen to the back instead of closing it: false when it can't. */
    default boolean moveToBackground() {
        return false;
    }

    default Class getStackBaseActivity() {
        return null;
    }

    default void setStackBaseActivity(Class activityClass) {
    }
}
