/*
 * Stand-in for the mini-program container kernel (ariver, a host program that is not served):
 * only the types and calls this project uses.
 * Where a page is shown: its activity.
 */
package com.alibaba.ariver.app.api;

import android.app.Activity;

public interface PageContext {
    Activity getActivity();
}
