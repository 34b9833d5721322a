package com.mpaas.mriver.integration.view.titlebar;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.app.api.point.page.BackPressedPoint;
import com.alibaba.ariver.app.api.point.view.TitleBarTitleClickPoint;
import com.alibaba.ariver.kernel.api.extension.ExtensionPoint;
import com.alibaba.ariver.kernel.common.utils.BundleUtils;
import com.mpaas.mriver.base.util.MREngineUtils;
import com.mpaas.mriver.base.view.title.ITitleEventDispatcher;

/**
 * The title view's clicks for a page: back goes back unless the page keeps it, home opens the
 * app's first page, the title goes to the title click extensions and the option menu to the
 * page's scripts ("optionMenu").
 */
public class TitleBarEventDispatcher implements ITitleEventDispatcher {
    private final Page mPage;

    public TitleBarEventDispatcher(Page page) {
        mPage = page;
    }

    @Override
    public void onBackClick() {
        if (!Boolean.TRUE.equals(ExtensionPoint.as(BackPressedPoint.class).node(mPage).create()
                .handleBackPressed(mPage))) {
            mPage.backPressed();
        }
    }

    @Override
    public void onHomeClick() {
        App app = mPage.getApp();
        if (app instanceof com.alibaba.ariver.app.AppNode) {
            String home = BundleUtils.getString(app.getStartParams(), "url");
            ((com.alibaba.ariver.app.AppNode) app).pushPage(home != null ? home
                    : BundleUtils.getString(app.getStartParams(), "page"), null, app.getStartParams());
        }
    }

    @Override
    public void onTitleClick() {
        ExtensionPoint.as(TitleBarTitleClickPoint.class).node(mPage).create().onTitleClick();
    }

    @Override
    public void onOptionMenuClick() {
        MREngineUtils.sendToRender(mPage.getRender(), "optionMenu", null, null);
    }
}
