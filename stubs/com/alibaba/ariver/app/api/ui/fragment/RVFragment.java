/*
 * Stand-in for the mini-program container kernel (ariver, a host program that is not served):
 * only the types and calls this project uses.
 * The fragment that shows an app's page: once its view is made, the page gets its render (over
 * that view) and the title bar of the host's RVViewFactory, laid over the top of the page.
 */
package com.alibaba.ariver.app.api.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.alibaba.ariver.app.PageNode;
import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.app.api.PageContext;
import com.alibaba.ariver.app.api.ui.RVViewFactory;
import com.alibaba.ariver.app.api.ui.titlebar.TitleBar;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.mpaas.mriver.engine.MRRender;

public class RVFragment extends Fragment {
    private Page page;
    private TitleBar titleBar;
    /** The page this fragment will show once it is attached. */
    protected Page mPendingSetPage;

    public Page getPage() {
        return page;
    }

    public void setPage(Page page) {
        if (isAdded()) {
            this.page = page;
        } else {
            mPendingSetPage = page;
        }
    }

    @Override
    public void onAttach(android.content.Context context) {
        super.onAttach(context);
        if (mPendingSetPage != null) {
            page = mPendingSetPage;
            mPendingSetPage = null;
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        RVViewFactory factory = RVProxy.get(RVViewFactory.class);
        if (!(page instanceof PageNode) || !(view instanceof ViewGroup)) {
            return;
        }
        final Activity activity = requireActivity();
        PageNode node = (PageNode) page;
        if (node.getRender() == null) {
            node.setRender(new MRRender(activity, view));
        }
        if (factory == null) {
            return;
        }
        titleBar = factory.createTitleBar(activity, page.getApp());
        if (titleBar == null) {
            return;
        }
        View bar = titleBar.getContent();
        if (bar != null) {
            ((ViewGroup) view).addView(bar, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        node.setPageContext(new PageContext() {
            @Override
            public Activity getActivity() {
                return activity;
            }

            @Override
            public TitleBar getTitleBar() {
                return titleBar;
            }
        });
        titleBar.attachPage(page);
    }

    @Override
    public void onDestroyView() {
        if (titleBar != null) {
            titleBar.onDestroy();
            titleBar = null;
        }
        super.onDestroyView();
    }
}
