package com.cytavel.bundlelibrary.business.activity;

import cn.com.zrent.app.R;

import com.cytavel.bundlelibrary.business.view.TopBar;

/**
 * A screen with a top bar (getTopBarId()) whose back arrow calls finishWithResult(), which goes back
 * (goBack() finishes it).
 */
public abstract class BaseBackActivity extends BaseActivity {

    public TopBar topBar;

    public int getTopBarId() {
        return R.id.top_bar;
    }

    /** getTopBarId under the name some screens give it. */
    public int getTitleBarId() {
        return getTopBarId();
    }

    @Override
    public void init() {
        super.init();
        topBar = findViewById(getTitleBarId());
        if (topBar != null) {
            topBar.setOnLeftClickListener(this::finishWithResult);
            topBar.setOnRightActionClickListener(this::showOpenLockGuide);
        }
    }

    /** The top bar's help action (null or empty hides it); a tap shows showOpenLockGuide(). */
    public void setHelpText(String text) {
        if (topBar != null) {
            topBar.setRightAction(text);
        }
    }

    /** What the help action shows; a screen with a guide overrides it. */
    public void showOpenLockGuide() {
    }

    public void goBack() {
        finish();
    }

    /** What the back arrow does: goBack() unless a screen answers its caller first. */
    public void finishWithResult() {
        goBack();
    }
}
