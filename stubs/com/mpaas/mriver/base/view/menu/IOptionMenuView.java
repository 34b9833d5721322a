/*
 * Stand-in for the mPaaS mini-program container's view kit (mriver base, not served): only the
 * types and calls this project uses.
 * The option menu (capsule) of a mini program's title bar.
 */
package com.mpaas.mriver.base.view.menu;

import android.view.View;

import com.alibaba.ariver.app.api.Page;
import com.mpaas.mriver.base.view.TitleBarTheme;

public interface IOptionMenuView {
    /** Whether this menu is shown on the page. */
    boolean showOptionMenu(Page page);

    View getView();

    void setPage(Page page);

    void setEventHandler(IOptionMenuEventHandler handler);

    void applyTheme(TitleBarTheme theme);
}
