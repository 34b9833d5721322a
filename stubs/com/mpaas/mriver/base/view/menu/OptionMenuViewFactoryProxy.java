/*
 * Stand-in for the mPaaS mini-program container's view kit (mriver base, not served): only the
 * types and calls this project uses.
 * The host's own option menu view; the container's default makes none (null), so the
 * integration's view is used.
 */
package com.mpaas.mriver.base.view.menu;

import android.content.Context;

import com.alibaba.ariver.app.api.Page;

public interface OptionMenuViewFactoryProxy {
    IOptionMenuView createOptionMenu(Context context, Page page);
}
