/*
 * Stand-in for the mini-program container kernel (ariver, a host program that is not served):
 * only the types and calls this project uses. 
 */
package com.alibaba.ariver.app.api;

import android.os.Bundle;

import com.alibaba.ariver.engine.api.Render;
import com.alibaba.ariver.kernel.api.node.Node;

public interface Page extends Node {
    Render getRender();

    App getApp();

    Bundle getStartParams();

    void setPageLoaded();

    /** Where the page is shown: by default the activity of its render. */
    default PageContext getPageContext() {
        return () -> getRender() == null ? null : getRender().getActivity();
    }

    /** The page's address: by default its start "url". */
    default String getPageURI() {
        return getStartParams() == null ? null : getStartParams().getString("url");
    }

    /** The user went back on this page: by default nothing is shown to go back to. */
    default void backPressed() {
    }

    default EmbedType getEmbedType() {
        return EmbedType.NO;
    }
}
