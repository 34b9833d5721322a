/*
 * Stand-in for the mini-program container kernel (ariver, a host program that is not served):
 * only the types and calls this project uses.
 */
package com.alibaba.ariver.app.api.point.view;

import com.alibaba.ariver.kernel.api.extension.Extension;

public interface TitleBarTitleClickPoint extends Extension {
    void onTitleClick();

    void onSubTitleClick();
}
