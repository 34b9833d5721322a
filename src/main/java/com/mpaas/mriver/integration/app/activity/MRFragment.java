/*
 * Gives the fragment one embed-view manager, created lazily on first request and wrapped around
 * its page.
 */
package com.mpaas.mriver.integration.app.activity;

import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.app.api.ui.fragment.RVFragment;
import com.alibaba.ariver.engine.api.embedview.IEmbedViewManager;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.RVConfigService;
import com.mpaas.mriver.integration.embed.MREmbedViewManagerWrapper;

public class MRFragment extends RVFragment {
    private IEmbedViewManager mEmbedViewManager;

    /**
     * Synchronized, so concurrent first calls create only one manager, which is then kept even if
     * the page changes later.
     */
    public synchronized IEmbedViewManager getEmbedViewManager() {
        if (mEmbedViewManager == null) {
            Page page = getPage();
            // Before the page is set, the pending page is used when config
            // "ta_embedview_use_pendingpage" is true, which is its default. Otherwise the wrapper
            // receives getPage(), which may be null.
            if(page == null && mPendingSetPage != null && RVProxy.get(RVConfigService.class).getConfigBoolean("ta_embedview_use_pendingpage", true)){
                mEmbedViewManager = new MREmbedViewManagerWrapper(mPendingSetPage);
            } else {
                mEmbedViewManager = new MREmbedViewManagerWrapper(page);
            }
        }
        return mEmbedViewManager;
    }
}
