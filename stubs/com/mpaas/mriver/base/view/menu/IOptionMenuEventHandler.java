/*
 * Stand-in for the mPaaS mini-program container's view kit (mriver base, not served): only the
 * types and calls this project uses.
 * What the title bar does for the option menu's buttons.
 */
package com.mpaas.mriver.base.view.menu;

public interface IOptionMenuEventHandler {
    void onPopMenuEvent();

    void onExitAppEvent();
}
