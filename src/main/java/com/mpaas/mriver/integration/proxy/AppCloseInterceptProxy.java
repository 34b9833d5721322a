package com.mpaas.mriver.integration.proxy;

import android.content.Context;

import com.alibaba.ariver.app.api.Page;

/**
 * Handed in by the host: may keep a mini program open when its close button is clicked (true).
 */
public interface AppCloseInterceptProxy {
    boolean intercept(Context context, Page page);
}
