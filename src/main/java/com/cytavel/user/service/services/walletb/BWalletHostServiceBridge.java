/*
 * Extends HostServiceBridge without adding methods and nests its own empty HostEventListener
 * interface.
 */
package com.cytavel.user.service.services.walletb;

import com.cytavel.platform.butcherknife.core.HostServiceBridge;

public interface BWalletHostServiceBridge extends HostServiceBridge {

    interface HostEventListener{
    }
}
