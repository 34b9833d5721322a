/*
 * Stand-in for the mPaaS mini-program container's view kit (mriver base, not served): only the
 * types and calls this project uses.
 * Where a title view sends its clicks.
 */
package com.mpaas.mriver.base.view.title;

public interface ITitleEventDispatcher {
    void onBackClick();

    void onHomeClick();

    void onTitleClick();

    void onOptionMenuClick();
}
