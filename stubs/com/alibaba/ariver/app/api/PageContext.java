/*
 * Stand-in for the mini-program container kernel (ariver, a host program that is not served):
 * only the types and calls this project uses.
 */
package com.alibaba.ariver.app.api;

import android.app.Activity;

import com.alibaba.ariver.app.api.ui.PageContainer;
import com.alibaba.ariver.app.api.ui.titlebar.TitleBar;

public interface PageContext {
    Activity getActivity();

    /** The page's title bar, or null when it has none. */
    default TitleBar getTitleBar() {
        return null;
    }

    /** The view that holds the page's content, or null before it is made. */
    default PageContainer getPageContainer() {
        return null;
    }
}
