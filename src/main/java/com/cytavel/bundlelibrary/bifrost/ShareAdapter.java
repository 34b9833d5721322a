package com.cytavel.bundlelibrary.bifrost;

import android.app.Activity;
import android.content.Intent;

import com.carkey.hybrid.host.HybridWebView;
import com.cytavel.bundlelibrary.share.base.model.entity.DirectSharePro;
import com.cytavel.bundlelibrary.share.base.model.entity.EventSharePro;
import com.cytavel.bundlelibrary.share.base.model.entity.RideSharePro;
import com.cytavel.bundlelibrary.share.base.model.entity.SharePro;
import com.cytavel.bundlelibrary.share.callback.JsShareCallback;
import com.cytavel.bundlelibrary.web.behavior.HybridNavBarBehavior;
import com.cytavel.bundlelibrary.web.behavior.HybridShareBehavior;

/**
 * Shares for a page whose host has no share behaviour of its own: through the system's share
 * sheet, as text. A share set up for later (init...) is kept until the page asks for it.
 */
public class ShareAdapter implements HybridShareBehavior, HybridNavBarBehavior {

    private Activity activity;
    private final HybridWebView webView;
    private SharePro pending;

    public ShareAdapter(Activity activity, HybridWebView webView) {
        this.activity = activity;
        this.webView = webView;
    }

    public void init() {
    }

    public void destroy() {
        activity = null;
        pending = null;
    }

    public SharePro getPendingShare() {
        return pending;
    }

    @Override
    public void initDirectShare(DirectSharePro sharePro) {
        pending = sharePro;
    }

    @Override
    public void initEventShare(EventSharePro sharePro) {
        pending = sharePro;
    }

    @Override
    public void directShare(DirectSharePro sharePro) {
        share(sharePro);
    }

    @Override
    public void shareWithCallback(DirectSharePro sharePro, JsShareCallback callback) {
        boolean started = share(sharePro);
        if (callback != null) {
            callback.onShareResult(sharePro.getMediaType(), started);
        }
    }

    @Override
    public void initRideShare(RideSharePro sharePro) {
        pending = sharePro;
    }

    /** The top bar's right action shares what the page set up. */
    @Override
    public void openRightAction() {
        if (pending != null) {
            share(pending);
        }
    }

    @Override
    public void setTitle(String title) {
        webView.setTitle(title);
    }

    @Override
    public void showNaviBar(boolean show) {
        webView.showTitleView(show);
    }

    @Override
    public void hideNavBar() {
        webView.showTitleView(false);
    }

    @Override
    public void goBack() {
        webView.goBack();
    }

    @Override
    public void showNaviRightMenu(boolean show) {
        webView.showOptionMenu(show);
    }

    @Override
    public void showProgressView(boolean show) {
        webView.showTitleLoading(show);
    }

    private boolean share(SharePro sharePro) {
        if (activity == null || activity.isFinishing()) {
            return false;
        }
        Intent send = new Intent(Intent.ACTION_SEND)
                .setType("text/plain")
                .putExtra(Intent.EXTRA_SUBJECT, sharePro.getTitle())
                .putExtra(Intent.EXTRA_TEXT, sharePro.toShareText());
        activity.startActivity(Intent.createChooser(send, sharePro.getTitle()));
        return true;
    }
}
