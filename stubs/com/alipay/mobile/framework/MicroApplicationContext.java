/*
 * Stand-in for the mPaaS framework (part of the mini-program host, not served): only the calls
 * this project uses. The host's services by interface name; the media tool service is there from
 * the start, others once registered.
 */
package com.alipay.mobile.framework;

import com.alipay.android.phone.mobilecommon.multimedia.api.APMToolService;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class MicroApplicationContext {
    private final Map<String, Object> services = new ConcurrentHashMap<>();

    MicroApplicationContext() {
        services.put(APMToolService.class.getName(), new APMToolService.LocalIds());
    }

    public void registerService(String interfaceName, Object service) {
        services.put(interfaceName, service);
    }

    @SuppressWarnings("unchecked")
    public <T> T findServiceByInterface(String interfaceName) {
        return (T) services.get(interfaceName);
    }
}
