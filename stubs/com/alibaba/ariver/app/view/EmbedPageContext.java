/*
 * Stand-in for the mini-program container kernel (ariver, a host program that is not served):
 * only the types and calls this project uses.
 * Where a page of an embedded app is shown: the host gives the view its render goes in.
 */
package com.alibaba.ariver.app.view;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.app.api.PageContext;

public class EmbedPageContext implements PageContext {
    private final Activity activity;

    public EmbedPageContext(Activity activity) {
        this.activity = activity;
    }

    @Override
    public Activity getActivity() {
        return activity;
    }

    public ViewGroup getView() {
        return null;
    }

    public void addRenderView(View render) {
    }

    public void attachPage(Page page) {
    }

    public ViewGroup getContentView() {
        return null;
    }
}
