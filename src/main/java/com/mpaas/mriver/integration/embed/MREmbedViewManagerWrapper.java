package com.mpaas.mriver.integration.embed;

import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.engine.api.embedview.IEmbedViewManager;

/**
 * The embedded views' manager of one page.
 */
public class MREmbedViewManagerWrapper implements IEmbedViewManager {
    private final Page mPage;

    public MREmbedViewManagerWrapper(Page page) {
        mPage = page;
    }

    public Page getPage() {
        return mPage;
    }
}
