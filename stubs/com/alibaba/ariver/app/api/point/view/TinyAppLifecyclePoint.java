/*
 * Stand-in for the mini-program container kernel (ariver, a host program that is not served):
 * only the types and calls this project uses. 
 */
package com.alibaba.ariver.app.api.point.view;

import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.kernel.api.extension.Extension;

public interface TinyAppLifecyclePoint extends Extension {
    void onPageLoaded(Page page);
}
