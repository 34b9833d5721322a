/*
 * Gives the container the views it builds an app screen from: a title bar, a page container, a
 * loading view and a tab bar, each newly constructed per call. Building the title bar, page
 * container and loading view is wrapped in named trace sections so their cost shows in system
 * traces. The loading view and tab bar cast the Context to Activity, so an Activity must be passed
 * there. No state is kept between calls.
 */
package com.mpaas.mriver.integration.view;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.app.api.ui.ErrorView;
import com.alibaba.ariver.app.api.ui.PageContainer;
import com.alibaba.ariver.app.api.ui.RVViewFactory;
import com.alibaba.ariver.app.api.ui.fragment.IFragmentManager;
import com.alibaba.ariver.app.api.ui.loading.LoadingView;
import com.alibaba.ariver.app.api.ui.tabbar.TabBar;
import com.alibaba.ariver.app.api.ui.titlebar.TitleBar;
import com.alibaba.ariver.app.ui.tabbar.RVTabBarImpl;
import com.alibaba.ariver.kernel.common.utils.RVTraceUtils;
import com.mpaas.mriver.integration.view.content.BasePageContainer;
import com.mpaas.mriver.integration.view.loading.NebulaLoadingView;
import com.mpaas.mriver.integration.view.titlebar.NebulaTitleBar;

// 创建加载UI，错误UI，标题UI，内容UI，TabbarUI。
public class MRViewFactory implements RVViewFactory{


    /**
     * 顶部栏
     */
    @Override
    public TitleBar createTitleBar(Context context, App app) {
        // The section brackets only the constructor, and its end is reached only when construction
        // returns normally.
        RVTraceUtils.traceBeginSection("MRV_createTitleBar");
        NebulaTitleBar nebulaTitleBar = new NebulaTitleBar(context,app);
        RVTraceUtils.traceEndSection("MRV_createTitleBar");
        return nebulaTitleBar;
    }
    /**
     * 页面栈中的当前页面
     */
    @Override
    public PageContainer createPageContainer(Context context, App app, ViewGroup group) {
        RVTraceUtils.traceBeginSection("MRV_createPageContainer");
        BasePageContainer basePageContainer = new BasePageContainer(context, app, group);
        RVTraceUtils.traceEndSection("MRV_createPageContainer");
        return basePageContainer;
    }

    /**
     * 正在加载
     */
    @Override
    public LoadingView createLoadingView(Context context, Page page) {
        // The finally block closes the trace section even if the Activity cast or the constructor
        // throws.
        try{
            RVTraceUtils.traceBeginSection("NXMpaasViewFactory_createLoadingView");
            return new NebulaLoadingView((Activity)context, page);
        }finally {
            RVTraceUtils.traceEndSection("NXMpaasViewFactory_createLoadingView");
        }
    }
    @Override
    public TabBar createTabBar(Context context, App app, IFragmentManager manager,  ViewGroup group ) {
        // No trace section wraps this, and a non-Activity context makes the cast throw
        // ClassCastException.
        return new RVTabBarImpl(app, (Activity)context, manager,group);
    }

    /**
     * 异常页面
     */
    @Override
    public ErrorView createErrorView(Context context) {
        return null;
    }

    /**
     * 预加载
     */
    @Override
    public void preload(Context context) {
    }
}
