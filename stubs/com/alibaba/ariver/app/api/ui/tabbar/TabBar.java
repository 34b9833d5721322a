/*
 * Stand-in for the mini-program container kernel (ariver, a host program that is not served):
 * only the types and calls this project uses.
 * An app's tab bar: which pages are its tabs.
 */
package com.alibaba.ariver.app.api.ui.tabbar;

import com.alibaba.ariver.app.api.Page;

public interface TabBar {
    boolean isTabPage(Page page);
}
