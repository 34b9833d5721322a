package com.cytavel.bundlelibrary.web.behavior;

import com.cytavel.bundlelibrary.share.base.model.entity.DirectSharePro;
import com.cytavel.bundlelibrary.share.base.model.entity.EventSharePro;
import com.cytavel.bundlelibrary.share.callback.JsShareCallback;

/** What a page's host does for the "Share" bridge. */
public interface HybridShareBehavior {
    void initDirectShare(DirectSharePro sharePro);

    void directShare(DirectSharePro sharePro);

    void shareWithCallback(DirectSharePro sharePro, JsShareCallback callback);

    void initEventShare(EventSharePro sharePro);
}
