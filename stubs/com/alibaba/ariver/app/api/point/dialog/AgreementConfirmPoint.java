/*
 * Stand-in for the mini-program container kernel (ariver, a host program that is not served):
 * only the types and calls this project uses.
 */
package com.alibaba.ariver.app.api.point.dialog;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.kernel.api.extension.Extension;

/** The agreement link of an authorization dialog: whether it may open, and its click. */
public interface AgreementConfirmPoint extends Extension {
    boolean hasPermission(App app, String url);

    void onAgreementClick(App app, String url);
}
