/*
 * Stand-in for the mini-program container kernel (ariver, a host program that is not served):
 * only the types and calls this project uses.
 */
package com.mpaas.mriver.base.view;

/** A page container that can be pulled down to refresh. */
public interface IPullable {
    void startPullToRefresh();

    void restorePullToRefresh();

    void setBackgroundColor(int color);

    void setCanPullDown(boolean canPullDown);
}
