/*
 * Stand-in for the mini-program container kernel (ariver, a host program that is not served):
 * only the types and calls this project uses. 
 */
package com.alibaba.ariver.app.api;

import com.alibaba.ariver.app.api.ui.loading.SplashView;

public interface AppContext {
    SplashView getSplashView();

    /** The app's tab bar, or null when it has none. */
    default com.alibaba.ariver.app.api.ui.tabbar.TabBar getTabBar() {
        return null;
    }
}
