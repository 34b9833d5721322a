/*
 * Stand-in for the mini-program container kernel (ariver, a host program that is not served):
 * only the types and calls this project uses.
 */
package com.mpaas.mriver.engine.extensions.page;

import com.alibaba.ariver.kernel.api.extension.Extension;

/** The page's web view got its document title. */
public interface ReceivedTitlePoint extends Extension {
    void onReceivedTitle(String title, String originTitle);
}
