/*
 * Stand-in for the mini-program container kernel (ariver, a host program that is not served):
 * only the types and calls this project uses.
 * The fragment that shows an app's page.
 */
package com.alibaba.ariver.app.api.ui.fragment;

import androidx.fragment.app.Fragment;

import com.alibaba.ariver.app.api.Page;

public class RVFragment extends Fragment {
    private Page page;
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
}
