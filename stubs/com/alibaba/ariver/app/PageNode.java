/*
 * Stand-in for the mini-program container kernel (ariver, a host program that is not served):
 * only the types and calls this project uses.
 * A page of an app: its start params (the url among them).
 */
package com.alibaba.ariver.app;

import android.os.Bundle;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.app.api.PageContext;
import com.alibaba.ariver.engine.api.Render;

public class PageNode implements Page {
    private final AppNode app;
    private final Bundle startParams;
    private Render render;
    private boolean loaded;
    private PageContext pageContext;

    public PageNode(AppNode app, Bundle startParams) {
        this.app = app;
        this.startParams = startParams;
    }

    @Override
    public Render getRender() {
        return render;
    }

    public void setRender(Render render) {
        this.render = render;
    }

    /** Where the page is shown, set by the fragment that shows it. */
    public void setPageContext(PageContext pageContext) {
        this.pageContext = pageContext;
    }

    @Override
    public PageContext getPageContext() {
        return pageContext != null ? pageContext : Page.super.getPageContext();
    }

    @Override
    public App getApp() {
        return app;
    }

    @Override
    public Bundle getStartParams() {
        return startParams;
    }

    @Override
    public void setPageLoaded() {
        loaded = true;
    }

    public boolean isPageLoaded() {
        return loaded;
    }

    /** Closes this page: the app goes back to the one below, or exits after its last page. */
    @Override
    public void backPressed() {
        app.popPage(this);
    }
}
