/*
 * Stand-in for the mPaaS mini-program container's view kit (mriver base, not served): only the
 * types and calls this project uses.
 * The view of a title bar: title, back and home buttons, option menu, loading and status bar.
 */
package com.mpaas.mriver.base.view.title;

import android.graphics.Bitmap;
import android.view.View;

import com.alibaba.ariver.app.api.Page;
import com.mpaas.mriver.base.view.TitleBarTheme;

public interface ITitleView {
    void setPage(Page page);

    void setTitleEventDispatcher(ITitleEventDispatcher dispatcher);

    void setTitle(String title);

    void setTitleImage(Bitmap image, String contentDesc);

    void setOptionMenu(Bitmap icon);

    void showOptionMenu(boolean show);

    View getOptionMenuContainer();

    void addCapsuleButtonGroup(View view);

    void showBackButton(boolean show);

    void showHomeButton(boolean show);

    boolean isShowHomeButton();

    void showTitleLoading(boolean show);

    View getDivider();

    View getContentView();

    void setBackgroundColor(int color);

    void setStatusBarColor(int color);

    /** alpha 0..255 of the bar's background, and of the title text too when withTitle. */
    void setAlpha(int alpha, boolean withTitle);

    /** A penetrating bar lets touches through to the page below it. */
    void setTitlePenetrate(boolean penetrate);

    void applyTheme(TitleBarTheme theme);

    void onRelease();
}
