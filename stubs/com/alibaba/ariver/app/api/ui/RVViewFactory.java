/*
 * Stand-in for the mini-program container kernel (ariver, a host program that is not served):
 * only the types and calls this project uses.
 * The views of an app's screen, made by the host's factory (registered as this proxy).
 */
package com.alibaba.ariver.app.api.ui;

import android.content.Context;
import android.view.ViewGroup;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.app.api.ui.fragment.IFragmentManager;
import com.alibaba.ariver.app.api.ui.loading.LoadingView;
import com.alibaba.ariver.app.api.ui.tabbar.TabBar;
import com.alibaba.ariver.app.api.ui.titlebar.TitleBar;

public interface RVViewFactory {
    TitleBar createTitleBar(Context context, App app);

    PageContainer createPageContainer(Context context, App app, ViewGroup group);

    LoadingView createLoadingView(Context context, Page page);

    TabBar createTabBar(Context context, App app, IFragmentManager manager, ViewGroup group);

    ErrorView createErrorView(Context context);

    void preload(Context context);
}
