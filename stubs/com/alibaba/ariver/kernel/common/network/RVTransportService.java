/*
 * Stand-in for the mini-program container kernel (ariver, a host program that is not served):
 * only the types and calls this project uses.
 * The host's network for the container: file downloads and plain HTTP requests.
 */
package com.alibaba.ariver.kernel.common.network;

import com.alibaba.ariver.kernel.common.network.download.RVDownloadCallback;
import com.alibaba.ariver.kernel.common.network.download.RVDownloadRequest;
import com.alibaba.ariver.kernel.common.network.http.RVHttpRequest;
import com.alibaba.ariver.kernel.common.network.http.RVHttpResponse;

public interface RVTransportService {
    void addDownload(RVDownloadRequest request, RVDownloadCallback callback);

    RVHttpResponse httpRequest(RVHttpRequest request);
}
