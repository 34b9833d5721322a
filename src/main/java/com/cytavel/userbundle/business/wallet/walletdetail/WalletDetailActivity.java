/*
 * Shows the wallet payment history as a list that loads more entries when the user pulls. init
 * finds the views, creates the presenter, requests the first page, and then attaches the pull
 * listener, whose onPull asks the presenter for the next page. The presenter reports back through
 * the View callbacks: the first batch creates the adapter, and later batches are appended to it.
 * Both the success and error callbacks end the list's pull state, and showNoMoreData tells the
 * list that paging has finished.
 */
package com.cytavel.userbundle.business.wallet.walletdetail;

import android.view.View;
import android.widget.TextView;

import cn.com.zrent.app.R;

import com.cytavel.bundlelibrary.business.activity.BaseBackActivity;
import com.cytavel.bundlelibrary.business.view.PullListView;
import com.cytavel.userbundle.business.wallet.walletdetail.adapter.WalletDetailAdapter;
import com.cytavel.userbundle.business.wallet.walletdetail.model.entity.PayDetailInfo;
import com.cytavel.userbundle.business.wallet.walletdetail.presenter.WalletDetailPresenter;
import com.cytavel.userbundle.business.wallet.walletdetail.presenter.WalletDetailPresenterImpl;

import java.util.ArrayList;

/**
 * 下拉分页加载
 */
public class WalletDetailActivity extends BaseBackActivity implements WalletDetailPresenter.View {

    /**
     * Static accessor used by the anonymous listener to reach the presenter currently held by the
     * activity.
     */
    public static WalletDetailPresenter getPresenter(WalletDetailActivity walletDetailActivity) {
        return walletDetailActivity.presenter;
    }

    /**
     * Each pull loads the next page; what "next" means is decided by the presenter.
     */
    public PullListView.OnPullToRefreshListener pullToRefreshListener = new PullListView.OnPullToRefreshListener() {
        @Override
        public void onPull() {
            getPresenter(WalletDetailActivity.this).loadDetails();
        }

        @Override
        public void onRefreshEnabled(boolean canRefresh) {
        }
    };
    public WalletDetailAdapter adapter;
    public TextView emptyView;
    public PullListView listView;
    public WalletDetailPresenter presenter;

    @Override
    public int getTopBarId() {
        return R.id.top_bar;
    }

    @Override
    public int getContentView() {
        return com.cytavel.hellobikeatlas.R.layout.user_activity_wallet_detail;
    }

    @Override
    public void init() {
        super.init();
        this.listView = (PullListView) findViewById(R.id.wallet_detail_lv);
        this.emptyView = (TextView) findViewById(R.id.detail_empty_tv);
        // The presenter is stored in the field and passed to setPresenter in one step. It receives
        // the activity both as context and as its view.
        setPresenter(this.presenter = new WalletDetailPresenterImpl(this, this));
        // The first page is requested before the pull listener is attached, so the initial load
        // does not come from a pull.
        this.presenter.loadDetails();
        this.listView.setOnPullToRefreshListener(this.pullToRefreshListener);
    }

    @Override
    public boolean isTintStatusBar() {
        return true;
    }

    @Override
    public void onDestroy() {
        // The presenter reference is released before the base class finishes destroying the
        // activity.
        this.presenter = null;
        super.onDestroy();
    }

    @Override
    public void showPayDetails(ArrayList<PayDetailInfo> details) {
        // The first result creates the adapter and sets it on the list. Later results are
        // appended, and the list is notified so the new rows appear.
        if (this.adapter == null) {
            this.adapter = new WalletDetailAdapter(this, details);
            this.listView.setAdapter(this.adapter);
        } else {
            this.adapter.addSource(details);
            this.adapter.notifyDataSetChanged();
        }
        // Ends the pull indicator whether this batch created the adapter or was appended.
        this.listView.onPullFinish();
    }

    @Override
    public void showError(String error) {
        super.showError(error);
        // An error also ends the pull indicator, so the user can pull again.
        this.listView.onPullFinish();
    }

    @Override
    public void showEmptyState(boolean show) {
        this.emptyView.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showNoMoreData() {
        this.listView.onPullNoMoreData();
    }
}
