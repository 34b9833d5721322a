/*
 * Hosts a WebThridHttpFragment the same way: status bar setup from the intent extras, reuse of the
 * tagged fragment or creation with the extras as arguments, and removal of the status bar setup in
 * onDestroy. Back presses go to the fragment first.
 */
package com.cytavel.bundlelibrary.web;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.cytavel.bundlelibrary.business.activity.BaseBackActivity;
import com.cytavel.bundlelibrary.web.util.WebStatusBarUtils;
import com.cytavel.hellobikeatlas.R;

public class WebThirdHttpActivity extends BaseBackActivity {
    public WebThridHttpFragment webFragment;

    @Override
    public int getContentView() {
        return R.layout.bl_activity_webhttp;
    }

    @Override
    public void init() {
        super.init();
        WebStatusBarUtils.initStatusBarFromBundle(getIntent().getExtras(),this);
        webFragment = (WebThridHttpFragment) getSupportFragmentManager().findFragmentByTag("TAG_WEB_HTTP_FRAGMENT");
        if (webFragment == null) {
            webFragment = new WebThridHttpFragment();
            webFragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().replace(cn.com.zrent.app.R.id.http_root_view, webFragment, "TAG_WEB_HTTP_FRAGMENT").commitNowAllowingStateLoss();
        }
    }

    @Override
    public void onBackPressed() {
        // handleBackPressed finishes this activity itself when there is no web history and returns
        // true, so the default back is skipped then as well.
        if (webFragment != null && webFragment.handleBackPressed()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        WebStatusBarUtils.destroyStatusBar(this);
    }
}
