/*
 * Forwards the page-finished event to the page's container, passing along the page held in mNode,
 * but only when that container is a BasePageContainer. The container is looked up again on each
 * event. Nothing happens when the page reference is unset or cleared, or when it points to another
 * kind of container.
 */
package com.mpaas.mriver.integration.extensions;

import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.app.api.PageContext;
import com.alibaba.ariver.kernel.api.node.NodeAware;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.mpaas.mriver.engine.extensions.page.PageFinishedContext;
import com.mpaas.mriver.engine.extensions.page.PageFinishedPoint;
import com.mpaas.mriver.integration.view.content.BasePageContainer;

import java.lang.ref.WeakReference;

public class WebContentExtension implements NodeAware<Page>, PageFinishedPoint {
    private static final String TAG = "WebContentExtension";

    private WeakReference<Page> mNode;

    private BasePageContainer getWebContent() {
        RVLogger.d(TAG, "getWebContent: " + mNode);
        // Returns null when setNode has not run yet or the page has been released. The instanceof
        // check also covers a null container.
        if (mNode != null && mNode.get() != null) {
            PageContext pageContext = mNode.get().getPageContext();
            if (pageContext != null
                    && pageContext.getPageContainer() != null
                    && pageContext.getPageContainer() instanceof BasePageContainer) {
                return (BasePageContainer) pageContext.getPageContainer();
            }
        }
        return null;
    }

    @Override
    public Class<Page> getNodeType() {
        return Page.class;
    }

    @Override
    public void onPageFinish(PageFinishedContext pageFinishedContext) {
        RVLogger.d(TAG, "onPageFinished");
        if (getWebContent() != null) {
            // The page is read from the weak reference again here, so it can be null if the
            // reference was cleared after the container lookup.
            getWebContent().onPageFinish(mNode != null ? mNode.get() : null);
        }
    }

    @Override
    public void setNode(WeakReference<Page> node) {
        this.mNode = node;
    }

    @Override
    public void onInitialized() {

    }

    @Override
    public void onFinalized() {

    }

}
