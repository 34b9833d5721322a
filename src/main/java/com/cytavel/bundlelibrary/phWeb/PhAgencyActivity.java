package com.cytavel.bundlelibrary.phWeb;

import android.content.Intent;
import android.os.Bundle;

import com.cytavel.bundlelibrary.business.activity.BaseBackActivity;
import com.cytavel.bundlelibrary.web.util.WebStatusBarUtils;
import com.cytavel.hellobikeatlas.R;

/**
 * The web container's screen: PhWebFragment with the starter's extras (see PhWebStarter); back
 * goes back in the page's history first. The page's pickers and bridges start their screens from
 * this activity, so their results are handed on to the page.
 */
public class PhAgencyActivity extends BaseBackActivity {

    public PhWebFragment webFragment;

    @Override
    public int getContentView() {
        return R.layout.bl_activity_webhttp;
    }

    @Override
    public void init() {
        super.init();
        WebStatusBarUtils.initStatusBarFromBundle(getIntent().getExtras(), this);
        webFragment = (PhWebFragment) getSupportFragmentManager().findFragmentByTag("TAG_PH_WEB_FRAGMENT");
        if (webFragment == null) {
            webFragment = new PhWebFragment();
            Bundle args = getIntent().getExtras();
            webFragment.setArguments(args == null ? new Bundle() : args);
            getSupportFragmentManager().beginTransaction()
                    .replace(cn.com.zrent.app.R.id.http_root_view, webFragment, "TAG_PH_WEB_FRAGMENT")
                    .commitNowAllowingStateLoss();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (webFragment != null) {
            webFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        if (webFragment != null && webFragment.handleBack()) {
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
