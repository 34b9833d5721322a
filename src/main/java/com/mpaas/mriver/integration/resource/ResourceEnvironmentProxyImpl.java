/*
 * Gives the resource layer its package signature keys and a fixed config variable. It fetches the
 * key from PackageSignKeyProxy once and reuses it.
 */
package com.mpaas.mriver.integration.resource;

import androidx.annotation.Nullable;

import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.resource.api.proxy.RVResourceEnviromentProxy;
import com.mpaas.mriver.base.proxy.PackageSignKeyProxy;

public class ResourceEnvironmentProxyImpl implements RVResourceEnviromentProxy {

    private String mSignKey = null;

    private String getSignKey() {
        // Caches the first non-null key. A null result is fetched again on the next call.
        if (mSignKey == null) {
            mSignKey = RVProxy.get(PackageSignKeyProxy.class).getSignKey();
        }

        return mSignKey;
    }
    @Nullable
    @Override
    public String getLegacySignPublicKey() {
        // The legacy and new key lookups both return this same key.
        return getSignKey();
    }

    @Nullable
    @Override
    public String getNewSignPublicKey() {
        return getSignKey();
    }

    @Override
    public String getConfigVariable() {
        return "ELMC";
    }
}
