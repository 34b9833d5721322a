/*
 * Stand-in for the mini-program container kernel (ariver, a host program that is not served):
 * only the types and calls this project uses.
 * The host's app list: the entry info of a mini program by its id (null when unknown).
 */
package com.mpaas.mriver.resource.api;

import com.alibaba.ariver.app.api.EntryInfo;

public interface MRResourceBizProxy {
    EntryInfo getEntryInfo(String appId);
}
