package com.cytavel.bundlelibrary.business.activity;

import cn.com.zrent.app.R;

import com.cytavel.bundlelibrary.business.view.TopBar;

/**
 * A screen with a top bar (getTopBarId()) whose back arrow calls goBack(), which finishes it.
 */
public abstract class BaseBackActivity extends BaseActivity {

    public TopBar topBar;

    public int getTopBarId() {
        return R.id.top_bar;
    }

    @Override
    public void init() {
        super.init();
        topBar = findViewById(getTopBarId());
        if (topBar != null) {
            topBar.setOnLeftClickListener(this::goBack);
        }
    }

    public void goBack() {
        finish();
    }
}
