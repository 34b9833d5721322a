/*
 * Translates between local file ids and file paths, and saves id-path pairs, by passing each call
 * to the registered file ability proxy. The proxy is looked up again on every call.
 */
package com.mpaas.mriver.integration.proxy;

import com.alibaba.ariver.commonability.file.proxy.RVFileAbilityProxy;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.RVMultimediaProxy;

public class MultimediaProxyImpl implements RVMultimediaProxy {
    @Override
    public String decodeLocalIdToPath(String id) {
        return RVProxy.get(RVFileAbilityProxy.class).queryPathByLocalId(id);
    }

    @Override
    public String encodePathToLocalId(String path) {
        return RVProxy.get(RVFileAbilityProxy.class).queryLocalIdByPath(path);
    }

    @Override
    public boolean saveIdWithPath(String id, String path) {
        return RVProxy.get(RVFileAbilityProxy.class).saveIdWithPath(id, path);
    }
}
