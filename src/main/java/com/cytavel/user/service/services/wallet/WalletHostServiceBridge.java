/*
 * Extends HostServiceBridge without adding methods and nests an empty HostEventListener interface.
 */
package com.cytavel.user.service.services.wallet;

import com.cytavel.platform.butcherknife.core.HostServiceBridge;

public interface WalletHostServiceBridge extends HostServiceBridge {

    interface HostEventListener{
    }
}
