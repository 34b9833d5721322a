package com.cytavel.bundlelibrary.web;

import com.cytavel.bundlelibrary.business.activity.BaseBackActivity;
import com.cytavel.bundlelibrary.web.util.WebStatusBarUtils;
import com.cytavel.hellobikeatlas.R;

/**
 * The app's web page screen: the page of the "url" extra (with "title" and the other web
 * arguments) in a web fragment; back goes back in the page's history first.
 */
public class WebActivity extends BaseBackActivity {
    public WebFragment webFragment;

    @Override
    public int getContentView() {
        return R.layout.bl_activity_webhttp;
    }

    @Override
    public void init() {
        super.init();
        WebStatusBarUtils.initStatusBarFromBundle(getIntent().getExtras(), this);
        webFragment = (WebFragment) getSupportFragmentManager().findFragmentByTag("TAG_WEB_FRAGMENT");
        if (webFragment == null) {
            webFragment = new WebFragment();
        }
        webFragment.setArguments(getIntent().getExtras());
        getSupportFragmentManager().beginTransaction()
                .replace(cn.com.zrent.app.R.id.http_root_view, webFragment, "TAG_WEB_FRAGMENT")
                .commitNowAllowingStateLoss();
    }

    @Override
    public void onBackPressed() {
        if (webFragment != null && webFragment.onBackPressedHandled()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        WebStatusBarUtils.destroyStatusBar(this);
    }
}
