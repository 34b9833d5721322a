/*
 * Stand-in for the mini-program container kernel (ariver, a host program that is not served):
 * only the types and calls this project uses.
 * The container's tab bar: the stand-in reads no tab config, so an app has no tab pages.
 */
package com.alibaba.ariver.app.ui.tabbar;

import android.app.Activity;
import android.view.ViewGroup;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.app.api.ui.fragment.IFragmentManager;
import com.alibaba.ariver.app.api.ui.tabbar.TabBar;

public class RVTabBarImpl implements TabBar {
    private final App app;

    public RVTabBarImpl(App app, Activity activity, IFragmentManager manager, ViewGroup group) {
        this.app = app;
    }

    @Override
    public boolean isTabPage(Page page) {
        return false;
    }
}
