/*
 * Stand-in for the mini-program container kernel (ariver, a host program that is not served):
 * only the types and calls this project uses.
 */
package com.alibaba.ariver.resource.api.proxy;

import com.alibaba.ariver.resource.api.PackageDownloadCallback;
import com.alibaba.ariver.resource.api.models.AppModel;

public interface RVResourceManager {
    void downloadApp(AppModel appModel, boolean isHighPriority, PackageDownloadCallback callback);
}
