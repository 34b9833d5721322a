/*
 * Stand-in for the mini-program container kernel (ariver, a host program that is not served):
 * only the types and calls this project uses.
 */
package com.alibaba.ariver.integration;

import com.alibaba.ariver.app.api.Page;

public interface CreatePageCallback {
    void onPageCreate(Page page);
}
